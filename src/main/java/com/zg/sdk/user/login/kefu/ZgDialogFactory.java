/*
 * Chooses which customer-service dialog to build from the stored service URL. The "微信" check runs
 * before the "qq" check, so a URL containing both gets a ZgWxKefuDialog, and a URL matching
 * neither also falls back to ZgWxKefuDialog.
 */
package com.zg.sdk.user.login.kefu;

import android.app.Dialog;
import android.content.Context;

import com.zg.sdk.user.login.help.HelpDialog;

public class ZgDialogFactory {

    public static Dialog getHelpDialog(Context context, String helpUrl) {
        String url = ZgKefuHelper.getKefuUrl();
        if (ZgKefuHelper.isWxKefu(url)) {
            ZgWxKefuDialog dialog = new ZgWxKefuDialog(context, url);
            return dialog;
        } else if (ZgKefuHelper.isQQKefu(url)) {
            HelpDialog dialog = new HelpDialog(context, url);
            return dialog;
        } else {
            ZgWxKefuDialog dialog = new ZgWxKefuDialog(context, ZgKefuHelper.getKefuUrl());
            return dialog;
        }
    }

    /**
     * The selection is the same as in getHelpDialog; only the dialog title is added.
     */
    public static Dialog getGiftPackDialog(Context context) {
        String url = ZgKefuHelper.getKefuUrl();
        if (ZgKefuHelper.isWxKefu(url)) {
            ZgWxKefuDialog dialog = new ZgWxKefuDialog(context, url, "联系客服（领取礼包码）");
            return dialog;
        } else if (ZgKefuHelper.isQQKefu(url)) {
            HelpDialog dialog = new HelpDialog(context, url, "联系客服（领取礼包码）");
            return dialog;
        } else {
            ZgWxKefuDialog dialog = new ZgWxKefuDialog(context, ZgKefuHelper.getKefuUrl(), "联系客服（领取礼包码）");
            return dialog;
        }
    }


}
