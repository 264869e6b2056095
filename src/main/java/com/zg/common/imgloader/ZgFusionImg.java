package com.zg.common.imgloader;

import android.content.Context;

/**
 * 图片管理器
 * <code>
 * with(Context context)                                        // 请求前提
 * .load(String url)                                            // 目标图片的url
 * .holder(int res)                                             // 占位图的资源id
 * .error(int res)                                              // 异常图片的资源id
 * .into(ImageView iv)             // 最终将图片内容显示到对应的ImageView上
 * </code>
 */
public class ZgFusionImg {

    /**
     * Each call builds a new task, so the settings of one request never carry over to another.
     */
    public static ZgFusionImgLoadTask with(Context context) {
        return new ZgFusionImgLoadTask(context);
    }
}
