/*
 * Singleton that ties the floating ball, the drag-to-hide drop target, shake detection, the shake
 * tips prompt and the user-center panel to one activity's lifecycle. onCreate must run first: it
 * stores the activity and creates the sensor and tips helpers, and the float view callbacks set up
 * in the constructor read that activity until onDestroy clears it. The login flag gates showing
 * the ball and the shake re-show. Dragging the ball onto the drop target hides it and shows the
 * tips; confirming the tips registers shake, and a later shake while logged in shows the ball
 * again. Closing the panel sends the ball back to the side.
 */
package com.zg.sdk.user.center;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.sdk.bean.init.ZgInitPanelInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.user.center.floatview.ZgDragHideViewHelper;
import com.zg.sdk.user.center.floatview.ZgFloatView;
import com.zg.sdk.user.center.floatview.ZgFloatViewEventCallback;
import com.zg.sdk.user.center.floatview.ZgFloatViewHelper;
import com.zg.sdk.user.center.pannel.ZgUcenterPanelInfoManager;
import com.zg.sdk.user.center.pannel.ZgUcenterPanelManager;
import com.zg.sdk.user.center.pannel.ZgUcenterRealTimeFetchPanelInfoManager;

import java.util.Objects;

public class ZgUserCenterManager {

    private static final String TAG = "ZgUserCenterManager";

    /**
     * Set by onCreate and cleared by onDestroy. The float view callbacks and the panel calls
     * dereference it, so they must only fire between those two calls.
     */
    private Activity activity;

    /**
     * Built lazily by getDragHideViewHelper with the activity current at that moment, then kept
     * for the manager's lifetime.
     */
    private ZgDragHideViewHelper hideViewHelper;

    /**
     * Created in onCreate and null before it, which is why registerShake, unRegisterShake and
     * onUserLogout check for null.
     */
    private ZgUcenterSensorHelper sensorHelper;

    /**
     * Created in onCreate; isShowingShakeTips and onDragHideFloatView treat null as "no tips".
     */
    private ZgUcenterShakeTipsHelper shakeTipsHelper;

    /**
     * Set by onUserLogin and cleared by onUserLogout. It decides whether a shake shows the ball
     * and whether onResume does anything.
     */
    private boolean isLogin = false;

    /**
     * 悬浮球
     */
    private final ZgFloatViewHelper floatViewHelper;

    /**
     * 面板关闭的回调
     */
    private final IFusionSuccessCallback<Void> panelDismissCallback = new IFusionSuccessCallback<Void>() {
        @Override
        public void onSuccess(Void data) {
            // Runs whenever the panel is dismissed. It is registered in onCreate and removed in
            // onDestroy, so it only acts while an activity is attached.
            floatViewHelper.floatViewToSide(true);
        }
    };

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class Holder {
        private static final ZgUserCenterManager instance = new ZgUserCenterManager();
    }

    /**
     * 单例
     */
    private ZgUserCenterManager() {
        // The helper is created before any activity exists; it is bound to one later by
        // init(activity) in onCreate.
        floatViewHelper = new ZgFloatViewHelper();
        floatViewHelper.setEventCallback(new ZgFloatViewEventCallback() {
            @Override
            public void onFloatViewClick(ZgFloatView floatView) {
                //点击悬浮球
                // 上报步骤
                FusionReportStepManager.getInstance().dispatchClickFloat();
                //面板的展示和隐藏
                View decorView = activity.getWindow().getDecorView();
                // Tapping toggles the panel, anchored to the ball inside the current activity's
                // decor view. This needs onCreate to have set activity.
                showHidePanel(decorView, floatView);
            }

            @Override
            public void onFloatViewMove(ZgFloatView floatView, WindowManager.LayoutParams floatViewParams) {

                //显示隐藏浮标
                ZgDragHideViewHelper dragHideViewHelper = getDragHideViewHelper();
                // Drag moves arrive repeatedly, so the drop target is added only on the first move
                // of a drag.
                if (!dragHideViewHelper.isShowing()) {
                    dragHideViewHelper.show();
                }
                //更新隐藏view的状态
                dragHideViewHelper.updateStates(getRectOnScreen(floatView));

                // 关闭 panel
                ZgUcenterPanelManager.getInstance().hidePanel();
            }

            @Override
            public boolean handleFloatViewStop(ZgFloatView floatView, WindowManager.LayoutParams floatViewParams) {
                logD("handle float view stop");
                // 隐藏隐藏浮标
                ZgDragHideViewHelper dragHideViewHelper = getDragHideViewHelper();
                // The drop target is hidden on every release, whether or not the ball was dropped
                // on it.
                dragHideViewHelper.hide();
                //判断是否拖到了隐藏区域
                if (dragHideViewHelper.crossWith(getRectOnScreen(floatView))) {
                    //移除悬浮球并提示
                    hideFloatView();
                    onDragHideFloatView();
                    return true;
                }
                return false;
            }

            @Override
            public void onFloatViewLocationChange(ZgFloatView floatView, Rect rect) {
                //调整面板的展示位置
                final View decorView = activity.getWindow().getDecorView();
                // Whenever the ball's own position changes, the panel is repositioned relative to
                // the new rect.
                adjustPanel(decorView, floatView, rect);
            }
        });
    }

