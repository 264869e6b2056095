package com.zg.sdk.pay;

import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.fusion.work.base.worker.IFusionWorker;

/**
 * Supplies the worker that fetches the payment URL from an order result; the worker yields a
 * String.
 */
public interface IGetPayUrlWorkerCallback {

    /**
     * 获取下单返回的获取支付链接接口Worker
     *
     * @param currentOrderInfo 当前下单信息
     * @param orderResult 下单返回数据
     * @param orderId cp订单号
     * @param userId 用户uid
     * @return 获取支付链接的Worker
     */
    IFusionWorker<String> getPayUrlWorker(final CommonPayParamInfo currentOrderInfo, final CommonMakeOrderResult orderResult, final String orderId, final String userId);

}
