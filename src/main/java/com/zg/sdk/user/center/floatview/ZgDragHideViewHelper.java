/*
 * Shows a full-width drop target at the bottom of the activity's window while the floating ball is
 * dragged. The target is a hint icon and text over a gradient that fades from transparent to dark.
 * The views and window params are built once, on the first show, then added and removed as the
 * same objects; isShowing records whether they are currently in the window. crossWith tests a
 * screen rect against the inner content box. updateStates uses hideViewInCrossState so the icon
 * and text change only when the overlap flips, and hide resets that state for the next drag.
 */
package com.zg.sdk.user.center.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;

import java.util.Objects;

/**
 * 拖动隐藏浮标
 *
 */
public class ZgDragHideViewHelper {

    private static final String TAG = "ZgDragHideViewHelper";

    private final Activity activity;

    /**
     * Tracks whether hideView is currently added, so show never adds the same view twice and hide
     * never removes one that is absent.
     */
    private boolean isShowing = false;

    /**
     * hideView is the outer full-width layout added to the window. hideContentView is the centred
     * inner box that crossWith measures, so overlap means touching the box, not the whole strip.
     */
    private View hideView = null;
    private LinearLayout hideContentView;
    private WindowManager.LayoutParams hideParams;
    private ImageView hideIcon;
    private TextView hideTips;
    /**
     * Last overlap result seen by updateStates. It starts false to match the normal look that show
     * applies.
     */
    private boolean hideViewInCrossState = false;

    public ZgDragHideViewHelper(Activity activity) {
        this.activity = Objects.requireNonNull(activity);
    }


    public boolean isShowing() {
        return isShowing;
    }


    public void show() {
        if (isShowing) {
            return;
        }

        // 初始化
        final View hideView = getHideView();
        // Both objects must exist before the system UI update below, which returns early while
        // hideView is null.
        final WindowManager.LayoutParams hideParams = getHideParams();

        // 添加view
        // 添加浮标
        final WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // 设置使用该window的view跟进屏幕的状态进行调整
        updateFloatViewSystemUiVisibility();
        // The immersive flags are set before addView so the window is laid out under them from the
        // start.
        manager.addView(hideView, hideParams);
        // Each appearance starts in the unhighlighted state.
        updateViewState(false);

        isShowing = true;
    }


    public void hide() {
        // Safe to call repeatedly and before the first show, which is how handleFloatViewStop
        // calls it on every release.
        if (hideView == null) {
            return;
        }
        if (!isShowing) {
            return;
        }
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        manager.removeView(hideView);
        isShowing = false;

        // Reset together with removal so the next drag begins unhighlighted, matching
        // updateViewState(false) in show.
        hideViewInCrossState = false;
    }


    /**
     * 判断给定的矩形是否和当期hideView相交
     *
     * @param rect rect
     * @return boolean
     */
    public boolean crossWith(Rect rect) {

        WindowManager.LayoutParams params = this.hideParams;
        View contentView = this.hideContentView;
        // Returns false until the first show has built the params and content view.
        if (params == null || rect == null || contentView == null) {
            return false;
        }

        // Uses measured size plus on-screen position. For example, a content box at (400, 1700)
        // measuring 160x120 gives Rect(400, 1700, 560, 1820).
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + width;
        int bottom = top + height;
        Rect locationRect = new Rect(left, top, right, bottom);

        // The window-relative rect is computed only for the log line below.
        int[] locationW = new int[2];
        contentView.getLocationInWindow(locationW);
        int leftW = locationW[0];
        int topW = locationW[1];
        int rightW = leftW + width;
        int bottomW = topW + height;
        Rect locationRectW = new Rect(leftW, topW, rightW, bottomW);

        logD("\n location : " + locationRect
                + "\n locationW : " + locationRectW
                + "\n is attach to window  : " + contentView.isAttachedToWindow()
                + "\n rect : " + rect
        );

        // After the target is removed from the window, nothing counts as overlapping.
        if (!contentView.isAttachedToWindow()) {
            return false;
        }


        // 两个矩形不存在交集时会出现如下四种情况
        // 1. rect1的最左侧位于rect2最右侧的右侧
        if (rect.left > locationRect.right) {
            return false;
        }

        // 2. rect1最右侧位于rect2的最左侧的左侧
        if (rect.right < locationRect.left) {
            return false;
        }

        // 3. rect1的最顶部位于rect2的最底部的下侧
        if (rect.top > locationRect.bottom) {
            return false;
        }

        // 4. rect1的最底部位于rect2的最顶部的上侧
        if (rect.bottom < locationRect.top) {
            return false;
        }

        return true;
    }


