/*
 * Factory building a permissions dialog from one agreement permission entry, with onDestroy
 * inherited.
 */
package com.zg.fusion.agreement.proxy;

import com.zg.fusion.bean.agreement.FusionAgreementContentBean;

public interface IPermissionsDialogProxy extends IDestroyAbleProxy {
    IPermissionsDialog createPermissionsDialog(FusionAgreementContentBean.FusionPermissionBean bean);
}
