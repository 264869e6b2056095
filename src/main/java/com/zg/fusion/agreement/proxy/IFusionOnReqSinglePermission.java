/*
 * Callback for asking for one permission, given its name and a message.
 */
package com.zg.fusion.agreement.proxy;

/**
 * 请求单个权限
 */
public interface IFusionOnReqSinglePermission {
    void onReqSinglePermission(String permission, String msg);
}
