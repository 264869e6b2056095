/*
 * Calls a screen offers for loading indicators and toast messages.
 */
package com.zg.sdk.base;

public interface ZgBaseView {

	void showLoading();

	void showLoading(String msg);

	void dismissLoading();

	void showToast(String msg);
}
