package com.zg.fusion.agreement.proxy;

/**
 * Dialog contract: show receives both outcomes, and the implementation invokes the matching one.
 */
public interface IAgreementDialog {
    interface IOnAgree {
        void onAgree();
    }

    interface IOnDenied {
        // return true 表示，自定义 拒绝回调
        // return false 表示由系统进行拒绝
        boolean onDenied();
    }

    void show(IOnAgree onAgree, IOnDenied onDenied);
}