    /**
     * 初始化
     */
    public void onCreate(Activity activity) {
        logD("onCreate with act : " + activity);
        // A null activity throws here, before any helper is initialised.
        this.activity = Objects.requireNonNull(activity);
        //初始化悬浮球
        floatViewHelper.init(activity);

        // 摇一摇
        sensorHelper = new ZgUcenterSensorHelper(activity);
        sensorHelper.setOnShakeListener(new IFusionSuccessCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                //摇一摇
                if (isLogin) {
                    // Shakes received while logged out are ignored.
                    showFloatView(true);
                }
            }
        });

        //摇动底部tip提示
        shakeTipsHelper = new ZgUcenterShakeTipsHelper(activity);
        //确定摇动
        shakeTipsHelper.setConfirmCallback(new IFusionSuccessCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Confirming the tips means the ball is now recovered only by shaking.
                registerShakeAndHideFloat();
            }
        });

        //监听面板关闭
        ZgUcenterPanelManager.getInstance().registerPanelDismissCallback(panelDismissCallback);
    }

    /**
     * 用户登录
     */
    public void onUserLogin(ZgUserInfo data) {
        logD("onUserLogin with info : " + data);
        // The flag is set even when data is null, so the ball is still shown below.
        isLogin = true;
        //获取面板的信息
        final ZgInitPanelInfo panelInfo = data != null ? data.getPanelInfo() : null;
        if (panelInfo != null) {
            ZgUcenterPanelInfoManager.getInstance().init(panelInfo);
        }

        //获取的实时数据
        ZgUcenterRealTimeFetchPanelInfoManager.getInstance().onUserLogin(data);

        //显示浮标
        showFloatView(true);
    }

    /**
     * 进入菜单栏页面时 调用
     *
     * @param menuPage 菜单栏页面
     */
    public void onMenuPageShow(int menuPage) {
        // Records the visited page in the red-dot helper first, so updateDot reads the new state
        // for both the ball and the panel.
        ZgUCenterRedDotHelper.getInstance().onMenuPageShow(menuPage);
        updateDot();
    }

    public void onUserLogout() {
        logD("onUserLogout");
        //取消实时获取
        ZgUcenterRealTimeFetchPanelInfoManager.getInstance().onUserLogout();

        // Clearing the flag before unregistering means a shake that arrives late still cannot show
        // the ball.
        isLogin = false;
        //隐藏浮标
        hideFloatView();

        //取消注册摇动
        if (sensorHelper != null) {
            sensorHelper.unRegisterShake();
        }
    }

    public void onResume(Activity activity) {

        Rect rect = new Rect();
        // The visible display frame is read only for the log line.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        logD("onResume act : " + activity
                + "\nrect : " + rect);
        // Nothing is registered for logged-out users.
        if (!isLogin) {
            return;
        }

        //底部tips显示
        if (isShowingShakeTips()) {
            // While the tips are on screen, shake stays unregistered; the tips' confirm callback
            // registers it instead.
            return;
        }

        //悬浮球没显示
        if (!isShowingFloat()) {
            //注册摇动
            registerShake();
        }
    }

    /**
     * 更新红点
     */
    public void updateDot() {
        //更新浮标红点
        floatViewHelper.updateRedDot();
        //更新面板红点
        ZgUcenterPanelManager.getInstance().updateDot();
    }

    private void registerShake() {
        // Guards calls made before onCreate.
        if (sensorHelper == null) {
            return;
        }
        sensorHelper.registerShake();
    }

    private void unRegisterShake() {
        if (sensorHelper == null) {
            return;
        }
        sensorHelper.unRegisterShake();
    }

    /**
     * Shake stops while paused; onResume registers it again only under the same conditions.
     */
    public void onPause(Activity activity) {
        logD("onPause act : " + activity);

        //注销摇动
        unRegisterShake();
    }

    /**
     * 是否正在显示浮动按钮
     */
    private boolean isShowingFloat() {
        return floatViewHelper.isShowing();
    }

    /**
     * 拖动隐藏浮标后调用
     */
    public void onDragHideFloatView() {
        //底部提示显示
        if (shakeTipsHelper != null) {
            // Called from handleFloatViewStop after a drop on the target, and also public for
            // outside callers.
            shakeTipsHelper.showTips();
        }
    }

    private boolean isShowingShakeTips() {
        // Returns false before onCreate.
        return shakeTipsHelper != null && shakeTipsHelper.isShowingTips();
    }

    /**
     * 注册摇动并隐藏浮标
     */
    private void registerShakeAndHideFloat() {
        //注册摇动
        registerShake();

        //移除浮标
        hideFloatView();

        //重置位置
        floatViewHelper.resetLocation();
    }

    /**
     * 销毁
     */
    public void onDestroy(Activity activity) {
        logD("onDestroy with act : " + activity);
        // The field is cleared first, but the parameter is still passed on to the float view
        // helper. The sensor and tips helpers are destroyed but their fields are kept, and
        // hideViewHelper is not touched.
        this.activity = null;

        floatViewHelper.onDestroy(activity);
        if (sensorHelper != null) {
            sensorHelper.onDestroy();
        }
        if (shakeTipsHelper != null) {
            shakeTipsHelper.onDestroy();
        }

        //移除监听
        ZgUcenterPanelManager.getInstance().unRegisterPanelDismissCallback(panelDismissCallback);
    }

    /**
     * 显示浮标
     */
    private void showFloatView(boolean isRest) {
        // Both callers pass true.
        floatViewHelper.show(isRest);
    }

    /**
     * 隐藏浮标
     */
    private void hideFloatView() {
        floatViewHelper.hide();
    }

    /**
     * 在屏幕上的位置
     */
    private Rect getRectOnScreen(View view) {
        // Builds the rect from the on-screen top-left corner plus the measured size. For example,
        // location (100, 200) and a 52x52 view give Rect(100, 200, 152, 252). An unmeasured view
        // yields an empty rect.
        Objects.requireNonNull(view);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = left + view.getMeasuredWidth();
        int top = location[1];
        int bottom = top + view.getMeasuredHeight();
        return new Rect(left, top, right, bottom);
    }

    /**
     * 隐藏view
     */
    private ZgDragHideViewHelper getDragHideViewHelper() {
        // Throws if activity is null, because ZgDragHideViewHelper requires a non-null activity.
        if (hideViewHelper == null) {
            hideViewHelper = new ZgDragHideViewHelper(activity);
        }
        return hideViewHelper;
    }

    /**
     * 面板的调整
     *
     * @param decorView   decorView
     * @param floatAnchor floatView
     */
    private void showHidePanel(View decorView, View floatAnchor) {
        // Works as a toggle: a tap on the ball while the panel is open closes it.
        if (ZgUcenterPanelManager.getInstance().isShowing()) {
            ZgUcenterPanelManager.getInstance().hidePanel();
        } else {
            logD("start show panel \ndecorView : " + decorView + " \nfloatAnchor : " + floatAnchor);

            // showPanel returns where the panel was placed. The ball is then moved to fit that
            // rect and the panel's edge size.
            Rect panelPos = ZgUcenterPanelManager.getInstance().showPanel(activity,
                    decorView,
                    floatAnchor,
                    floatViewHelper.getEdgeSize(activity));
            logD("ent show panel \npanelPos : " + panelPos);

            //调整浮标位置
            int edge = ZgUcenterPanelManager.getInstance().getEdge(activity);
            floatViewHelper.adjustWithPanelPosition(panelPos, edge);
        }
    }

    /**
     * 调整位置
     *
     * @param decorView      decorView
     * @param floatAnchor    浮标
     * @param anchorLocation 浮标的位置信息
     */
    private void adjustPanel(View decorView, View floatAnchor, Rect anchorLocation) {
        logD("start adjust panel "
                + "decorView : " + decorView
                + "\nfloatAnchor : " + floatAnchor
                + "\nanchorLocation : " + anchorLocation);

        // Same ball adjustment as showHidePanel, but the panel is moved to the ball's new location
        // rather than opened.
        Rect panelPos = ZgUcenterPanelManager.getInstance().adjustLocation(activity,
                decorView,
                floatAnchor,
                anchorLocation,
                floatViewHelper.getEdgeSize(activity));
        logD("end adjust panel, panelPos :" + panelPos);

        //调整浮标位置
        int edge = ZgUcenterPanelManager.getInstance().getEdge(activity);

        //调整浮标位置
        floatViewHelper.adjustWithPanelPosition(panelPos, edge);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Only the ball reacts to configuration changes; the panel and drop target are not
        // notified here.
        floatViewHelper.onConfigChange(activity, newConfig);
    }

    /**
     * 获取单例
     */
    public static ZgUserCenterManager getInstance() {
        return Holder.instance;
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