    /**
     * 更新状态
     *
     * @param rect rect
     */
    public void updateStates(Rect rect) {
        // Updates the UI only on a change. The sequence no, yes, yes, no produces exactly two
        // calls to updateViewState.
        if (crossWith(rect)) {
            if (hideViewInCrossState) {
                return;
            }
            hideViewInCrossState = true;
        } else {
            if (!hideViewInCrossState) {
                return;
            }
            hideViewInCrossState = false;
        }
        updateViewState(hideViewInCrossState);

    }

    /**
     * 更新UI为适配当前屏幕模式
     * 屏幕模式发生变化的时候进行调用
     */
    private void updateFloatViewSystemUiVisibility() {
        if (hideView == null) {
            return;
        }

        // Immersive sticky, fullscreen layout and hidden navigation keep the target from bringing
        // back the system bars while a game runs full screen.
        final int systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        hideView.setSystemUiVisibility(systemUiVisibility);
    }


    private void updateViewState(boolean needRemove) {
        ImageView hideIcon = this.hideIcon;
        TextView hideTips = this.hideTips;

        final String bgName;
        final String tipsText;
        // true selects the highlighted background and the "release to hide" text; false selects
        // the normal background and the "drag here to hide" text. Drawables are looked up by
        // resource name at each call.
        if (needRemove) {
            bgName = "zg_sdk_drag_hide_bg_selected";
            tipsText = "松开隐藏浮标";
        } else {
            bgName = "zg_sdk_drag_hide_bg_normal";
            tipsText = "拖动到此处隐藏";
        }
        // UI
        if (hideIcon != null) {
            hideIcon.setImageResource(FusionResUtil.getInstance().getDrawableId(bgName));
        }
        if (hideTips != null) {
            hideTips.setText(tipsText);
        }
    }

    /**
     * 初始化 view
     *
     * @return View
     */
    public View getHideView() {
        initHideView();
        return hideView;
    }

    /**
     * @noinspection deprecation
     */
    private void initHideView() {
        // Builds the views once; later calls reuse the same objects.
        if (hideView != null) {
            return;
        }

        // UI
        final LinearLayout contentView = new LinearLayout(activity);
        // The box is at least 120dp wide with 10dp padding, so the drop area never shrinks to the
        // text's width.
        contentView.setMinimumWidth(FusionResUtil.dip2px(activity, 120));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        int padding = FusionResUtil.dip2px(activity, 10);
        contentView.setPadding(padding, padding, padding, padding);

        // 添加图标
        final ImageView hideIcon = new ImageView(activity);

        // 布局
        // 设置drawable
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        int[] colors = new int[]{Color.RED, Color.WHITE};
        drawable.setColors(colors);
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

        // 图标尺寸
        int iconSize = FusionResUtil.dip2px(activity, 32);
        // 添加图标
        contentView.addView(hideIcon, new LinearLayout.LayoutParams(iconSize, iconSize));

        // 添加文字说明
        final TextView hideTips = new TextView(activity);
        hideTips.setTextColor(Color.WHITE);
        hideTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        final LinearLayout.LayoutParams tipsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsLayoutParams.topMargin = FusionResUtil.dip2px(activity, 10);
        contentView.addView(hideTips, tipsLayoutParams);

        // 父布局
        final LinearLayout fatherLayout = new LinearLayout(activity);
        // Vertical gradient from colour 0 (fully transparent) at the top to 0x99000000 (black at
        // alpha 0x99, about 60%) at the bottom.
        fatherLayout.setBackground(
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0x99000000})
        );
        fatherLayout.setOrientation(LinearLayout.VERTICAL);
        fatherLayout.setGravity(Gravity.CENTER);
        fatherLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The fields are assigned only after the whole tree is built, so the null checks elsewhere
        // see either nothing or a complete tree.
        this.hideContentView = contentView;
        this.hideView = fatherLayout;
        this.hideIcon = hideIcon;
        this.hideTips = hideTips;
    }

    /**
     * 获取浮标 param
     *
     * @return WindowManager.LayoutParams
     */
    private WindowManager.LayoutParams getHideParams() {
        initHideParams();
        return hideParams;
    }


    /**
     * @noinspection deprecation
     */
    private void initHideParams() {
        // Built once and reused by every show.
        if (hideParams != null) {
            return;
        }

        // 浮窗params
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 允许窗口外的触摸事件传递给后面的窗口
        // 不获取焦点
        // 布局在整个屏幕内
        // 允许超出屏幕
        // 全屏显示
        params.flags = 0
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
        ;

        params.format = PixelFormat.RGBA_8888;
        // An application window added through the activity's window manager, so it lives with that
        // activity.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // android 9.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 允许覆盖刘海屏区域
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.systemUiVisibility = 0;

        // Anchored to the bottom centre with no offset, full width and as tall as its content.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;

        // 设置宽高
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        hideParams = params;
    }

    /**
     * 打印日志
     *
     * @param msg msg
     */
    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}
