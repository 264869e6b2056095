/*
 * Pay screen opened by start, with the pay URL, order id and CP order id carried as intent extras,
 * overriding hooks of CommonBasePayActivity. getQueryOrderWorker builds a worker that asks the
 * server for the order state through the current channel's name and version, and maps the response
 * to FusionCheckOrderResult. An unsuccessful response or missing data becomes a thrown
 * FusionCommonError. The help dialog comes from FusionPayManager and the WeChat H5 referer from
 * FusionUrlsManager.
 */
package com.zg.fusion.pay.cut;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.order.FusionCheckOrderResult;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.pay.CommonPayErrorList;
import com.zg.common.base.pay.CommonBasePayActivity;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.error.pay.FusionPayErrorList;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.init.FusionUrlsManager;
import com.zg.fusion.pay.FusionPayManager;
import com.zg.fusion.work.base.worker.IFusionWorker;

import java.util.HashMap;
import java.util.Map;

public class FusionCutPayActivity extends CommonBasePayActivity {
    private static final String KEY_ORDER_ID = "key_order_id";
    private static final String KEY_CP_ORDER_ID = "key_cp_order_id";

    public static void start(Context context, String payUrl, String orderId, String cpOrderId) {
        Intent intent = new Intent(context, FusionCutPayActivity.class);
        intent.putExtra("KEY_PAY_URL", payUrl);
        intent.putExtra(KEY_ORDER_ID, orderId);
        intent.putExtra(KEY_CP_ORDER_ID, cpOrderId);
        context.startActivity(intent);
    }

    @Override
    protected IFusionWorker<FusionCheckOrderResult> getQueryOrderWorker() {
        final String orderId = getIntent().getStringExtra(KEY_ORDER_ID);
        final String cpOrderId = getIntent().getStringExtra(KEY_CP_ORDER_ID);
        // Without an order id there is nothing to query, so null is returned instead of a worker;
        // a missing CP order id is still sent, as a null value in the HashMap.
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("cp_order_id", cpOrderId);

        IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
        String channelName = channel.getChannelName();
        String channelVersion = channel.getChannelVersion();
        return FusionWorkApi.getCheckOrderStateWorker(channelName, channelVersion, params)
                .map(fusionBaseResponse -> {
                    // Failures are thrown rather than returned, so anything this map yields is
                    // non-null check-order data; the thrown error carries the ErrorBean parsed
                    // from the response code and message.
                    if (!fusionBaseResponse.isSuccess()) {
                        ErrorBean errorInfo = CommonPayErrorList.parseCheckOrderError(fusionBaseResponse.getCode(), fusionBaseResponse.getMsg());
                        throw new FusionCommonError(errorInfo);
                    }

                    FusionCheckOrderResult data = fusionBaseResponse.getData();
                    if (data == null) {
                        throw new FusionCommonError(FusionPayErrorList.ERROR_PAY_CHECK_ORDER_RETURN_NULL_DATA);
                    }

                    return fusionBaseResponse.getData();
                });
    }

    @Override
    protected Dialog getHelpDialog() {
        return FusionPayManager.getInstance().getHelperDialog(this);
    }

    @Override
    protected String getWechatH5PayReferer() {
        return FusionUrlsManager.getInstance().getWechatH5PayReferer();
    }
}
