/*
 * Reads the device's Wi-Fi MAC address and classifies the current network connection. getMacAddr
 * tries four sources in a fixed order: the WifiManager connection info, the
 * /sys/class/net/wlan0/address file, the wlan0 NetworkInterface, and the output of a busybox
 * ifconfig command. It returns the first result that checkMac accepts, otherwise
 * "02:00:00:00:00:00". isNetworkAvailable reports whether the active network is available, and
 * getNetworkType maps ethernet, Wi-Fi and mobile subtypes onto NET_TYPE codes. Every method is
 * static and shares no state, querying system services, files or processes afresh on each call.
 */
package com.zg.common.base.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zg.common.base.utils.initable.FusionLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 网络工具类
 */
public class FusionNetWorkUtils {

    /**
     * Network categories whose integer codes getNetworkType returns; callers receive the number
     * from getCode, not the enum constant itself.
     */
    public enum NET_TYPE {
        TYPE_2G(1), TYPE_3_4G(2), TYPE_WIFI(3), TYPE_OTHER(4), TYPE_5G(5);

        int code;

        NET_TYPE(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 根据WIFI信息获取物理地址
     *
     * @param ctx
     * @return
     */
    private static String getMacFromWifi(Context ctx) {
        // Returns null when ctx is null, on API 23 and above, without ACCESS_WIFI_STATE, or when
        // no WifiManager exists, so getMacAddr moves on to its next source.
        if (ctx == null) return null;
        String macStr = null;
        if (Build.VERSION.SDK_INT >= 23) return null;
        if (!CommonPermissionUtil.hasPermission(ctx, Manifest.permission.ACCESS_WIFI_STATE))
            return null;
        Context applicationContext = ctx.getApplicationContext();
        WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return null;
        // 得到WifiInfo对象
        try {
            // Any throwable from the connection info lookup is printed and leaves macStr null,
            // which checkMac later rejects.
            WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
            if (mWifiInfo != null) macStr = mWifiInfo.getMacAddress();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //得到MAC地址
        return !TextUtils.isEmpty(macStr) ? macStr.toUpperCase(Locale.ENGLISH) : macStr;
    }

    /**
     * 读取WiFi Mac地址 , API<=24 有效
     *
     * @return
     */
    private static String getMacAddressFromReadFile() {
        // Only runs on API 24 and below; higher levels return null at once. Otherwise it returns
        // the first line of the wlan0 address file, and any exception while opening or reading it
        // leads to the placeholder address below.
        if (Build.VERSION.SDK_INT > 24) return null;

        try {
            return new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address"))).readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The placeholder is returned only after an exception, and checkMac rejects it, so
        // getMacAddr then tries the network interface.
        return "02:00:00:00:00:00";
    }


    /**
     * 从 wlan0 网络接口读取硬件地址
     *
     * @return String.
     */
    private static String getMacFromHardware() {
        // Result when no interface is named wlan0 or enumeration throws; checkMac rejects it like
        // an empty value.
        String strMacAddr = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (any case) is used, and the method returns from
                // inside the loop on that first match.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // An interface without a hardware address yields an empty string rather than the
                // placeholder.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A,
                    // 0x1B build "0A:1B:" before the trailing colon is removed.
                    mac.append(String.format("%02X:", b));
                }

                // Drops the trailing colon; an empty byte array skips this and returns an empty
                // string.
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }

        return strMacAddr;
    }

    /**
     * 通过 cmd 获取
     *
     * @return
     */
    private static String getMacFromCMD() {
        String macSerial = null;
        try {
            // callCmd returns the first output line containing "HWaddr", or null when none matches
            // or the command fails; null is turned into an empty string here.
            macSerial = callCmd("busybox ifconfig", "HWaddr");
            if (macSerial == null)
                return "";
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Keeps the text after "HWaddr" up to but not including the last character, e.g.
            // "wlan0 HWaddr AA:BB:CC:DD:EE:FF " becomes " AA:BB:CC:DD:EE:FF" with its leading
            // space.
            if (macSerial.length() > 0 && macSerial.contains("HWaddr"))
                macSerial = macSerial.substring(macSerial.indexOf("HWaddr") + 6, macSerial.length()-1);
        } catch (Throwable e) {
            // A parsing failure is logged through FusionLog and gives an empty string; if logging
            // itself throws, null is returned instead.
            try {
                FusionLog.Ex("fusion_utils", e);
                return "";
            } catch (Throwable ee) {
                ee.printStackTrace();
                return null;
            }
        }

        return macSerial;
    }

    /**
     * Runs cmd as a process and reads its standard output line by line until a line contains
     * filter; that line is returned, or null when the output ends without a match or the command
     * throws.
     */
    private static String callCmd(String cmd, String filter) {
        String result = null;
        String line = null;
        InputStreamReader is = null;
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            is = new InputStreamReader(p.getInputStream());
            BufferedReader br = new BufferedReader(is);

            // 读到第一行包含 filter 的内容为止
            while ((line = br.readLine()) != null && !line.contains(filter)) {
            }
            // line is null here when the loop stopped at end of output rather than on a match.
            result = line;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the reader on both the normal and the exception path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 获取手机Mac 地址
     *
     * @param context .
     * @return 返回Mac地址, 获取不到时返回 02:00:00:00:00:00.
     */
    public static String getMacAddr(Context context) {
        // Each source's result is kept only if checkMac passes, so an empty, all-zero or
        // placeholder value falls through to the next source; e.g. on API 30 the Wi-Fi and file
        // sources both return null and the wlan0 interface is tried next.
        String strMacAddr = "02:00:00:00:00:00";
        try {
            strMacAddr = getMacFromWifi(context);
            if (checkMac(strMacAddr)) return strMacAddr;

            strMacAddr = getMacAddressFromReadFile();
            if (checkMac(strMacAddr)) return strMacAddr;

            strMacAddr = getMacFromHardware();
            if (checkMac(strMacAddr)) return strMacAddr;

            strMacAddr = getMacFromCMD();
            if (checkMac(strMacAddr)) return strMacAddr;
        } catch (Throwable e) {
            // Any throwable from a source is logged and the placeholder returned, so callers never
            // see an exception.
            FusionLog.Ex("fusion_utils", e);
            return "02:00:00:00:00:00";
        }

        return "02:00:00:00:00:00";
    }

    /**
     * Rejects null or empty strings and the two fixed addresses; the comparison is exact, so any
     * other string, whatever its format, counts as a MAC.
     */
    private static boolean checkMac(String mac) {
        return !TextUtils.isEmpty(mac) && !"00:00:00:00:00:00".equals(mac) && !"02:00:00:00:00:00".equals(mac);
    }

    /**
     * 判断网络是否有效
     *
     * @param context .
     * @return .
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no ConnectivityManager or no active network, otherwise the
        // active network's isAvailable result; if anything throws, such as a null context, the
        // exception is logged and the method returns true.
        try {
            Context appContext = context.getApplicationContext();
            ConnectivityManager mgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != mgr) {
                NetworkInfo info = mgr.getActiveNetworkInfo();

                if (null != info) {
                    return info.isAvailable();
                }
            }
            return false;
        } catch (Exception e) {
            FusionLog.Ex("fusion_utils", e);
        }
        return true;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
        // Connected or connecting ethernet is checked first and reported as TYPE_OTHER (4), even
        // when another network is active.
        if (isEthernet(context)) return NET_TYPE.TYPE_OTHER.getCode();
        NetworkInfo info = getActiveNetworkInfo(context);
        int netType = NET_TYPE.TYPE_OTHER.getCode();
        // No active network, or an unavailable one, also gives TYPE_OTHER.
        if (info == null || !info.isAvailable()) return netType;

        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NET_TYPE.TYPE_WIFI.getCode();

        // Any active type other than Wi-Fi or mobile stays TYPE_OTHER.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return netType;

        int nSubType = info.getSubtype();
        // The mobile subtype picks the code: the listed 2G subtypes give 1, the listed 3G, LTE and
        // IWLAN subtypes give 2, and NR gives 5.
        switch (nSubType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                netType = NET_TYPE.TYPE_2G.getCode();
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                netType = NET_TYPE.TYPE_3_4G.getCode();
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                netType = NET_TYPE.TYPE_5G.getCode();
                break;
            default:
                // Unlisted subtypes fall back to the subtype name: TD-SCDMA, WCDMA or CDMA2000 in
                // any case give TYPE_3_4G, and anything else stays TYPE_OTHER.
                String _strSubTypeName = info.getSubtypeName();
                if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                        || _strSubTypeName.equalsIgnoreCase("WCDMA")
                        || _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                    netType = NET_TYPE.TYPE_3_4G.getCode();
                }
        }

        return netType;
    }


    /**
     * True only while the TYPE_ETHERNET network info is CONNECTED or CONNECTING; a missing
     * manager, info or state gives false.
     */
    private static boolean isEthernet(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) return false;
        NetworkInfo gigENetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (gigENetInfo == null) return false;

        NetworkInfo.State state = gigENetInfo.getState();
        if (state == null) return false;

        return (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING);

    }

    /**
     * 获取网络信息
     *
     * @param context
     * @return
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null when there is no ConnectivityManager or no active network; getNetworkType
        // reports both as TYPE_OTHER.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return null;
        return connectivityManager.getActiveNetworkInfo();
    }

}
