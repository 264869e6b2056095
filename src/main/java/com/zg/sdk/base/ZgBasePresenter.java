package com.zg.sdk.base;

import com.zg.common.base.work.FusionWork;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.dispose.IFusionDisposableContainer;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.worker.IFusionWorker;

/**
 * Presenter 基类
 */
@SuppressWarnings("unused")
public class ZgBasePresenter<T extends ZgBaseView> implements IZgBasePresenter<T> {

	private T view;
	private IFusionDisposableContainer container;

	@Override public void onAttach(T view) {
		this.view = view;
		// Attach keeps a container already created by addWork, or creates one if none exists.
		getWorkContainer();
	}

	@Override public void onDetach() {
		this.view = null;
		// This still works if onAttach never ran, because getWorkContainer creates a container
		// when none exists.
		getWorkContainer().dispose();
	}

	public T getView() {
		return view;
	}

	/**
	 * Lazy creation lets addWork run before onAttach.
	 */
	protected IFusionDisposableContainer getWorkContainer() {
		if (null == container) {
			container = FusionWork.getInstance().getWorkClient().newNormalDisposeContainer();
		}
		return container;
	}

	/**
	 * 异步转换
	 * @param work work
	 * @param <T>  T
	 * @return IFusionWorker<T>
	 */
	protected <T> IFusionWorker<T> transformWork(IFusionWorker<T> work) {
		// The work runs on the io scheduler and reports its results on main.
		return work.workOn(IFusionSchedulers.io).reportOn(IFusionSchedulers.main);
	}

	/**
	 * 任务添加
	 * @param worker worker
	 */
	protected void addWork(IFusionDisposable worker) {
		getWorkContainer().add(worker);
	}

	/**
	 * 显示进度条
	 * @param msg msg
	 */
	protected void loading(String msg) {
		// The view is null after onDetach, so calls made then do nothing.
		if (null != getView()) {
			getView().showLoading(msg);
		}
	}

	/**
	 * 显示进度条
	 */
	protected void loading() {
		if (null != getView()) {
			getView().showLoading();
		}
	}

	/**
	 * 隐藏进度条
	 */
	protected void dismissLoading() {
		if (null != getView()) {
			getView().dismissLoading();
		}
	}
}
