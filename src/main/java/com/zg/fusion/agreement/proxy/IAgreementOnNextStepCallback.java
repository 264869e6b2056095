package com.zg.fusion.agreement.proxy;

/**
 * Fires after the dialog closes, independent of the user's choice.
 */
public interface IAgreementOnNextStepCallback {
    /**
     * 不论是否同意 隐私 协议
     * 隐私 协议弹窗 关闭后 都会进行回调
     */
    void onNextStep();
}
