package com.zg.fusion.interfaces;

import android.app.Application;
import android.content.Context;

import com.zg.fusion.http.base.IFusionNetClient;
import com.zg.fusion.work.base.IFusionWorkClient;

/**
 * application 生命周期回调接口 入口
 */
public interface IFusionApplicationLifecycle {

    /**
     * application 创建回调
     * @param application app
     * @param netClient 网络客户端
     * @param workClient 任务客户端
     */
    void onApplicationCreate(Application application, IFusionNetClient netClient, IFusionWorkClient workClient);


    /**
     * Variant without network or work clients; implementers receive only the application.
     */
    void onApplicationCreate(Application application);

    /**
     * Mirrors Application.attachBaseContext, which Android calls before onCreate.
     */
    void onAttachBaseContext(Context application);
}
