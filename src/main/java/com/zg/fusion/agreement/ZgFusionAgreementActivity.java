/*
 * Full-screen entry screen that runs the privacy agreement flow and then launches the activity
 * class named by the `zg_fusion_enter_act` manifest metadata. onCreate builds a FusionAgreement
 * through createFusionAgreement and keeps it in a field, so permission results and onDestroy can
 * be forwarded to it. The builder callbacks tie the flow back to this screen: showing the dialog
 * and agreeing are reported as steps, and denying closes the activity. When a permission is
 * requested with a description, a banner appears above the flow. The next step notifies global
 * listeners, hides that banner and calls onNextStep. The background is an image or a colour,
 * chosen from manifest metadata.
 */
package com.zg.fusion.agreement;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg.common.base.global.FusionGlobalLifecycleManager;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.ZgNavigationBarUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionManifestUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.fusion.agreement.dialog.FusionAgreementDialog;
import com.zg.fusion.agreement.impl.DefaultAgreementDialogProxy;
import com.zg.fusion.agreement.proxy.IAgreementDialog;
import com.zg.fusion.agreement.proxy.IFusionOnReqSinglePermission;
import com.zg.fusion.base.ZgFusionBaseAct;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean;

public class ZgFusionAgreementActivity extends ZgFusionBaseAct {

    private static final int BG_STYLE_COLOR_BLACK = 0;
    private static final int BG_STYLE_IMG_CUSTOM = 1;
    private static final int BG_STYLE_COLOR_WHITE = 2;
    private static final int BG_STYLE_COLOR_CUSTOM = 3;

    private FusionAgreement agreement;
    private LinearLayout llPermissionDes;
    private TextView tvPermissionDes;
    private static final String TAG = "ZgFusionAgreementActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before any content view is set, or Android throws when the title feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        super.onCreate(savedInstanceState);
        // If another activity already sits below this one in the task, it closes without starting
        // the flow. In that case agreement stays null, which is why later forwards check for null.
        if (!isTaskRoot()){
            finish();
            return;
        }

        hideSysUI();
        ZgNavigationBarUtil.hideNavigation(this);

        // The layout and view ids are looked up by name at runtime. The two banner views must be
        // assigned before startAgreementCheck, because its callbacks write to them.
        setContentView(FusionResUtil.getInstance().getLayoutByName("activity_zg_fusion_agreement"));
        llPermissionDes = findViewById(FusionResUtil.getInstance().getIdByName("ll_permission_des"));
        tvPermissionDes = findViewById(FusionResUtil.getInstance().getIdByName("tv_permission_des"));

        startAgreementCheck();

