/*
 * Lazily builds one FusionAgreementPermissionDialog for the Context and returns it as an
 * IPermissionsDialog; onDestroy dismisses it if it is also a DialogInterface.
 */
package com.zg.fusion.agreement.impl;

import android.content.Context;
import android.content.DialogInterface;

import com.zg.fusion.agreement.dialog.FusionAgreementPermissionDialog;
import com.zg.fusion.agreement.proxy.IPermissionsDialog;
import com.zg.fusion.agreement.proxy.IPermissionsDialogProxy;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean;

public class DefaultPermissionsDialogProxy implements IPermissionsDialogProxy {

    private final Context context;
    private IPermissionsDialog dialog;

    public DefaultPermissionsDialogProxy(Context context) {
        this.context = context;
    }

    @Override
    public IPermissionsDialog createPermissionsDialog(FusionAgreementContentBean.FusionPermissionBean listPermissions) {

        // The permission bean from the first call is kept; later calls return the cached dialog
        // and their bean is ignored.
        if (dialog == null) {
            dialog = new FusionAgreementPermissionDialog(context, listPermissions);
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
