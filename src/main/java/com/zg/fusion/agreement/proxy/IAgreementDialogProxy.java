package com.zg.fusion.agreement.proxy;

import com.zg.fusion.bean.agreement.FusionAgreementContentBean;

/**
 * 创建 隐私 协议 Dialog 的代理
 */
public interface IAgreementDialogProxy extends IDestroyAbleProxy {

    /**
     * 不需要自定义 则返回 null
     * 系统会走 默认的 隐私 协议 窗口
     *
     * 是否需要自定义 由开发者自己定义
     *
     * @param dataBean 当前需要展示的 隐私 协议内容
     * @return 返回自定义的 弹窗 客户必须要实现 展示逻辑
     */
    IAgreementDialog createAgreementDialog(FusionAgreementContentBean dataBean);
}
