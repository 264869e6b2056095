/*
 * Custom permissions dialog whose show method receives a confirm callback.
 */
package com.zg.fusion.agreement.proxy;

public interface IPermissionsDialog {
    void show(IPermissionsDialogConfirm confirm);
}
