/*
 * Builds a map of common parameters: package and game ids read from the manifest at init, a device
 * id, OS release, language, location and fixed SDK version strings. One lazily created instance
 * holds the context and ids, so init must run before getCommonParams. The device id is computed
 * once, persisted through ZgSP and then cached in memory.
 */
package com.zg.sdk.utils;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zg.common.base.utils.CommonLocationUtil;
import com.zg.common.base.utils.FusionDeviceUtil;
import com.zg.common.base.utils.initable.FusionManifestUtil;
import com.zg.fusion.http.util.encode.MD5Provider;

import java.util.HashMap;
import java.util.Map;

public class ZgParamsUtil {
    private String packageId;
    private String gameId;
    private String device;
    private Context context;

    private ZgParamsUtil() {
    }

    public void init(Context context){
        this.context = context;
        packageId = FusionManifestUtil.getInstance().getAsString("fusion_zg_package_id");
        gameId = FusionManifestUtil.getInstance().getAsString("fusion_zg_child_game_id");
    }

    /**
     * Returns a fresh map on each call, so callers may add their own entries. It is synchronized
     * so concurrent first calls compute and persist the device id once. Only the imei entry of
     * params is read.
     */
    public synchronized Map<String, String> getCommonParams(Map<String, String> params){
        Map<String, String> result = new HashMap<>();
        result.put("package_id", packageId);
        result.put("game_id", gameId);
        result.put("device", getDevice(params));
        result.put("platform", "2");
        result.put("system", Build.VERSION.RELEASE);
        result.put("system_language", FusionDeviceUtil.getLanguage());
        result.put("location", getLocation());
        result.put("version", "1.2.47");
        result.put("zg_sdk_version", "1.2.47");
        result.put("zg_sdk_version_int", String.valueOf(47));
        return result;
    }

    /**
     * Looks the id up in three tiers: the in-memory field, then the value persisted under
     * key_params_device, then a new MD5 of imei, model and screen size such as 1080*2340. The new
     * value is stored, so later launches reuse the same id even if those inputs change.
     */
    private String getDevice(Map<String, String> params) {
        if (!isEmpty(device)) {
            return device;
        }
        String device = ZgSP.getString("key_params_device","");
        if (!isEmpty(device)) {
            this.device = device;
            return device;
        }
        device = MD5Provider.md5string(params.get("imei") + getPhoneType() + getDisplay(context));
        ZgSP.putString("key_params_device", device);
        this.device = device;
        return device;
    }

    private String getPhoneType(){
        return Build.MODEL;
    }

    private String getDisplay(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Formats the result as latitude,longitude; any throwable or a null fix yields 0,0, so this
     * entry is never null.
     */
    private String getLocation(){
        try {
            Location location = CommonLocationUtil.getLocations(context);
            if (location != null) {
                return location.getLatitude() + "," + location.getLongitude();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return "0,0";
    }

    private boolean isEmpty(String text){
        return text == null || text.length() <= 0;
    }

    public static ZgParamsUtil getInstance() {
        return Holder.instance;
    }


    /**
     * Holder defers building the instance until getInstance first runs, relying on class
     * initialisation for thread safety.
     */
    private static final class Holder {

        private static final ZgParamsUtil instance = new ZgParamsUtil();
    }
}
