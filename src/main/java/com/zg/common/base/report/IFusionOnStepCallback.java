package com.zg.common.base.report;

import java.util.Map;

/**
 * Implementers must handle onStep. onCustomEvent may be left as the empty default.
 */
public interface IFusionOnStepCallback {

    /**
     * 步骤事件回调
     *
     * @param step 步骤
     */
    void onStep(int step);

    /**
     * 外部自定义事件
     *
     * @param event  事件标识
     * @param custom 自定义数据
     */
    default void onCustomEvent(int event, Map<String, String> custom) {
    }
}
