/*
 * Sink handed to IFusionWorkGuide.guideWork, which sends values, an error or completion through
 * it; setDisposable attaches a cancellation handle.
 */
package com.zg.fusion.work.base.source;

import com.zg.fusion.work.base.dispose.IFusionDisposable;

/**
 * 工作派遣接口，由此接口可以派遣工作结果, 错误, 以及完成状态
 *
 * @param <T> 待派遣的结果数据类型
 */
public interface IFusionWorkDispatcher<T> {

    void dispatch(T result);

    void error(Throwable throwable);

    void finish();

    void setDisposable(IFusionDisposable disposable);
}
