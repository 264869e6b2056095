/*
 * Button callback for CommonDialog, receiving the dialog and the tapped view.
 */
package com.zg.sdk.dialog;

import android.view.View;

public interface IOnClickListener {

    void onClick(CommonDialog dialog, View v);
}
