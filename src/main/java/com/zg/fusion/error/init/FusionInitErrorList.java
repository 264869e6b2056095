/*
 * Initialization error beans, each pairing a code string with a message that explains the failure.
 */
package com.zg.fusion.error.init;

import com.zg.common.base.bean.exception.ErrorBean;

public class FusionInitErrorList {


    /**
     * The only static entry, so it can be referenced without creating an instance.
     */
    public final static ErrorBean ERROR_SERVICE_CONFIG_NULL_OR_EMPTY
            = new ErrorBean("INIT_100001", "服务端返回配置为空");
    ErrorBean INIT_NULL_CONTEXT = new ErrorBean("FUSION-1000001", "聚合SDK初始化失败, 传入的context参数为null");

    ErrorBean INIT_ALREADY_IN_PROGRESS = new ErrorBean("FUSION-1000002", "聚合SDK正在初始化, 请勿重复调用");

    ErrorBean INIT_COMPONENTS_FAIL = new ErrorBean("FUSION-1000002", "聚合SDK必要组件时候报错, 请联系开发者");

    ErrorBean CHANNEL_LOAD_FAIL = new ErrorBean("", "");
}
