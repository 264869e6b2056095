/*
 * Supplies a Dialog, built for a given Context, on request.
 */
package com.zg.fusion.pay;

import android.app.Dialog;
import android.content.Context;

public interface IFusionKefuDialogProxy {
    Dialog getKefuDialog(Context context);
}
