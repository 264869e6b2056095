/*
 * Single-method callback handed to IPermissionsDialog.show.
 */
package com.zg.fusion.agreement.proxy;

public interface IPermissionsDialogConfirm {
    void onConfirm();
}
