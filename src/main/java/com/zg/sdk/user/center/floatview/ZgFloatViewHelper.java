/*
 * Keeps a draggable floating button attached to an activity's window through the WindowManager,
 * and parks it partly off screen at the nearest edge once it has been idle. Callers call init with
 * an activity before show; show builds the view and its layout params on first use, adds the view,
 * schedules the slide to the edge after 500 ms, and starts watching the decor view's visible
 * frame. Touch handling, the layout listener and the edge animation all read and write the same
 * floatViewParams, isBeingDrag and toSideAnim on the main thread. hide removes the view; onDestroy
 * also drops the activity, view and params, so a later init starts from scratch.
 */
package com.zg.sdk.user.center.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;

import java.util.Objects;

/**
 * 悬浮窗帮助类
 */
public class ZgFloatViewHelper {
   
    /**
     * Delay in ms between the button coming to rest and its slide to the edge.
     */
    private static final int FLOAT_IDLE_DURATION = 500;
    private static final int FLOAT_ANIM_DURATION = 300;
    private static final String TAG = "ZgFloatViewHelper";

    /**
     * Set by init and cleared by onDestroy; nearly every method returns early while it is null.
     */
    private Activity activity;
    /**
     * Created on the first show and kept across hide and show, so the button reappears where it
     * was left.
     */
    private ZgFloatView floatView;
    private WindowManager.LayoutParams floatViewParams;

    /**
     * Most recent edge animation, kept so a newer slide, a touch-down or a layout change can
     * cancel it.
     */
    private ValueAnimator toSideAnim;
    /**
     * True only between a successful addView in show and the removal in hide.
     */
    private boolean isShowing;

    private ZgFloatViewEventCallback eventCallback;

    /**
     * Bound to the main looper so the delayed slide runs on the UI thread, where the window
     * updates are made.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single instance, so removeCallbacks can drop any pending post before a new one is queued.
     */
    private final Runnable animSideAction = () -> {
        logD("action anim to side : ");
        floatViewToSide();
    };