        initBg();
    }

    /**
     * 初始加载界面背景
     */
    private void initBg() {
        ImageView imageView = findViewById(FusionResUtil.getInstance().getIdByName("fusion_zg_iv_bg"));
        // Black is the default, used when the metadata is absent or reading it throws.
        int bgStyle = BG_STYLE_COLOR_BLACK;
        try {
            bgStyle = FusionManifestUtil.getInstance().getMetaInt("zg_fusion_privacy_policy_style", BG_STYLE_COLOR_BLACK);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only style 1 takes the image path. Every other value, including 0, 2, 3 or an unknown
        // number, takes the plain-colour path.
        if (bgStyle == BG_STYLE_IMG_CUSTOM) {
            setImageBgWithDrawable(imageView);
        } else {
            setImageBgWithColor(imageView);
        }
    }

    /**
     * 设置图片背景
     *
     * @param imageView 显示背景的图片
     */
    protected void setImageBgWithDrawable(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The drawable stays null when the name does not resolve (id 0) or loading throws. Either
        // way the method falls back to the colour background.
        Drawable drawable = null;
        try {
            String bgImgName = FusionManifestUtil.getInstance().getAsString("zg_fusion_privacy_policy_bg_img");
            int drawableId = FusionResUtil.getInstance().getDrawableId(bgImgName);
            if (drawableId != 0) {
                drawable = ContextCompat.getDrawable(this, drawableId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            setImageBgWithColor(imageView);
        }
    }

    /**
     * 设置纯色背景
     *
     * @param imageView 显示背景的图片
     */
    protected void setImageBgWithColor(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Clears any image first so it cannot cover the colour set below, for example after the
        // image path has fallen back.
        imageView.setImageDrawable(null);

        int bgColor = Color.BLACK;
        try {
            bgColor = FusionManifestUtil.getInstance().getMetaInt("zg_fusion_privacy_policy_bg_color", Color.BLACK);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        imageView.setBackgroundColor(bgColor);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen and hidden navigation are applied again whenever focus returns, for example
        // after a dialog or a system permission prompt closes.
        if (hasFocus) {
            hideSysUI();
            ZgNavigationBarUtil.hideNavigation(this);
        }
    }

    protected void startAgreementCheck() {
        agreement = createFusionAgreement();
        agreement.start();
    }

    /**
     * This is the factory for the agreement flow, and subclasses may override it to change dialogs
     * or callbacks.
     */
    protected FusionAgreement createFusionAgreement() {
        return FusionAgreementBuilder.defaultBuilder(this)
                .agreementDialogProxy(new DefaultAgreementDialogProxy(this) {
                    @Override
                    public IAgreementDialog createAgreementDialog(FusionAgreementContentBean contentBean) {
                        // An anonymous subclass of the standard dialog, so that each show also
                        // dispatches the show-agreement report step.
                        return new FusionAgreementDialog(ZgFusionAgreementActivity.this, contentBean){
                            @Override
                            public void show() {
                                super.show();
                                FusionReportStepManager.getInstance().dispatchShowAgreement();
                            }
                        };
                    }
                })
                .onAgreeCallback(()->{
                    FusionReportStepManager.getInstance().dispatchAgreeAgreement();
                })
                .onDeniedCallback(()->{
                    // Returning false tells FusionAgreementDialog not to dismiss itself. The
                    // dialog goes away with the finishing activity instead.
                    finish();
                    return false;
                })

                .onNextStep(()->{
                    // Listeners registered on ZgFusionAgreementGlobal hear of the acceptance
                    // before the banner is hidden and the entry activity starts.
                    ZgFusionAgreementGlobal.getInstance().dispatchAgreementAgree();
                    llPermissionDes.setVisibility(View.GONE);
                    onNextStep();
                })
                .onRequestSinglePermission(new IFusionOnReqSinglePermission() {
                    @Override
                    public void onReqSinglePermission(String permission, String permissionDes) {
                        // An empty description shows no banner.
                        if (TextUtils.isEmpty(permissionDes)){
                            // 没配置的权限不显示, 正常向系统请求权限去
                            return;
                        }
                        showPermissionIntro(permissionDes);
                    }
                })
                .build();
    }

    private void showPermissionIntro(String permissionDes) {
        llPermissionDes.setVisibility(View.VISIBLE);
        tvPermissionDes.setText(permissionDes);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the agreement flow, which handles the permission steps it started.
        if (agreement!=null){
            agreement.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionGlobalLifecycleManager.getInstance().dispatchOnConfigureChange(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agreement!=null){
            agreement.onDestroy();
        }
    }

    /**
     * Resolves the entry class from metadata and throws IllegalArgumentException if the class
     * cannot be loaded or no activity resolves for it. The start-game step is reported only after
     * both checks pass. The launch then runs with no transition animation, and this screen
     * finishes so it leaves the back stack.
     */
    protected void onNextStep() {
        // 跳到首页, 结束当前页面
        // 跳转游戏
        Class activity = null;
        try {
            activity = Class.forName(FusionManifestUtil.getInstance().getMetaString("zg_fusion_enter_act"));
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IllegalArgumentException("获取游戏首页失败, 请检查清单文件位置 :zg_fusion_enter_act 字段是否成功配置");
        }
        Intent intent = new Intent(this, activity);
        if (intent.resolveActivity(getPackageManager()) == null) {
            throw new IllegalArgumentException("获取游戏首页失败, 请检查清单文件位置 :zg_fusion_enter_act 字段是否成功配置");
        }
        FusionReportStepManager.getInstance().dispatchStartGame();

        startActivity(intent);
        overridePendingTransition(0, 0);

        finish();
    }

    private void hideSysUI() {
        // FLAG_FULLSCREEN hides the status bar. The navigation bar is handled separately by
        // ZgNavigationBarUtil.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    private void logD(String log){
        FusionLog.d(TAG, log);
    }

}
