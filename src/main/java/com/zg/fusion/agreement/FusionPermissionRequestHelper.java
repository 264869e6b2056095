/*
 * Requests permission entries one at a time, in list order, for an Activity. start finds the first
 * entry from currentIndex that is not yet granted, reports it, and issues the system request with
 * request code 1000 plus its index. The Activity's result, forwarded to
 * onRequestPermissionsResult, advances the index and calls start again until the list is used up
 * and onReqFinished fires. One entry may hold several permissions separated by commas, which are
 * requested together.
 */
package com.zg.fusion.agreement;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

public class FusionPermissionRequestHelper {

    private final List<String> permissionList;

    /**
     * Position of the entry being requested; it only increases, so one helper runs through its
     * list once.
     */
    private int currentIndex = 0;

    private final Activity activity;

    private IReqPermissionCallback reqPermissionCallback;

    public FusionPermissionRequestHelper(List<String> permissionList, Activity activity) {
        this.permissionList = permissionList;
        this.activity = activity;
    }

    public void setReqPermissionCallback(IReqPermissionCallback reqPermissionCallback) {
        this.reqPermissionCallback = reqPermissionCallback;
    }

    public void start() {
        final String currentPermission = getCurrentPermission();
        // The callback is read on each start, so setReqPermissionCallback must come before start
        // to receive the first entry.
        final IReqPermissionCallback callback = reqPermissionCallback;
        if(TextUtils.isEmpty(currentPermission)) {
            // finished
            if(callback != null) {
                callback.onReqFinished();
            }
            return;
        }
        final int code = getCurrentReqCode();
        if(callback != null) {
            callback.onReqSinglePermission(currentPermission);
        }
        activity.requestPermissions(permissionStr2Arr(currentPermission), code);
    }

    /**
     * Example: the entry at index 2 uses code 1002, so results for other requests can be told
     * apart.
     */
    private int getCurrentReqCode() {
        return 1000 + currentIndex;
    }

    private String[] permissionStr2Arr(String permissionStr) {
        Objects.requireNonNull(permissionStr);
        if(permissionStr.contains(",")) {
            return permissionStr.split(",");
        }
        return new String[]{permissionStr};
    }

    private String getCurrentPermission() {
        final List<String> list = this.permissionList;
        // Entries already granted are skipped without a request; null means no entry from here on
        // is ungranted.
        while (currentIndex < list.size()) {
            String currentPermission = list.get(currentIndex);
            if (!permissionGranted(currentPermission)) {
                return currentPermission;
            }
            currentIndex++;
        }
        return null;
    }

    private boolean permissionGranted(String permissionStr) {
        return ContextCompat.checkSelfPermission(activity, permissionStr) != PackageManager.PERMISSION_DENIED;
    }

    private void moveToNextPermission() {
        currentIndex++;
    }



    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] res) {
        // The grant results are not inspected: a matching code moves past the entry whether or not
        // it was granted.
        if (reqCode != getCurrentReqCode()) {
            return;
        }
        moveToNextPermission();
        start();
    }

    public interface IReqPermissionCallback {

        void onReqSinglePermission(String permission);
        void onReqFinished();

    }
}
