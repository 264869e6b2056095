/*
 * Holds the customer-service URL for the process in a static field and derives everything else
 * from it: the platform it names, the account number and how to open that platform. initKefuUrl
 * should be called before the dialogs read getKefuUrl; until then, or if the URL is set empty, the
 * built-in default is used. Platform detection is a plain substring check, "微信" first and then
 * "qq", and anything matching neither is treated as WeChat throughout. connectKefu copies the
 * number to the clipboard and then launches QQ or WeChat, reporting failures with toasts.
 */
package com.zg.sdk.user.login.kefu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zg.common.base.utils.FusionToastUtil;

public class ZgKefuHelper {

    /**
     * Contains "qq" and no "微信", so it is classified as a QQ account, and its number is the part
     * before the first underscore.
     */
    private final static String default_kefu_url = "123456789_请联系客服qq:123456789";

    /**
     * Static and unsynchronised, so every dialog in the process shares it.
     */
    private static String kefuUrl;

    public static void initKefuUrl(String kefuUrl) {
        ZgKefuHelper.kefuUrl = kefuUrl;
    }

    public static String getKefuUrl() {
        String url = kefuUrl;
        if (TextUtils.isEmpty(url)) {
            url = default_kefu_url;
        }
        return url;
    }

    public static boolean isQQKefu(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            // The check is case-sensitive: "QQ" in upper case does not match.
            return url.contains("qq");
        }
    }

    public static boolean isWxKefu(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.contains("微信");
        }
    }

    /**
     * Example: "123456789_请联系客服qq:123456789" gives "123456789". A URL without an underscore comes
     * back whole.
     */
    public static String getKefuNumber(String url) {
        if (isWxKefu(url)) {
            return getKefuNumberForWx(url);
        } else if (isQQKefu(url)) {
            return getKefuNumberForQQ(url);
        } else {
            return getKefuNumberForWx(url);
        }
    }

    public static String getKefuPlatform(String url) {
        if (isWxKefu(url)) {
            return "微信";
        } else if (isQQKefu(url)) {
            return "qq";
        } else {
            return "微信";
        }
    }

    /**
     * split drops trailing empty strings, so a URL made only of underscores yields an empty array
     * and the whole URL is returned. "_abc" splits into ["", "abc"], which yields "" as the
     * number.
     */
    private static String getKefuNumberForQQ(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            String[] array = url.split("_");
            if (array.length > 0) {
                return array[0];
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return url;
    }

    /**
     * Parses exactly like getKefuNumberForQQ.
     */
    private static String getKefuNumberForWx(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            String[] array = url.split("_");
            if (array.length > 0) {
                return array[0];
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return url;
    }

    /**
     * Does nothing for a null context or an empty URL. A URL containing neither "微信" nor "qq" is
     * handled as WeChat.
     */
    public static void connectKefu(Context context, String kefuUrl) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(kefuUrl)) {
            return;
        }

        // The number is derived before branching, so both launchers receive only the part before
        // the first underscore.
        String kefuNumber = getKefuNumber(kefuUrl);
        if (isWxKefu(kefuUrl)) {
            connectWxKefu(context, kefuNumber);
        } else if (isQQKefu(kefuUrl)) {
            connectQQKefu(context, kefuNumber);
        } else {
            connectWxKefu(context, kefuNumber);
        }
    }

    private static void connectQQKefu(Context context, String kefuNum) {
        if (context == null) {
            return;
        }
        // The copy happens before the launch, so the number is on the clipboard even when QQ
        // cannot be opened. The toast shows only if the copy succeeded.
        if (copy2Clipboard(context, kefuNum)) {
            FusionToastUtil.show(context, "客服qq号已复制到剪贴板");
        }
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + kefuNum + "&version=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // When no activity handles the mqqwpa URI, nothing is started and no message beyond
            // the copy toast is shown.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            e.printStackTrace();
            FusionToastUtil.show(context, "程序异常，或者安装的QQ版本不支持");
        }
    }

    private static void connectWxKefu(Context context, String kefuNum) {
        if (context == null) {
            return;
        }
        if (copy2Clipboard(context, kefuNum)) {
            FusionToastUtil.show(context, "客服微信号已复制到剪贴板");
        }
        try {
            // 通过Action和Category来过滤，当前应用与微信相匹配的Activity
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // First tries WeChat's launcher activity by explicit component. FLAG_ACTIVITY_NEW_TASK
            // lets a non-activity context start it.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                try {
                    // Fallback when the explicit component does not resolve: the weixin scheme. A
                    // third failure path ends in the manual-open toast.
                    Uri uri = Uri.parse("weixin://");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "打开微信失败, 请手动打开", Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable e) {
                    Toast.makeText(context, "打开微信失败, 请手动打开", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            Toast.makeText(context, "打开微信失败, 请手动打开", Toast.LENGTH_SHORT).show();
            t.printStackTrace();
        }
    }

    /**
     * Returns true only after a non-empty text has been set as the primary clip. A null context,
     * empty text or any exception, including one from a null clipboard service, gives false.
     */
    private static boolean copy2Clipboard(Context context, String text) {
        if (context == null) {
            return false;
        }
        try {
            if (!TextUtils.isEmpty(text)) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", text);
                cmb.setPrimaryClip(clipData);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
