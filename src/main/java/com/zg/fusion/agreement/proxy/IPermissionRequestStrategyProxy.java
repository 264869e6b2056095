/*
 * Hook that receives one agreement permission entry and answers with a boolean.
 */
package com.zg.fusion.agreement.proxy;

import com.zg.fusion.bean.agreement.FusionAgreementContentBean;

public interface IPermissionRequestStrategyProxy {

    boolean onRequestPermission(FusionAgreementContentBean.FusionPermissionBean bean);
}
