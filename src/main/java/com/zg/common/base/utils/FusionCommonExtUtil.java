/*
 * Stateless helpers for copying text to the clipboard, launching a chat app, reading and removing
 * URL query parameters, checking whether this app's process is in the foreground, and recognising
 * two payment-client URL prefixes. Each method handles null or empty input itself and turns
 * exceptions into false, null or the unchanged URL instead of throwing. The three-argument
 * deleteParamFromUrl falls back to the two-argument parser-based version when plain string
 * replacement leaves the key in the URL.
 */
package com.zg.common.base.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class FusionCommonExtUtil {

    /**
     * 复制到剪贴板
     *
     * @return true : 成功 ; false : 失败
     */
    public static boolean copy(Context context, String text) {
        if (null == context) {
            return false;
        }
        if (null == text) {
            return false;
        }
        try {
            // A null clipboard service or a failing setPrimaryClip throws inside the try, and the
            // method returns false.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", text);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 原生方式启动微信
     *
     * @return true : 打开微信成功; false : 打开微信失败
     */
    public static boolean openWechat(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The first attempt targets an explicit launcher activity; resolveActivity returns
            // null when nothing on the device matches it, and the code then tries the app's URL
            // scheme.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            ComponentName resolveInfo = intent.resolveActivity(context.getPackageManager());
            if (null != resolveInfo) {
                context.startActivity(intent);
                return true;
            }

            Uri uri = Uri.parse("weixin://");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            resolveInfo = intent.resolveActivity(context.getPackageManager());
            if (null != resolveInfo) {
                context.startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
            // The toast appears only when an exception is thrown; when neither intent resolves,
            // the method returns false without one.
            Toast.makeText(context, "打开微信失败, 请手动打开", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return false;
    }

    public static String getParamFromUrl(String url, String key) {
        if (empty(url)) {
            return null;
        }
        if (empty(key)) {
            return null;
        }
        Uri link = Uri.parse(url);
        String value = link.getQueryParameter(key);
        // getQueryParameter already decodes the value, so this decodes it a second time, e.g.
        // "a%2520b" becomes "a%20b" and then "a b".
        value = Uri.decode(value);
        return value;
    }

    /**
     * 移除 url 中的 query 参数
     *
     * @param url            原始 url
     * @param key            待删除的参数名
     * @param expectRawValue 该值需要是未经编码后的结果, 如原始值为 a b c , 则实际上 url 中的参数肯定是 a%20b%20c , 此处需要传入原始值 a b c
     */
    public static String deleteParamFromUrl(String url, String key, String expectRawValue) {
        if (empty(url) || empty(key)) {
            return url;
        }
        if (empty(expectRawValue)) {
            return deleteParamFromUrl(url, key);
        }

        // 把 value 转码, 以便作为实际参数值匹配使用
        String targetValue = key + "=" + Uri.encode(expectRawValue);

        // 三种模式, 替换内容为 value 时有对应的 "&" 在...
        String replaceOne = targetValue + "&"; // &title=111&
        String replaceTwo = "&" + targetValue; // &title=111
        String replaceThree = "?" + targetValue;//https://xxxx/xxxx/xxxx?title=111

        String curUrl = url.replace(replaceOne, "");
        curUrl = curUrl.replace(replaceTwo, "");
        curUrl = curUrl.replace(replaceThree, "");

        // contains checks the whole string, host, path and other parameter names included, so any
        // occurrence of the key text sends the original url through the parsing version.
        if (curUrl.contains(key)) {
            curUrl = deleteParamFromUrl(url, key);
        }
        return curUrl;
    }

    /**
     * @param url 原始 url
     * @param key 目标参数 key
     * @return 删除 query 参数后的新 url 或 原始 url (null/empty == url 做过滤使用)
     */
    public static String deleteParamFromUrl(String url, String key) {
        if (empty(url) || empty(key)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            Set<String> names = null;
            try {
                names = uri.getQueryParameterNames();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // With no query, or when the names can't be read, the original string is returned as
            // is instead of being rebuilt.
            if (null == names || names.isEmpty()) {
                return url;
            }
            // The query is rebuilt from scratch. A repeated name keeps only its first value, and
            // any parameter with an empty value is dropped along with the key, e.g. "?a=&b=1&k=2"
            // with key "k" becomes "?b=1".
            Uri.Builder builder = Uri.parse(url).buildUpon().clearQuery();
            Collection<String> keys = uri.getQueryParameterNames();
            for (String item : keys) {
                if (empty(item)) {
                    continue;
                }
                if (key.equals(item))
                    continue;

                String value = null;
                try {
                    value = uri.getQueryParameter(item);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (empty(value)) {
                    continue;
                }
                builder.appendQueryParameter(item, value);
            }
            Uri link = builder.build();
            url = link.toString();
            return url;
        } catch (Throwable e) {
            e.printStackTrace();
            return url;
        }
    }

    private static boolean empty(String target) {
        return null == target || target.length() == 0;
    }

    public static boolean appOnForeground(Context context) {
        if (null == context) {
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (null == appProcesses) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only the process whose name equals the package name counts, and only at
                // IMPORTANCE_FOREGROUND; a secondary process such as "pkg:remote" never matches.
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断 url 是否为微信支付 url
     *
     * @return true 是微信支付 url ; false 不是
     */
    public static boolean isWechatPayClientUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This is a case-sensitive prefix match, so the scheme, path and "?" must appear exactly
        // as written.
        return url.startsWith("weixin://wap/pay?");
    }

    public static boolean isAliPayClientUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("alipays://platformapi/startApp");
    }
}
