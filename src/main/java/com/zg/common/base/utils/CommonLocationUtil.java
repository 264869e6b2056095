/*
 * Returns the device's last known coarse location, or null when the coarse-location permission is
 * missing, no provider matches, no cached fix exists or any call throws. It checks the permission
 * through CommonPermissionUtil and picks a low-power provider from LocationManager. It then reads
 * the cached fix a second time with an empty listener briefly registered.
 */
package com.zg.common.base.utils;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;

public class CommonLocationUtil {

    /**
     * 获取当前设备位置信息
     *
     * @return 失败产生异常时返回 null
     */
    public static Location getLocations(Context context) {

        try {
            if (!CommonPermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return null;
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setSpeedRequired(false);

            // With enabledOnly false the best match may be a provider that is currently disabled.
            String provider = locationManager.getBestProvider(criteria, false);
            if (!TextUtils.isEmpty(provider)) {
                // Returning here means the update request below runs only when a cached fix
                // already exists.
                if (null == locationManager.getLastKnownLocation(provider)) {
                    return null;
                }
                LocationListener listener = location -> {
                };
                locationManager.requestLocationUpdates(provider, 0, 0, listener);
                // The read follows registration immediately, so it returns the fix cached at that
                // moment.
                Location location = locationManager.getLastKnownLocation(provider);
                locationManager.removeUpdates(listener);
                return location;
            } else {
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
