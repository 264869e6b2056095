/*
 * Base activity that gives a screen a title-less window, a layout looked up by name, a hidden
 * navigation bar, a progress dialog, toasts and a container for disposable background work.
 * onCreate runs the window feature request, then content, then creates the work container and
 * hides the navigation bar, in that order; onDestroy disposes the container and closes the dialog.
 */
package com.zg.sdk.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zg.common.base.dialog.ZgProgressDialog;
import com.zg.common.base.utils.FusionToastUtil;
import com.zg.common.base.utils.ZgNavigationBarUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.dispose.IFusionDisposableContainer;

/**
 * Activity 基类
 */
@SuppressWarnings("ALL")
public class ZgBaseActivity extends FragmentActivity implements ZgBaseView {

	/**
	 * Created in onCreate and disposed in onDestroy, so work added through addWork lives at most
	 * as long as the activity.
	 */
	private IFusionDisposableContainer workContainer;
	private ZgProgressDialog progress;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Hides the bar again each time the window gets focus back, so bars that appeared
			// while another window had focus go away.
			hideNavigation();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, because Android rejects window
		// features requested after content is set.
		requestNoTitle();
		super.onCreate(savedInstanceState);
		//setContentView
		initFullScreen();
		// Until this line runs, addWork drops its argument without error.
		workContainer = FusionWork.getInstance().getWorkClient().newNormalDisposeContainer();
		//隐藏底部虚拟导航
		hideNavigation();
	}

	protected void initFullScreen() {
		// The layout is found by resource name through FusionResUtil; override this method to show
		// a different layout.
		setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_act_web"));
	}

	/**
	 * 是否隐藏底部虚拟导航
	 */
	protected boolean shouldHideNavigation() {
		return true;
	}

	protected void hideNavigation() {
		ZgNavigationBarUtil.hideNavigation(this);
	}

	protected void requestNoTitle() {
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
	}

	@Override
	public void showLoading() {
		showLoading(null);
	}

	@Override
	public void showLoading(String msg) {
		if (null == msg) {
			// A null message falls back to this default text; an empty string is shown as given.
			msg = "加载中...";
		}
		// The dialog is built on the first call and the same instance is reused by later calls.
		getProgress().show(msg);
	}

	@Override
	public void dismissLoading() {
		// If loading was never shown, no dialog exists and this does nothing.
		if (null != progress) {
			progress.dismiss();
		}
	}

	@Override
	public void showToast(String msg) {
		FusionToastUtil.show(this, msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != workContainer) {
			workContainer.dispose();
		}
		// Closes any dialog still showing so it does not outlive the activity.
		dismissLoading();
	}

	protected void addWork(IFusionDisposable work) {
		if (null != workContainer) {
			workContainer.add(work);
		}
	}

	private ZgProgressDialog getProgress() {
		if (null == progress) {
			progress = new ZgProgressDialog(this);
		}
		return progress;
	}
}
