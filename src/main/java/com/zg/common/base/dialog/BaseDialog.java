/*
 * Base dialog that, when created, registers for global configuration changes, applies a
 * non-cancelable style, lets subclasses build their content, and then centers and sizes its window
 * from the screen. Subclasses override onCreateView to set content, while initStyle and initSize
 * can be overridden but always run in that order. While the dialog is showing, a configuration
 * change in the activity that owns it re-runs initSize, and dismiss unregisters the listener.
 */
package com.zg.common.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zg.common.base.global.FusionGlobalLifecycleManager;
import com.zg.common.base.utils.initable.FusionResUtil;

public class BaseDialog extends Dialog implements FusionGlobalLifecycleManager.IOnConfigureChangeListener {

    public BaseDialog(Context context) {
        // The theme is looked up through FusionResUtil by the style name fusion_dialog.
        super(context, FusionResUtil.getInstance().getStyle("fusion_dialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FusionGlobalLifecycleManager.getInstance().registerConfigureChangeListener(this);
        initStyle();
        onCreateView();
        // Sizing runs after onCreateView, once the subclass has set its content.
        initSize();
    }

    protected void initStyle() {
        FusionDialogHelper.initStyle(this);
    }

    protected void initSize() {
        FusionDialogHelper.initSize(this);
    }

    protected void onCreateView() {
    }

    public void showImmersive() {
        Window window = this.getWindow();
        if (window != null) {
            // The window flag is set only for the call to super.show() and is cleared right after
            // it; the decor view's system UI visibility is set before the window appears.
            window.setFlags(8, 8);
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(4871);
            }
        }

        super.show();

        if (window != null) {
            window.clearFlags(8);
        }

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        if (!isShowing()) {
            return;
        }
        Context context = getContext();
        // Walks the chain of wrapped base contexts to see whether this dialog was built on the
        // changed activity; dialogs of other activities, and contexts that are not wrappers, are
        // left as they are.
        while (context != null) {
            if (context == activity) {
                initSize();
                break;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        FusionGlobalLifecycleManager.getInstance().unRegisterConfigureChangeListener(this);
    }
}
