package com.zg.sdk.user.center.floatview;

import android.graphics.Rect;
import android.view.WindowManager;

/**
 * Events the float ball helper sends to its owner. handleFloatViewStop returns true when it has
 * handled the drag stop.
 */
public interface ZgFloatViewEventCallback {

    /**
     * 点击 悬浮球
     *
     * @param floatView floatView
     */
    void onFloatViewClick(ZgFloatView floatView);

    /**
     * FloatView 移动的回调
     *
     * @param floatView         floatView
     * @param floatViewParams   floatViewParams
     */
    void onFloatViewMove(ZgFloatView floatView, WindowManager.LayoutParams floatViewParams);

    /**
     * FloatView 停止移动进行回调
     *
     * @param floatView         floatView
     * @param floatViewParams   floatViewParams
     * @return 是否已处理
     */
    boolean handleFloatViewStop(ZgFloatView floatView, WindowManager.LayoutParams floatViewParams);


    /**
     * FloatView 自身的位置的发生了变化
     *
     * @param floatView      floatView
     * @param floatViewPos floatViewPos
     */
    void onFloatViewLocationChange(ZgFloatView floatView, Rect floatViewPos);

}
