/*
 * Lazily builds one FusionAgreementDialog for the given Context and hands it out as an
 * IAgreementDialog; later calls reuse it, and onDestroy dismisses it when it is also a
 * DialogInterface.
 */
package com.zg.fusion.agreement.impl;

import android.content.Context;
import android.content.DialogInterface;

import com.zg.fusion.agreement.dialog.FusionAgreementDialog;
import com.zg.fusion.agreement.proxy.IAgreementDialog;
import com.zg.fusion.agreement.proxy.IAgreementDialogProxy;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean;

public class DefaultAgreementDialogProxy implements IAgreementDialogProxy {

    private final Context context;
    private IAgreementDialog dialog;

    public DefaultAgreementDialogProxy(Context context) {
        this.context = context;
    }

    @Override
    public IAgreementDialog createAgreementDialog(FusionAgreementContentBean bean) {

        // Only the first call's bean is used; later calls return the cached dialog and their bean
        // is ignored.
        if (dialog == null) {
            dialog = new FusionAgreementDialog(context, bean);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog instanceof DialogInterface) {
            ((DialogInterface) dialog).dismiss();
        }
    }
}
