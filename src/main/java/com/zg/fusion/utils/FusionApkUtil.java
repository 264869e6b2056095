/*
 * Builds and starts the system install intent for an APK file. From Android N on, the file is
 * shared as a content URI from the FileProvider named by authority; earlier versions get a file
 * URI.
 */
package com.zg.fusion.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Installs a downloaded APK through the SDK's FileProvider.
 */
public class FusionApkUtil {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static void installApk(Context context, String authority, File apk) {
        // NEW_TASK is set on the intent, so this also works from a non-Activity context.
        context.startActivity(createInstallIntent(context, authority, apk));
    }

    public static Intent createInstallIntent(Context context, String authority, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, authority, apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        // Read permission lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
