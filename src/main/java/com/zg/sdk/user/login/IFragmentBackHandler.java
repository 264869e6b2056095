/*
 * Contract for fragments that take back presses; returning true means the press was consumed.
 */
package com.zg.sdk.user.login;

public interface IFragmentBackHandler {

    /**
     * 处理返回事件
     *
     * @return 是否消费该事件
     */
    boolean handleBackPress();

}
