/*
 * Reads device and SIM identifiers and maps an IMSI to a carrier code. getSerial and getIMSI
 * return an empty string on Android Q and above, and wherever they check READ_PHONE_STATE and it
 * is not granted, so callers must handle empty results. The IMSI from getIMSI can be passed to
 * getOperator, which matches its prefix against fixed carrier lists and returns an Oper code.
 */
package com.zg.common.base.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备相关工具类
 */
public class FusionPhoneUtil {

    /**
     * 获取手机序列号
     *
     * @param ctx
     * @return
     */
    static public String getSerial(Context ctx) {
        String mPhoneStr = "";

        // Q and above get the empty string with no lookup; O to P need READ_PHONE_STATE and call
        // Build.getSerial(); older levels read Build.SERIAL, checking the permission only from API
        // 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return mPhoneStr;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!CommonPermissionUtil.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                return mPhoneStr;
            }
            mPhoneStr = Build.getSerial();
        } else {
            if (Build.VERSION.SDK_INT >= 23) //6.0以上做权限判断
            {
                if (!CommonPermissionUtil.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                    return mPhoneStr;
                }
                mPhoneStr = Build.SERIAL;
            } else {
                //6.0之前无须权限判断
                mPhoneStr = Build.SERIAL;
            }

        }
        return mPhoneStr;
    }

    /**
     * 获取手机运营商IMSI
     *
     * @param ctx
     * @return
     */
    static public String getIMSI(Context ctx) {
        String imsiStr = "";

        // Below Q the IMSI comes from TelephonyManager.getSubscriberId only when READ_PHONE_STATE
        // is granted; otherwise the empty string is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return imsiStr;
        } else if (CommonPermissionUtil.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imsiStr = telephonyManager.getSubscriberId();
        }
        return imsiStr;
    }


    /**
     * Checks the prefix lists in order: mobile, unicom, telecom. E.g. "460011234567890" starts
     * with 46001 and gives CHINA_UNI (2), while null, empty or an unlisted prefix gives OTHER (4).
     */
    static public int getOperator(String mImsi) {
        Oper oper = Oper.OTHER;
        // IMSI（International Mobile Subscriber Identification Number）是区别移动用户的标志，
        // 储存在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC组成，前3位是MCC，后2位是MNC
        // IMSI公共结构如下：
        // MCC：Mobile Country Code，移动国家码，3位，中国为460;
        // MNC:Mobile NetworkCode，移动网络码，2位，中国移动为00(002),中国联通为01,中国电信为03
        if (!TextUtils.isEmpty(mImsi)) {
            //中国移动
            if (mImsi.startsWith("46000") || mImsi.startsWith("46002") || mImsi.startsWith("46007") || mImsi.startsWith("46020")) {
                oper = Oper.CHINA_MOBILE;
            }//中国联通
            else if (mImsi.startsWith("46001") || mImsi.startsWith("46006") || mImsi.startsWith("46009")) {
                oper = Oper.CHINA_UNI;
            }//中国电信
            else if (mImsi.startsWith("46003") || mImsi.startsWith("46005") || mImsi.startsWith("46011")) {
                oper = Oper.CHCHINATELE;
            }
        }
        return oper.getCode();
    }

    /**
     * Carrier codes 1 to 4 that getOperator returns; getCode is protected, so outside this package
     * and its subclasses the number is read through the public code field.
     */
    public enum Oper {
        CHINA_MOBILE(1), CHINA_UNI(2), CHCHINATELE(3), OTHER(4);

        public int code;

        Oper(int code) {
            this.code = code;
        }

        protected int getCode() {
            return code;
        }
    }
}
