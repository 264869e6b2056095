/*
 * Page-name strings that ZgUserCenterJsBridge.onPageShow matches to pick which page-show event to
 * report.
 */
package com.zg.sdk.web;

public interface IUcenterConst {

    interface PAGE_NAME {
        String ACCOUNT = "account";
        String PAY = "pay";
        String SETTING = "setting";
        String GIFT = "gift";
        String KEFU = "kefu";
        String DOWN = "down";
    }

}
