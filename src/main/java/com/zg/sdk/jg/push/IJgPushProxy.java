/*
 * Push contract implemented both by JgPushManager and by the class it loads reflectively and
 * forwards calls to.
 */
package com.zg.sdk.jg.push;

import android.app.Application;
import android.content.Context;

public interface IJgPushProxy {
    /**
     * 初始化jpush
     */
    void initApplication(Application application);

    /**
     * 修改jpush标签别名
     */
    void addTagsAndAlias(Context context, String pfGameId, String planId);

    /**
     * 退出游戏数据清理
     */
    void destroy();
}
