/*
 * Runs a startup consent flow for an Activity. It asks a status-check proxy whether the user has
 * agreed, shows an agreement dialog when not, then optionally checks and requests runtime
 * permissions before firing the next-step callback. Control passes through asynchronous callbacks:
 * the status result drives the agreement dialog, and agreeing leads into checkPermissions. An
 * optional intro dialog then leads into checkRequestPermission, where a
 * FusionPermissionRequestHelper walks the denied entries one at a time. The helper is kept in a
 * field so that the host Activity's results, forwarded through onRequestPermissionsResult here,
 * can advance it.
 */
package com.zg.fusion.agreement;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.agreement.proxy.IAgreementDialog;
import com.zg.fusion.agreement.proxy.IAgreementDialogProxy;
import com.zg.fusion.agreement.proxy.IAgreementOnNextStepCallback;
import com.zg.fusion.agreement.proxy.IAgreementStatusCallback;
import com.zg.fusion.agreement.proxy.IAgreementStatusCheckProxy;
import com.zg.fusion.agreement.proxy.IFusionOnReqSinglePermission;
import com.zg.fusion.agreement.proxy.IPermissionRequestStrategyProxy;
import com.zg.fusion.agreement.proxy.IPermissionsDialog;
import com.zg.fusion.agreement.proxy.IPermissionsDialogConfirm;
import com.zg.fusion.agreement.proxy.IPermissionsDialogProxy;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议管理
 */
public class FusionAgreement {

    private static final String TAG = "FusionAgreement";
    /**
     * When false, accepting the agreement goes straight to the next step without any permission
     * check; in the shown code it is set only by the constructor.
     */
    private boolean checkPermission = true;
    /**
     * Created anew by each run of checkRequestPermission and null until then, in which case
     * forwarded permission results are ignored.
     */
    private FusionPermissionRequestHelper requestHelper;

    //动态申请权限请求码
    // Dynamic application permissions request code
    private static final int CODE_REQUEST_PERMISSIONS = 1001;

    /**
     * Any of the proxies and callbacks below may be null, and each use checks for null first. The
     * exception is statusCheckProxy inside the status callback, which start has already checked.
     */
    private final IAgreementDialogProxy agreementDialogProxy;
    private final IPermissionsDialogProxy permissionsDialogProxy;
    private final IAgreementStatusCheckProxy statusCheckProxy;
    private final IPermissionRequestStrategyProxy permissionRequestStrategyProxy;
    private final IAgreementDialog.IOnDenied onDeniedCallback;
    private final IAgreementDialog.IOnAgree onAgreeCallback;
    private final IAgreementOnNextStepCallback onNextStepCallback;
    private final IFusionOnReqSinglePermission onReqSinglePermission;

    /**
     * Serves as the context for permission checks and as the target of the system permission
     * requests.
     */
    private final Activity activity;

    public FusionAgreement(
                    boolean checkPermission,
                    IAgreementDialogProxy agreementDialogProxy,
                    IPermissionsDialogProxy permissionsDialogProxy,
                    IAgreementStatusCheckProxy statusCheckProxy,
                    IPermissionRequestStrategyProxy permissionRequestStrategyProxy,
                    IAgreementDialog.IOnDenied onDeniedCallback,
                    IAgreementDialog.IOnAgree onAgreeCallback,
                    IAgreementOnNextStepCallback onNextStepCallback,
                    IFusionOnReqSinglePermission onReqSinglePermission,
                    Activity activity) {
        this.checkPermission = checkPermission;
        this.agreementDialogProxy = agreementDialogProxy;
        this.permissionsDialogProxy = permissionsDialogProxy;
        this.statusCheckProxy = statusCheckProxy;
        this.permissionRequestStrategyProxy = permissionRequestStrategyProxy;
        this.onDeniedCallback = onDeniedCallback;
        this.onAgreeCallback = onAgreeCallback;
        this.onNextStepCallback = onNextStepCallback;
        this.onReqSinglePermission = onReqSinglePermission;
        this.activity = activity;
    }

