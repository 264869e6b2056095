/*
 * Reports whether the current process holds a permission, checked against its own pid and uid; a
 * null context or any exception from the check gives false.
 */
package com.zg.common.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class CommonPermissionUtil {


    public static boolean hasPermission(Context context, String permission) {
        if (null == context) {
            return false;
        }
        try {
            return PackageManager.PERMISSION_GRANTED == context.checkPermission(permission, Process.myPid(), Process.myUid());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
