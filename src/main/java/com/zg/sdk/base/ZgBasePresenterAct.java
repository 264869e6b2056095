/*
 * Activity base that adds nothing of its own; onCreate only calls through to ZgBaseActivity.
 */
package com.zg.sdk.base;

import android.os.Bundle;

@SuppressWarnings("FieldCanBeLocal")
public class ZgBasePresenterAct extends ZgBaseActivity implements ZgBaseView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
