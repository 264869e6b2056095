package com.zg.common.base.work.business;

import android.app.Activity;

/**
 * 需要页面的生命周期传入的worker基类
 */
public abstract class BaseActivityWorkHelper<R> extends BaseWorkHelper<Activity, R> {

}
