/*
 * Gives the oaid proxy a worker that fetches a string online for an appId.
 */
package com.zg.common.base.oaid;

import com.zg.fusion.work.base.worker.IFusionWorker;

/**
 * 需要在线拉取信息的工厂接口。
 */
public interface IFusionOaidCertNetFetchFactory {

    IFusionWorker<String> getOaidCertOnlineFetcher(String appId);

}
