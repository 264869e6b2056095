package com.zg.sdk.base;

/**
 * Presenter contract: onAttach binds a view, and onDetach releases it and its work.
 */
public interface IZgBasePresenter<T extends ZgBaseView> {

	/**
	 * 绑定 view
	 * @param view view
	 */
	void onAttach(T view);

	/**
	 * 解绑 view
	 */
	void onDetach();
}
