/*
 * Wraps a network client so that every newCall first checks the agreement state and a manifest
 * flag. When blocked, it throws IllegalStateException instead of creating a call. Otherwise it
 * forwards to the wrapped client that was passed to create.
 */
package com.zg.fusion.http.api;

import com.zg.common.base.utils.initable.FusionManifestUtil;
import com.zg.fusion.agreement.ZgFusionAgreementGlobal;
import com.zg.fusion.http.base.IFusionCall;
import com.zg.fusion.http.base.IFusionNetClient;

/**
 * 用于拦截 api 接口调用, 在用户未同意协议之前, 可通过 manifest 配置禁止调用 api 接口
 */
public class FusionNetClientProxy {

    public static IFusionNetClient create(IFusionNetClient target) {
        return new NetClientProxy(target);
    }

    private static final class NetClientProxy implements IFusionNetClient {

        private IFusionNetClient client;

        private NetClientProxy(IFusionNetClient client) {
            this.client = client;
        }

        // 拦截发起新的调用请求. 如果用户未同意协议且配置不允许提前请求, 则抛出异常
        private boolean interceptCall() {
            // Blocks only when the agreement has never been accepted and the manifest lookup for
            // zg_fusion_can_req_api_before_agreement, called with true as its second argument,
            // returns false.
            return !ZgFusionAgreementGlobal.getInstance().isAcceptedOnce()
                    && !FusionManifestUtil.getInstance().getMetaBoolean("zg_fusion_can_req_api_before_agreement", true);
        }

        @Override
        public IFusionCall newCall() {
            if (interceptCall()) {
                throw new IllegalStateException("new call intercepted");
            } else {
                return client.newCall();
            }
        }
    }
}
