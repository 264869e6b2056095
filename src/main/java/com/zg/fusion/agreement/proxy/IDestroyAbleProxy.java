/*
 * Gives each extending proxy a release hook that does nothing unless overridden.
 */
package com.zg.fusion.agreement.proxy;

public interface IDestroyAbleProxy {

    /**
     * 回调外部，使得外部接口 请求资源被正常释放
     */
    default void onDestroy() {
    }
}
