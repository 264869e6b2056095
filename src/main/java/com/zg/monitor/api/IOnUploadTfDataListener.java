package com.zg.monitor.api;

import com.zg.common.base.business.worker.IFusionSuccessCallback;

import java.util.Map;

/**
 * 上传给TF数据的时候的监听
 */
public interface IOnUploadTfDataListener {

    /**
     * 上传TF数据
     *
     * @param data 数据
     */
    void uploadTfData(Map<String, String> data);


    /**
     * 获取OAID的value
     *
     * @param callback 回调,OAID数据为null的时候就是不支持。
     */
    void getOaid(final IFusionSuccessCallback<String> callback);

}
