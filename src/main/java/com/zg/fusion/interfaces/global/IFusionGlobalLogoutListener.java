/*
 * A single callback delivers the logout reason together with the channel's login data and version
 * text.
 */
package com.zg.fusion.interfaces.global;

import com.zg.fusion.constant.EFusionGlobalLogoutReason;

/**
 * 全局返回事件回调，例如各种账号失效退出或重复登录下线通知 需要在oncreate尽早设置
 */

public interface IFusionGlobalLogoutListener {

    void onGlobalLogout(EFusionGlobalLogoutReason reason, String channelLoginData, String versionInfo);
}
