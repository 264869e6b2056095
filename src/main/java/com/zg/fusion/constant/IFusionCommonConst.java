/*
 * Integer codes that choose how a login failure is shown and reported, plus a default
 * customer-service text.
 */
package com.zg.fusion.constant;

public interface IFusionCommonConst {

    interface USER_LOGIN_FAIL_TIP_TYPE {
        //提示并通报登陆失败
        int NOTICE_AFTER_TIP = 1;
        //不提示但是通报登陆失败
        int NO_TIP_AND_NOTICE_LOGIN_FAIL = 2;
        //用户被封禁,提示并退出
        int EXIT_AFTER_TIP_WHEN_BANNED = 3;
        //错误时,提示并退出
        int EXIT_AFTER_TIP = 4;
        //提示 但是 不处理
        int NOTICE_WHEN_TIP = 5;
    }


    interface KEFU {

        String DEFAULT_KEFU_INFO = "kfexample_请联系客服微信:kfexample";
    }
}