    public void init(Activity activity) {
        Objects.requireNonNull(activity, "init float view helper with null act");
        this.activity = activity;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show() {
        show(false);
    }

    /**
     * Repeated calls while shown return at once. updatePos matters only when params already exist,
     * in which case the button goes back to its default spot.
     */
    public void show(boolean updatePos) {
        if (isShowing()) {
            return;
        }
        final Activity act = this.activity;
        if (act == null) {
            logD("show float view fail with null act");
            return;
        }

        // Reported before the view is built, so it still fires if show later returns without
        // adding the view.
        FusionReportStepManager.getInstance().dispatchShowFloat();

        initFloatView();
        initFloatViewParams(updatePos);

        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        final View view = this.floatView;
        final WindowManager.LayoutParams viewParams = this.floatViewParams;
        if (wm == null || view == null || viewParams == null) {
            logD("show float view fail with wm : " + wm +
                            " floatView:" + view +
                            " floatViewParams:" + viewParams

            );
            return;
        }

        // Restores full opacity, because the end of the edge animation leaves the button at half
        // alpha.
        view.setAlpha(1.0f);
        floatView.updateRedDot(leftSide());
        wm.addView(view, viewParams);
        handler.postDelayed(animSideAction, FLOAT_IDLE_DURATION);
        final View decorView = act.getWindow().getDecorView();
        // Seeds lastDisplayFrame with the current frame; without it the listener's first callback
        // would only record a baseline and would not react to a change.
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        lastDisplayFrame = rect;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
        this.isShowing = true;
    }

    /**
     * Returns the decor view's visible display frame, the part of the window not covered by system
     * bars or the keyboard, or the full screen size when there is no activity.
     */
    private Rect getSaveArea() {
        Activity act = activity;
        if (act == null) {
            int mScreenWidth = FusionResUtil.getInstance().getScreenWidth();
            int mScreenHeight = FusionResUtil.getInstance().getScreenHeight();
            return new Rect(0, 0, mScreenWidth, mScreenHeight);
        }

        Rect rect = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * 10 dp margin that fixDisplayArea and the default position keep between the button and the
     * visible area's edges.
     */
    public int getEdgeSize(Activity activity) {
        return FusionResUtil.dip2px(activity, 10);
    }

    public void updateRedDot() {
        if (floatView == null) {
            return;
        }
        floatView.updateRedDot(leftSide());
    }

    public void showRedDot() {
        if (floatView == null) {
            return;
        }
        floatView.showRedDot(leftSide());
    }

    /**
     * Cancels the pending slide and any running animation before removal, so no layout update
     * reaches a detached view. If the activity, window manager or view is missing, it returns with
     * isShowing still true.
     */
    public void hide() {
        if (!isShowing) {
            return;
        }
        cancelAction();
        final Activity act = this.activity;
        if (act == null) {
            return;
        }
        final View dv = act.getWindow().getDecorView();
        if (dv != null) {
            dv.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        }
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        View view = floatView;
        if (wm == null || view == null) {
            return;
        }
        // If removeViewImmediate throws, removeView is tried; isShowing is cleared whatever the
        // outcome.
        try {
            wm.removeViewImmediate(view);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                wm.removeView(view);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }

        }
        isShowing = false;
    }

    private void floatViewToSide() {
        floatViewToSide(true);
    }

    /**
     * Two fifths of the button width, the part pushed past the edge when parked; a 156 px button
     * gives (int) 62.4 = 62 px.
     */
    private int getFloatViewHideAreaWidth(Context context) {
        return (int) (getFloatViewWidth(context) * 2 / 5.f);
    }

    /**
     * Visible frame seen at the previous layout pass, compared against the new one by
     * globalListener.
     */
    private Rect lastDisplayFrame = null;


    /**
     * True while a drag is under way; the edge slide and the layout listener do nothing while it
     * is set.
     */
    private boolean isBeingDrag = false;

    /**
     * Picks the side with leftSide and moves x so the hide-area width lies beyond that edge. With
     * a 0..1080 frame, width 156 and threshold 62, the left target is -62 and the right target is
     * 1080 - 94 = 986, putting the button's right edge at 1142.
     */
    public void floatViewToSide(boolean anim) {
        if (isBeingDrag) {
            return;
        }
        final View view = floatView;
        final WindowManager.LayoutParams params = floatViewParams;
        final Activity act = activity;
        if (view == null || params == null || act == null) {
            logD("float view to side fail with floatView : " + view +
                    " fvp : " + params + " act: " + act);
            return;
        }

        // Clamps the current position into the margins first, so the animation starts from inside
        // the visible area even if the frame has changed.
        fixDisplayArea(params);
        Rect dispRect = getSaveArea();

        final int floatWidth = getFloatViewWidth(act);
        final int showThreshold = getFloatViewHideAreaWidth(act);
        final boolean left = leftSide();
        int fromX;
        int toX;
        if (left) {
            fromX = params.x;
            toX = dispRect.left - showThreshold;
        } else {
            fromX = params.x;
            toX = dispRect.right - (floatWidth - showThreshold);
        }

        if (!anim) {
            params.x = toX;
            try {
                WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
                updateFloatViewSystemUiVisibility();
                floatView.updateRedDot(leftSide());
                wm.updateViewLayout(view, params);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromX, toX);

        valueAnimator.setDuration(FLOAT_ANIM_DURATION);

        // Rereads the fields on every frame and skips the update once onDestroy has cleared them.
        valueAnimator.addUpdateListener(animation -> {
            WindowManager.LayoutParams vp = floatViewParams;
            View v = floatView;
            if (vp == null || v == null) {
                return;
            }
            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            Object res = animation.getAnimatedValue();
            int lastX = vp.x;
            try {
                lastX = (Integer) res;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            vp.x = lastX;
            try {
                logD("update in anim x : " + lastX + " y : " + vp.y);
                updateFloatViewSystemUiVisibility();
                wm.updateViewLayout(v, vp);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        });
        // ValueAnimator also calls onAnimationEnd after cancel, so a cancelled slide dims the
        // button too; the touch-down handler sets alpha back to 1 after cancelling for this
        // reason.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                logD("end in anim ");
                ZgFloatView v = floatView;
                if (v != null) {
                    v.updateRedDot(leftSide());
                    v.setAlpha(0.5f);
                }
            }
        });
        // The new animation starts before the previous one is cancelled, and toSideAnim then
        // points at the new one.
        valueAnimator.start();
        ValueAnimator past = this.toSideAnim;
        if (past != null) {
            past.cancel();
        }
        this.toSideAnim = valueAnimator;
    }

    /**
     * Pushes the current params to the window without moving the button; the layout listener uses
     * it when the button was not parked.
     */
    private void update() {
        if (!isShowing()) {
            return;
        }
        final Activity act = this.activity;
        final ZgFloatView view = this.floatView;
        final WindowManager.LayoutParams params = this.floatViewParams;
        if (act != null && view != null && params != null) {
            try {
                WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
                updateFloatViewSystemUiVisibility();
                view.updateRedDot(leftSide());
                wm.updateViewLayout(view, params);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Runs on every global layout of the decor view but acts only when the visible frame really
     * changed (for example the keyboard or system bars appearing) and no drag is under way. It
     * maps the old position into the new frame, then re-parks, restarts or just applies it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalListener = () -> {

        Activity act = activity;
        if (act == null) {
            return;
        }
        View dv = act.getWindow().getDecorView();
        if (dv == null) {
            return;
        }
        Rect rc = new Rect();
        dv.getWindowVisibleDisplayFrame(rc);
        Rect lastFrame = lastDisplayFrame;
        lastDisplayFrame = rc;
        // The first callback with no earlier frame only records the baseline.
        if (lastFrame == null) {
            return;
        }
        if (lastFrame.equals(rc)) {
            return;
        }
        if (isBeingDrag) {
            return;
        }
        WindowManager.LayoutParams params = floatViewParams;
        int width = getFloatViewWidth(act);
        int threshold = getFloatViewHideAreaWidth(act);
        int lastX = params.x;
        int lastY = params.y;
        logD("layout changed x : " +
                lastX + " y :" + lastY +
                "\n floatViewWidth : " + width +
                "\n floatViewHideAreaWidth : " + threshold +
                "\n last frame : " + lastFrame +
                "\n new frame : " + rc
        );

        // Whether the button sat at or beyond either parked position in the old frame.
        boolean isAtSide =
                lastX <= lastFrame.left - threshold ||
                        lastX >= lastFrame.right - (width - threshold);
        final int minX = rc.left - threshold;
        final int maxX = rc.right - (width - threshold);
        final int minY = rc.top;
        final int maxY = rc.bottom - width;
        int resX = lastX;
        int resY = lastY;
        // Left of the new minimum: shifted right by the frame's left inset and capped at maxX.
        if (lastX < minX) {
            resX = lastX + rc.left;
            if (resX > maxX) {
                resX = maxX;
            }
        }
        // Right of the new maximum: keeps its distance from the right edge of the old frame. Old
        // right 1080, x 986, new right 1000 gives 1000 - 94 = 906, used only if at least minX.
        if (resX > maxX) {
            int nx = rc.right - (lastFrame.right - resX);
            if (nx >= minX) {
                resX = nx;
            } else {
                resX = minX;
            }
        }
        // The same mapping vertically, with top as the minimum and bottom minus the width as the
        // maximum.
        if (lastY < minY) {
            resY = lastY + minY;
            if (resY > maxY) {
                resY = maxY;
            }
        }
        if (resY > maxY) {
            int ny = rc.bottom - (lastFrame.bottom - resY);
            if (ny >= minY) {
                resY = ny;
            } else {
                resY = minY;
            }
        }
        params.x = resX;
        params.y = resY;
        ValueAnimator anim = toSideAnim;
        boolean isAnimRunning = anim != null && anim.isRunning();
        logD("on layout changed " +
                "isSiding : " + isAtSide +
                " anim running: " + isAnimRunning
        );
        // A running slide is restarted so it aims at the new frame, and a parked button is re-slid
        // at once; otherwise the mapped position is just applied.
        if (isAnimRunning) {
            handler.removeCallbacks(animSideAction);
            anim.cancel();
            floatViewToSide(true);
        } else if (isAtSide) {
            handler.removeCallbacks(animSideAction);
            floatViewToSide(true);
        } else {
            update();
        }
        ZgFloatViewEventCallback callback = this.eventCallback;
        if (callback != null) {
            // Reports the mapped position with the button's full size.
            callback.onFloatViewLocationChange(floatView,
                    new Rect( //left, top, right, bottom
                            resX, resY, resX + width,
                            resY + getFloatViewHeight(act)

                    ));
        }
    };

    /**
     * True when the button's right edge lies left of the visible area's centre, and also when no
     * view is attached. With centre 540 and width 156, x 300 gives 456, left, while x 400 gives
     * 556, right.
     */
    private boolean leftSide() {
        Activity act = this.activity;
        ZgFloatView view = this.floatView;
        if (act == null || view == null) {
            return true;
        }
        if (!view.isAttachedToWindow()) {
            return true;
        }
        Rect dispRect = getSaveArea();
        return (floatViewParams.x + view.getMeasuredWidth() < dispRect.centerX());
    }


    private void cancelAction() {
        handler.removeCallbacks(animSideAction);
        ValueAnimator anim = toSideAnim;
        if (anim != null) {
            anim.cancel();
        }
    }

    /**
     * Builds the view and its listeners only once per helper, until onDestroy clears floatView.
     */
    private void initFloatView() {
        final Activity act = this.activity;
        if (act == null) {
            return;
        }
        if (floatView == null) {
            floatView = new ZgFloatView(act);
            floatView.setOnClickListener(v -> {
                if (eventCallback != null) {
                    eventCallback.onFloatViewClick(floatView);
                }
            });
            floatView.setOnTouchListener(new View.OnTouchListener() {

                // System distance a finger must move before a touch counts as a drag.
                final int touchSlop = ViewConfiguration.get(act).getScaledTouchSlop();
                private int lastX = 0, lastY = 0;
                private boolean isDrag = false;


                // True when either axis has moved more than the slop.
                private boolean inTouchDistance(int dx, int dy) {
                    return Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action) {
                        // Stops the pending and running slide, then restores full alpha, because
                        // the cancel's end callback has just set it to half. Raw screen
                        // coordinates are recorded.
                        case MotionEvent.ACTION_DOWN:
                            cancelAction();
                            floatView.setAlpha(1.0f);
                            isDrag = isBeingDrag = false;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int moveX = (int) event.getRawX();
                            int moveY = (int) event.getRawY();

                            int dx = moveX - lastX;
                            int dy = moveY - lastY;
                            // Until the slop is first passed, lastX and lastY stay at the down
                            // point, so small moves add up from there.
                            if (!isDrag) {
                                if (!inTouchDistance(dx, dy)) {
                                    break;
                                }
                            }
                            isDrag = isBeingDrag = true;
                            // Raw-coordinate deltas match window x and y directly because the
                            // gravity is START | TOP.
                            floatViewParams.x += dx;
                            floatViewParams.y += dy;
                            fixDisplayArea(floatViewParams);
                            WindowManager wm = act.getWindowManager();
                            updateFloatViewSystemUiVisibility();
                            wm.updateViewLayout(floatView, floatViewParams);
                            onFloatViewMoving(floatView, floatViewParams);

                            lastX = moveX;
                            lastY = moveY;
                            break;
                        // A tap without a drag schedules nothing. After a drag, the callback can
                        // return true to freeze the button where it stopped; otherwise the slide
                        // is queued.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            int upx = (int) event.getRawX();
                            int upy = (int) event.getRawY();
                            int ulx = upx - lastX;
                            int uly = upy - lastY;
                            boolean moveValid = isDrag || inTouchDistance(ulx, uly);
                            if (moveValid) {
                                boolean freeze = handleFloatViewStop(floatView, floatViewParams);
                                if (!freeze) {
                                    handler.postDelayed(animSideAction, FLOAT_IDLE_DURATION);
                                }
                            }
                            isBeingDrag = false;
                            break;
                    }
                    // Returning true during a drag consumes the events so the click listener does
                    // not fire; a tap returns false and the view's own click handling runs.
                    return isDrag;
                }
            });
            updateFloatViewSystemUiVisibility();
        }
    }

    /**
     * With no callback it returns false, so the slide is always scheduled.
     */
    private boolean handleFloatViewStop(ZgFloatView floatView, WindowManager.LayoutParams params) {
        if (eventCallback != null) {
            return eventCallback.handleFloatViewStop(floatView, params);
        } else {
            return false;
        }
    }

    private void onFloatViewMoving(ZgFloatView floatView, WindowManager.LayoutParams params) {
        if (eventCallback != null) {
            eventCallback.onFloatViewMove(floatView, params);
        }
    }

    /**
     * Applied before each updateViewLayout in this class, so the floating window keeps the
     * immersive flags.
     */
    private void updateFloatViewSystemUiVisibility() {
        if (floatView == null) {
            return;
        }
        floatView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

    }

    /**
     * Uses the measured width once attached, otherwise 52 dp, or a plain 52 when there is no
     * context.
     */
    private int getFloatViewWidth(Context context) {
        ZgFloatView fv = floatView;
        if (fv != null && fv.isAttachedToWindow()) {
            return fv.getMeasuredWidth();
        }
        return context == null ? 52 :
                FusionResUtil.dip2px(context, 52);
    }

    private int getFloatViewHeight(Context context) {
        ZgFloatView fv = floatView;
        if (fv != null && fv.isAttachedToWindow()) {
            return fv.getMeasuredHeight();
        }
        return context == null ? 52 :
                FusionResUtil.dip2px(context, 52);
    }

    /**
     * Clamps x and y into the visible area minus the edge margin. With area 0..1080, margin 30 and
     * width 156, x is kept within 30..894, so -62 becomes 30. The right limit is applied last, so
     * it wins when the area is too narrow.
     */
    private void fixDisplayArea(WindowManager.LayoutParams layoutParams) {
        Activity act = this.activity;
        View view = this.floatView;
        if (act == null || view == null) {
            return;
        }
        int x = layoutParams.x;
        int y = layoutParams.y;
        FusionResUtil.getInstance().getOrientation(act);
        ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        Rect dispArea = getSaveArea();

        int edge = getEdgeSize(act);

        int palX = Math.max(dispArea.left + edge, x);
        int paRX = dispArea.right - edge;
        int fw = getFloatViewWidth(act);
        palX = Math.min(paRX - fw, palX);

        int palY = Math.max(dispArea.top + edge, y);
        int paRY = dispArea.bottom - edge - getFloatViewHeight(act);
        palY = Math.min(paRY, palY);

        layoutParams.x = palX;
        layoutParams.y = palY;
    }

    /**
     * The flags let touches outside the button reach the activity, keep focus off it and allow
     * layout beyond the screen bounds, which the partly off-screen parked position needs. On API
     * 28 and up the window may also extend into display cutouts.
     */
    private void initFloatViewParams(boolean updatePos) {
        final Activity act = this.activity;
        if (act == null) {
            return;
        }
        if (floatViewParams == null) {
            FusionResUtil.getInstance().getScreenWidth();
            int mScreenHeight = FusionResUtil.getInstance().getScreenHeight();
            floatViewParams = new WindowManager.LayoutParams();
            floatViewParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN;
            floatViewParams.format = PixelFormat.RGBA_8888;
            floatViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            if (Build.VERSION.SDK_INT >= 28) {
                floatViewParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            floatViewParams.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN;
            floatViewParams.gravity = Gravity.START | Gravity.TOP;
            int touchOffset = getEdgeSize(act);
            floatViewParams.x = getSaveArea().left + touchOffset;
            // Default spot: the margin in from the visible area's left edge and 20% down the
            // screen, so a 2400 px tall screen gives y 480.
            floatViewParams.y = (int) (mScreenHeight * 0.2);

            int fvSize = FusionResUtil.dip2px(act, 52);
            floatViewParams.width = fvSize;
            floatViewParams.height = fvSize;
        } else if (updatePos) {
            resetLocation();
        }
    }

    /**
     * Changes only the params; a shown view keeps its old place until the next layout update.
     */
    public void resetLocation() {
        final Activity act = this.activity;
        WindowManager.LayoutParams layoutParams = this.floatViewParams;
        if (act == null || layoutParams == null) {
            return;
        }
        int touchOffset = getEdgeSize(act);
        layoutParams.x = getSaveArea().left + touchOffset;
        layoutParams.y = (int) (FusionResUtil.getInstance().getScreenHeight() * 0.2);
    }


    /**
     * Cancels first whatever the activity; teardown then happens only for the activity held by
     * this helper. hide still needs activity, so the fields are cleared after it.
     */
    public void onDestroy(Activity act) {
        cancelAction();
        if (this.activity != act) {
            return;
        }
        final View dv = act.getWindow().getDecorView();
        if (dv != null) {
            dv.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        }
        if (isShowing) {
            if (floatView != null) {
                floatView.setOnTouchListener(null);
                hide();
            }
        }
        this.activity = null;
        this.floatView = null;
        this.floatViewParams = null;
    }

    public void setEventCallback(ZgFloatViewEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void onConfigChange(Activity act, Configuration newConfig) {
    }

    /**
     * Moves the button clear of a panel rectangle plus a gap: sideways in landscape, vertically
     * otherwise. In portrait, with the panel at 1200..2000, gap 20, height 156 and y 1500, it goes
     * below at 2020 if 2176 fits the visible bottom, or else above at 1180 - 156 = 1024;
     * fixDisplayArea then clamps the result.
     */
    public void adjustWithPanelPosition(Rect rect, int edge) {
        if (rect == null) {
            return;
        }
        ZgFloatView view = floatView;
        WindowManager.LayoutParams params = floatViewParams;
        Activity act = activity;
        if (view == null || params == null || act == null) {
            return;
        }
        if (!view.isAttachedToWindow()) {
            return;
        }
        Rect dispRc = new Rect();
        View decorView = act.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(dispRc);

        boolean isLand = FusionResUtil.getInstance().getOrientation(act) == Configuration.ORIENTATION_LANDSCAPE;
        int vx = params.x;
        int vy = params.y;
        int vw = view.getMeasuredWidth();
        int vh = view.getMeasuredHeight();
        if (isLand) {
            if (vx < rect.right + edge && vx + vw > rect.left - edge) {
                vx = (rect.right + edge) + vw <= dispRc.right
                        ? (rect.right + edge) :
                        (rect.left - edge) - vw;
            }
        } else {
            if (vy < rect.bottom + edge && vy + vh > rect.top - edge) {
                vy = (rect.bottom + edge) + vh <= dispRc.bottom
                        ? (rect.bottom + edge) :
                        (rect.top - edge) - vh;
            }
        }
        logD("adjustWithPanelPosition panel pos : " + rect +
                "\nold x : " + params.x + " old y : " + params.y +
                "\nnew x : " + vx + " new y : " + vy
        );
        params.x = vx;
        params.y = vy;
        fixDisplayArea(params);
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        wm.updateViewLayout(view, params);
    }

    public WindowManager.LayoutParams getFloatViewParams() {
        return floatViewParams;
    }

    public ZgFloatView getFloatView() {
        return floatView;
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

}
