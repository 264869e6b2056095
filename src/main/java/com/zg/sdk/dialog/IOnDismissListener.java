/*
 * Dismiss callback adding a no-argument variant and one taking an autoIntercept flag.
 */
package com.zg.sdk.dialog;

import android.content.DialogInterface;

/**
 * description: 弹窗消失 listener
 * <p>
 *
 */
public interface IOnDismissListener extends DialogInterface.OnDismissListener {

    void onDismiss();

    void onDismiss(DialogInterface dialog,boolean autoIntercept);

}
