package com.zg.fusion.agreement.proxy;

import com.zg.fusion.bean.agreement.FusionAgreementContentBean;

/**
 * 该代理可以实现自定义的 隐私 协议 判断方法
 * 并且能自定义 隐私 协议的写入和读取
 */
public interface IAgreementStatusCheckProxy extends IDestroyAbleProxy {

    /**
     * sdk 将会询问是否同意了 隐私 协议
     * 客户需要在该方法当中实现判断逻辑，并且需要回调 sdk 的回调接口
     * <p>
     * 建议 {@link  com.zg.fusion.bean.agreement.FusionAgreementContentBean}
     * 对象进行持久化，方便后期的检测
     */
    void checkAgreementStatus(IAgreementStatusCallback callback);

    /**
     * 同意了对应的 隐私 协议
     * 客户需要在该方法中实现对应的存储逻辑
     * <p>
     * 建议 直接存储 {@link  com.zg.fusion.bean.agreement.FusionAgreementContentBean}
     *
     * @param bean 该 {@link  com.zg.fusion.bean.agreement.FusionAgreementContentBean}
     *             必须要保存下来 方便后期检测
     */
    void onAgreementAgree(FusionAgreementContentBean bean);
}
