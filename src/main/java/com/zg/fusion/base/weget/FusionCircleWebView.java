/*
 * WebView that clips everything it draws to a rounded rectangle. The two shorter constructors
 * chain to the three-argument one, which sets all four corners to the default radius.
 * setRoundRadius clamps each corner at zero, writes it into a shared radius array and invalidates.
 * onDraw then rebuilds the clip path from that array on every frame.
 */
package com.zg.fusion.base.weget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FusionCircleWebView extends WebView {

    private final float vRadius = 20f;

    private final android.graphics.Path mPath = new Path();
    private final android.graphics.RectF mRectF = new RectF();
    /**
     * Layout required by Path.addRoundRect: an x and a y radius for each corner, in the order
     * left-top, right-top, right-bottom, left-bottom; each pair is kept equal here.
     */
    private final float[] mRadiusArray = {0, 0, 0, 0, 0, 0, 0, 0};

    public FusionCircleWebView(Context context) {
        this(context, null);
    }

    public FusionCircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FusionCircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setRoundRadius(vRadius, vRadius, vRadius, vRadius);
    }

    public void setRoundRadius(float radius) {
        // A negative radius becomes zero; for example, -5 gives square corners on all four sides.
        if (radius <= 0) {
            radius = 0;
        }
        setRoundRadius(radius, radius, radius, radius);
    }

    public void setRoundRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        mRadiusArray[0] = Math.max(leftTop, 0);
        mRadiusArray[1] = leftTop <= 0 ? 0 : leftTop;
        mRadiusArray[2] = Math.max(rightTop, 0);
        mRadiusArray[3] = rightTop <= 0 ? 0 : rightTop;
        mRadiusArray[4] = Math.max(rightBottom, 0);
        mRadiusArray[5] = rightBottom <= 0 ? 0 : rightBottom;
        mRadiusArray[6] = Math.max(leftBottom, 0);
        mRadiusArray[7] = leftBottom <= 0 ? 0 : leftBottom;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        mPath.reset();
        // clip to the currently visible area so the corners follow scrolling
        mRectF.set(scrollX, scrollY, getWidth() + scrollX, scrollY + getHeight());
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