    /**
     * Begins the flow; without a status-check proxy it only logs, so no next step fires. When the
     * result arrives depends on the proxy.
     */
    public void start() {

        if (statusCheckProxy == null) {
            logD("agreement start with null statusCheckProxy");
            return;
        }

        statusCheckProxy.checkAgreementStatus(new IAgreementStatusCallback() {
            @Override
            public void onCheckAgreementStatusResult(boolean agreeAlready, FusionAgreementContentBean contentBean) {
                // Without content there is nothing to show or check, so the flow moves on as if
                // finished.
                if (contentBean == null) {
                    logD("onCheck agreement status result fail : contentBean is null");
                    dispatchNext();
                    return;
                }
                if(agreeAlready) {
                    // Already agreed: only the permission stage remains, and it runs only when
                    // enabled and when the content lists permissions.
                    if (checkPermission && contentBean.getPermissions() != null) {
                        checkPermissions(contentBean);
                    } else {
                        dispatchNext();
                    }
                } else {

                    // In this branch a missing proxy or a null dialog only logs, so neither the
                    // next step nor any agreement callback is dispatched.
                    if(agreementDialogProxy == null) {
                        logD("try show agreement dialog but dialog proxy is null");
                    } else {
                        IAgreementDialog dialog = agreementDialogProxy.createAgreementDialog(contentBean);
                        if(dialog != null) {
                            // Agree handler order: notify the agree callback, let the status proxy
                            // record acceptance of this content, then continue to permissions or
                            // to the next step.
                            dialog.show(() -> {
                                dispatchAgree();
                                statusCheckProxy.onAgreementAgree(contentBean);
                                if (checkPermission && contentBean.getPermissions() != null) {
                                    checkPermissions(contentBean);
                                } else {
                                    dispatchNext();
                                }

                            // 拒绝时不主动进入下一步
                            }, () -> dispatchDenied());
                        } else {
                            logD("try show agreement dialog but dialog proxy return null dialog");
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the denied callback's own result, or false when none is registered.
     */
    private boolean dispatchDenied() {
        if (onDeniedCallback != null) {
            return onDeniedCallback.onDenied();
        }
        return false;
    }

    private void dispatchAgree() {
        if (onAgreeCallback != null) {
            onAgreeCallback.onAgree();
        }
    }

    /**
     * Exit point of the flow: completed paths, including skipped checks and finished permission
     * requests, end here.
     */
    private void dispatchNext() {
        if (onNextStepCallback != null) {
            onNextStepCallback.onNextStep();
        }
    }

    /**
     * Public, so the permission stage can also be run on its own. Each early return (no content,
     * no permission bean, below 6.0, no items, no usable names, nothing denied, strategy refusal)
     * continues to the next step.
     */
    public void checkPermissions(FusionAgreementContentBean content) {
        if (content == null) {
            dispatchNext();
            return;
        }
        final FusionAgreementContentBean.FusionPermissionBean permissionBean = content.getPermissions();
        if(permissionBean == null){
            dispatchNext();
            return;
        }
        // No runtime permissions below Android 6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            dispatchNext();
            return;
        }
        List<FusionAgreementContentBean.FusionPermissionItem> permissions = permissionBean.getItems();
        if(permissions == null || permissions.isEmpty()) {
            dispatchNext();
            return;
        }
        // Items with an empty real name are dropped; the rest keep the content's order, which is
        // the order they are later requested in.
        final List<String> permissionStrList = new ArrayList<>();
        for(FusionAgreementContentBean.FusionPermissionItem item : permissions) {
            String realName = item.getRealName();
            if(!TextUtils.isEmpty(realName)) {
                permissionStrList.add(realName);
            }
        }
        logD("check permissions start with permissions : " + TextUtils.join("; ", permissionStrList));
        if(permissionStrList.isEmpty()) {
            dispatchNext();
            return;
        }

        // A comma-separated entry counts as denied if any of its permissions is denied
        List<String> unauthorizedPermissions = new ArrayList<>();
        for (String permission : permissionStrList) {

            boolean check = true;
            // Example: for "a,b" with a granted and b denied, the loop stops at b and the whole
            // "a,b" entry is recorded as unauthorized.
            if (permission.contains(",")) {
                final String[] split = permission.split(",");
                for (String s : split) {
                    check = ContextCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_DENIED;
                    if(!check) {
                        break;
                    }
                }
                if(!check) {
                    unauthorizedPermissions.add(permission);
                }

            } else {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED){
                    unauthorizedPermissions.add(permission);
                }
            }
        }

        if (unauthorizedPermissions.isEmpty()) {
            dispatchNext();
            return;
        }

        // The strategy proxy decides whether the request goes ahead here
        boolean allowRequest = permissionRequestStrategyProxy == null || permissionRequestStrategyProxy.onRequestPermission(permissionBean);

        // A missing strategy proxy counts as approval; a refusal skips requesting and continues to
        // the next step.
        if(!allowRequest) {
            dispatchNext();
            return;
        }

        boolean showIntro = content.isShowPermissionIntro();

        // The intro dialog is used only when the content asks for it and the proxy produces one;
        // otherwise showIntro is reset so the request goes ahead directly.
        IPermissionsDialog dialog = null;
        if(showIntro && permissionsDialogProxy!= null) {
            dialog = permissionsDialogProxy.createPermissionsDialog(permissionBean);
        }
        if(dialog == null) {
            showIntro = false;
        }

        if (showIntro) {
            // Requesting waits for the intro dialog's confirm callback.
            dialog.show(new IPermissionsDialogConfirm() {
                @Override
                public void onConfirm() {
                    checkRequestPermission(unauthorizedPermissions, content);
                }
            });
        } else {
            checkRequestPermission(unauthorizedPermissions, content);
        }
    }

    /**
     * Runs the system requests for the denied entries through a new helper, replacing any earlier
     * one. Content whose request flag is off only continues to the next step, so the intro may be
     * shown without any request.
     */
    private void checkRequestPermission(List<String> deniedPermission, FusionAgreementContentBean content) {
        if(deniedPermission == null || deniedPermission.isEmpty()) {
            dispatchNext();
            return;
        }
        if(content == null || !content.isRequestPermission()) {
            dispatchNext();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            dispatchNext();
            return;
        }
        requestHelper = new FusionPermissionRequestHelper(deniedPermission, activity);
        // Each entry the helper is about to request is reported with its description from the
        // content; when the helper runs out of entries the flow moves on.
        requestHelper.setReqPermissionCallback(new FusionPermissionRequestHelper.IReqPermissionCallback() {
            @Override
            public void onReqSinglePermission(String permission) {
                if(onReqSinglePermission != null) {
                    onReqSinglePermission.onReqSinglePermission(permission, getPermissionDes(content, permission));
                }
            }

            @Override
            public void onReqFinished() {
                dispatchNext();
            }
        });
        requestHelper.start();
    }

    /**
     * Finds the description for a requested entry: the first item whose real name contains the
     * given string, skipping empty names. Example: "a,b" matches the item named "a,b", while "a"
     * would also match an earlier item named "a,b". Returns null when nothing matches.
     */
    private String getPermissionDes(FusionAgreementContentBean content, String permission) {
        if(content == null || TextUtils.isEmpty(permission)) {
            return null;
        }
        FusionAgreementContentBean.FusionPermissionBean bean = content.getPermissions();
        if(bean == null || bean.getItems() == null || bean.getItems().isEmpty()) {
            return null;
        }
        List<FusionAgreementContentBean.FusionPermissionItem> items = bean.getItems();
        for (FusionAgreementContentBean.FusionPermissionItem item : items) {
            String realPermission = item.getRealName();
            if(TextUtils.isEmpty(realPermission)) {
                continue;
            }
            if(realPermission.contains(permission)) {
                return item.getDes();
            }
        }
        return null;
    }

    /**
     * Must be called from the host Activity's own onRequestPermissionsResult so the helper can
     * move to its next entry; the arguments are passed through unchanged.
     */
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] res) {
        onCheckPermissionResult(reqCode, permissions, res);
    }

    /**
     * Releases the three proxies; the callbacks and any running request helper are left as they
     * are.
     */
    public void onDestroy() {
        if(statusCheckProxy != null) {
            statusCheckProxy.onDestroy();
        }
        if (agreementDialogProxy != null) {
            agreementDialogProxy.onDestroy();
        }
        if (permissionsDialogProxy != null) {
            permissionsDialogProxy.onDestroy();
        }
    }

    /**
     * Checks permission application results
     */
    private void onCheckPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that arrive before any request run has started are dropped.
        if(requestHelper == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }

        requestHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}
