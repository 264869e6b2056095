package com.zg.fusion.agreement.proxy;

import com.zg.fusion.bean.agreement.FusionAgreementContentBean;

/**
 * The check proxy must always call this so the flow can continue.
 */
public interface IAgreementStatusCallback {
    /**
     * 对 隐私 协议的 检测 必须回调
     *
     * @param agreement 是否已经同意了 隐私 协议
     * @param bean      回调当前 隐私 协议的内容 实体
     */
    void onCheckAgreementStatusResult(boolean agreement, FusionAgreementContentBean bean);
}
