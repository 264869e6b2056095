package com.zg.fusion.oaid;

import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.fusion.oaid.bean.FusionDeviceIdsBean;

/**
 * describe : 获取到设备id信息的回调接口
 */
public interface IFusionDeviceIdsCallback extends IFusionBusinessCallbackWrap<FusionDeviceIdsBean> {
}
