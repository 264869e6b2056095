/*
 * Collects the settings for a CommonDialog through chained setters and hands itself to the
 * CommonDialog constructor in build, which copies each field.
 */
package com.zg.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CommonDialogBuilder {

    /**
     * Fields are package-private so CommonDialog reads them directly. Unset strings stay null,
     * which the dialog treats as empty.
     */
    String title;
    String msg;
    String leftButton;
    String rightButton;
    IOnClickListener leftClick;
    IOnClickListener rightClick;
    DialogInterface.OnDismissListener onDismiss;
    View customView;
    /**
     * Defaults: not cancelable by back or outside touch, and both buttons dismiss the dialog when
     * tapped.
     */
    boolean cancelAble = false;
    boolean interceptLeft = false;
    boolean interceptRight = false;

    public CommonDialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    public CommonDialogBuilder msg(String msg) {
        this.msg = msg;
        return this;
    }

    public CommonDialogBuilder left(String btn) {
        this.leftButton = btn;
        return this;
    }

    public CommonDialogBuilder right(String btn) {
        this.rightButton = btn;
        return this;
    }

    public CommonDialogBuilder leftClick(IOnClickListener icl) {
        this.leftClick = icl;
        return this;
    }

    public CommonDialogBuilder rightClick(IOnClickListener icl) {
        this.rightClick = icl;
        return this;
    }

    public CommonDialogBuilder onDismiss(DialogInterface.OnDismissListener dismiss) {
        this.onDismiss = dismiss;
        return this;
    }

    public CommonDialogBuilder cancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
        return this;
    }

    public CommonDialogBuilder leftIntercept(boolean intercept) {
        this.interceptLeft = intercept;
        return this;
    }

    public CommonDialogBuilder customView(View v) {
        this.customView = v;
        return this;
    }

    public CommonDialogBuilder rightIntercept(boolean intercept) {
        this.interceptRight = intercept;
        return this;
    }

    /**
     * Each call creates a new dialog from the current values. A set customView is the same
     * instance in every dialog built this way.
     */
    public CommonDialog build(Context context) {

        return new CommonDialog(context, this);

    }
}
