/*
 * Base activity giving a title-less window whose layout is found by name, with the navigation bar
 * hidden on create and whenever focus returns. It lazily creates a progress dialog, shows toasts,
 * and collects async work in a container that is disposed in onDestroy.
 */
package com.zg.common.base.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zg.common.base.dialog.ZgProgressDialog;
import com.zg.common.base.utils.FusionToastUtil;
import com.zg.common.base.utils.ZgNavigationBarUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.dispose.IFusionDisposableContainer;

public class ZgBasePureActivity extends Activity {

    private IFusionDisposableContainer workContainer;
    private ZgProgressDialog progress;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            hideNavigation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView in initFullScreen, so it comes
        // before super.onCreate.
        requestNoTitle();
        super.onCreate(savedInstanceState);
        initFullScreen();
        // addWork does nothing until this container exists, so work added before onCreate is
        // dropped.
        workContainer = FusionWork.getInstance().getWorkClient().newNormalDisposeContainer();
        hideNavigation();
    }

    protected void initFullScreen() {
        setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_act_web"));
    }

    protected void hideNavigation() {
        ZgNavigationBarUtil.hideNavigation(this);
    }

    protected void requestNoTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        if(msg == null) {
            // A null message falls back to the default loading text.
            msg = "加载中...";
        }
        getProgress().show(msg);
    }

    public void dismissLoading() {
        if(this.progress != null) {
            this.progress.dismiss();
        }
    }

    protected boolean shouldHideNavigation() {
        return true;
    }

    public void showToast(String msg) {
        FusionToastUtil.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.workContainer != null) {
            // Disposes every piece of work registered through addWork.
            this.workContainer.dispose();
        }
        dismissLoading();
    }

    protected void addWork(IFusionDisposable workDisposable) {
        if(this.workContainer != null) {
            this.workContainer.add(workDisposable);
        }
    }

    private ZgProgressDialog getProgress() {
        // Created on the first showLoading; dismissLoading does nothing until then.
        if(this.progress == null) {
            this.progress = new ZgProgressDialog(this);
        }
        return progress;
    }
}
