/*
 * Floating ball view: a FrameLayout holding a 52dp image and an 8dp red dot. The image is loaded
 * each time the view is attached, from the dark logo URL in the init config with a bundled
 * drawable on error, and that load is disposed on detach. Whether the dot shows comes from
 * ZgUCenterRedDotHelper, and updateRedDot places it on the top corner given by the left flag.
 * setAlpha fades only the two children, not the frame.
 */
package com.zg.sdk.user.center.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.imgloader.ZgFusionImg;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.user.center.ZgUCenterRedDotHelper;

/**
 * FloatView 悬浮球
 *
 */

public class ZgFloatView extends FrameLayout {

    private final ImageView ivBall;

    /**
     * 红点
     */
    private final View redDot;

    /**
     * 加载图标任务
     */
    private IFusionDisposable loadImgWork;

    public ZgFloatView(Context context) {
        super(context);
        // Clickable and focusable so the view takes touch and click events.
        setClickable(true);
        setFocusable(true);
        ivBall = new ImageView(getContext());
        redDot = new View(getContext());
        init();
    }

    private void init() {

        // 图片
        ivBall.setScaleType(ImageView.ScaleType.FIT_XY);
        int ballSize = FusionResUtil.dip2px(getContext(), 52);
        addView(ivBall, new LayoutParams(ballSize, ballSize));

        // 红点
        redDot.setBackgroundResource(FusionResUtil.getInstance().getDrawableId("zg_sdk_user_float_view_red_dot"));
        // Starts visible; the red-dot helper decides the real state on the next updateRedDot.
        redDot.setVisibility(VISIBLE);
        int redDotSize = FusionResUtil.dip2px(getContext(), 8);
        LayoutParams redDotLp = new LayoutParams(redDotSize, redDotSize);
        redDotLp.topMargin = FusionResUtil.dip2px(getContext(), 8);
        addView(redDot, redDotLp);
    }

    @Override
    public void setAlpha(float alpha) {
        // The frame itself keeps full opacity; only the ball image and the dot are faded.
        if (ivBall != null) {
            ivBall.setAlpha(alpha);
        }
        if (redDot != null) {
            redDot.setAlpha(alpha);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The image is reloaded on every attach, so a logo changed in the init config appears the
        // next time the ball is added.
        getFloatViewBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadImgWork != null) {
            loadImgWork.dispose();
            loadImgWork = null;
        }
    }

    /**
     * 加载悬浮球图标，失败时使用默认图片
     */
    private void getFloatViewBitmap() {

        ImageView ivFloatBall = this.ivBall;

        //图标路径
        final ZgInitConfigInfo config = ZgInitManager.getInstance().getInitConfig();
        // Without an init config the URL is null, and the error drawable is set as the fallback.
        String logoUrl = config != null ? config.getDarkLogo() : null;

        // 加载网络图片
        loadImgWork = ZgFusionImg.with(getContext())
                .load(logoUrl)
                .error(FusionResUtil.getInstance().getDrawableId("zg_sdk_float_view_img"))
                .into(ivFloatBall);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 悬浮球出来的时候调用
     *
     * @param left true 在左侧 否则在右侧
     */
    public void showRedDot(boolean left) {
        // updateRedDot may hide the dot again right away, so the helper has the final say.
        redDot.setVisibility(VISIBLE);
        updateRedDot(left);
    }

    /**
     * 更新红点
     *
     * @param left true 在左侧 否则在右侧
     */
    public void updateRedDot(boolean left) {
        boolean show = ZgUCenterRedDotHelper.getInstance().isShowFloatDot();
        redDot.setVisibility(show ? VISIBLE : GONE);
        // When the dot is hidden, its layout params are left unchanged.
        if (redDot.getVisibility() != VISIBLE) return;

        int redDotSize = FusionResUtil.dip2px(getContext(), 8);
        LayoutParams redDotLp = (LayoutParams) redDot.getLayoutParams();
        // A ball on the left gets its dot at the top right, 3dp in from that edge; otherwise the
        // dot goes at the top left, 3dp in.
        if (left) {
            redDotLp.gravity = Gravity.TOP | Gravity.RIGHT;
            redDotLp.rightMargin = FusionResUtil.dip2px(getContext(), 3);
        } else {
            redDotLp.gravity = Gravity.TOP | Gravity.LEFT;
            redDotLp.leftMargin = FusionResUtil.dip2px(getContext(), 3);
        }
        redDot.setLayoutParams(redDotLp);
    }
}
