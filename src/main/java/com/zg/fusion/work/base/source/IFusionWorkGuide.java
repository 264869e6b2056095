/*
 * Work body that receives a dispatcher; guideWork may throw any Throwable.
 */
package com.zg.fusion.work.base.source;

/**
 * 引导接口，继承此接口进行工作引导--MFusion基石
 */
public interface IFusionWorkGuide<T> {

    void guideWork(IFusionWorkDispatcher<? super T> workDispatcher) throws Throwable;
}
