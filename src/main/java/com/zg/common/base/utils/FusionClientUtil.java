/*
 * Loads the default network and async-work client implementations through their loader classes.
 * Both a thrown error and a null result become UnsupportedOperationException, so callers never
 * receive null.
 */
package com.zg.common.base.utils;

import com.zg.common.base.http.FusionDefaultNetClientLoader;
import com.zg.common.base.work.FusionDefaultWorkClientLoader;
import com.zg.fusion.http.base.IFusionNetClient;
import com.zg.fusion.work.base.IFusionWorkClient;

public class FusionClientUtil {

    private FusionClientUtil() {
    }

    public static IFusionNetClient loadDefNetClient() {
        IFusionNetClient client = null;
        try {
            // Any Throwable from the loader, class-loading errors included, is printed and treated
            // the same as a null result.
            client = FusionDefaultNetClientLoader.load();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (null == client) {
            throw new UnsupportedOperationException("加载默认网络请求框架失败, 请检车依赖包 : \"http_core-x.x.x.jar\" 是否正确导入, 如需使用自定义请求框架, 请参考文档接入");
        }
        return client;
    }

    public static IFusionWorkClient loadDefWorkClient() {
        IFusionWorkClient client = null;
        try {
            client = FusionDefaultWorkClientLoader.load();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (null == client) {
            throw new UnsupportedOperationException("加载默认异步调用框架失败, 请检车依赖包 : \"work_core-x.x.x.jar\" 是否正确导入, 如需使用自定义异步框架, 请参考文档接入");
        }
        return client;
    }
}
