/*
 * A FrameLayout that can cap its own height: once setExpectHeight is given a value of zero or
 * more, onMeasure passes an exact height no larger than that value to the normal measurement, and
 * the default of -1 leaves measurement unchanged.
 */
package com.zg.sdk.user.center;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZgFusionSizeFixedWebContainer extends FrameLayout {
    /**
     * Any negative value turns the cap off, because onMeasure only checks for a value of zero or
     * more.
     */
    private int expectHeight = -1;

    public ZgFusionSizeFixedWebContainer(Context context) {
        super(context);
    }

    public ZgFusionSizeFixedWebContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZgFusionSizeFixedWebContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expectHeight>=0){ // -1表示不设置
            int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Whatever mode the parent used is replaced by EXACTLY. For example, with expectHeight
            // 600, an offer of 800 becomes exactly 600, while an offer of 400 becomes exactly 400.
            if (measureHeight>expectHeight){ // 缩小高度
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(expectHeight,MeasureSpec.EXACTLY);
            } else { // 使用测量高度
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight,MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The new value applies at the next measure pass, and this method does not request one itself.
     */
    public void setExpectHeight(int expectHeight) {
        this.expectHeight = expectHeight;
    }
}
