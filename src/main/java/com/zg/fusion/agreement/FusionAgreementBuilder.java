/*
 * Collects the collaborators for a FusionAgreement through chained setters and passes them
 * unchanged to its constructor in build. Anything left unset stays null, which the agreement
 * treats as absent, except checkPermission, which starts as true. defaultBuilder fills in default
 * status-check, dialog and strategy proxies for an Activity but sets no callbacks. The caller
 * still chains onNextStep and the others before build; without a next-step callback the flow ends
 * without notice.
 */
package com.zg.fusion.agreement;

import android.app.Activity;

import com.zg.fusion.agreement.impl.DefaultAgreementDialogProxy;
import com.zg.fusion.agreement.impl.DefaultAgreementStatusCheckProxy;
import com.zg.fusion.agreement.impl.DefaultPermissionRequestStrategyProxy;
import com.zg.fusion.agreement.impl.DefaultPermissionsDialogProxy;
import com.zg.fusion.agreement.proxy.IAgreementDialog;
import com.zg.fusion.agreement.proxy.IAgreementDialogProxy;
import com.zg.fusion.agreement.proxy.IAgreementOnNextStepCallback;
import com.zg.fusion.agreement.proxy.IAgreementStatusCheckProxy;
import com.zg.fusion.agreement.proxy.IFusionOnReqSinglePermission;
import com.zg.fusion.agreement.proxy.IPermissionRequestStrategyProxy;
import com.zg.fusion.agreement.proxy.IPermissionsDialogProxy;

public class FusionAgreementBuilder {

    private Activity activity;
    private IAgreementDialogProxy agreementDialogProxy;
    private IPermissionsDialogProxy permissionsDialogProxy;

    private IAgreementStatusCheckProxy statusCheckProxy;
    private IPermissionRequestStrategyProxy permissionRequestStrategyProxy;
    private IAgreementDialog.IOnDenied onDeniedCallback;
    private IAgreementDialog.IOnAgree onAgreeCallback;


    private IAgreementOnNextStepCallback onNextStepCallback;
    private IFusionOnReqSinglePermission onReqSinglePermission;
    private boolean checkPermission = true;

    /**
     * Turns the permission stage after agreement on or off; it is true unless changed.
     */
    public FusionAgreementBuilder checkPermission(boolean check) {
        this.checkPermission = check;
        return this;
    }

    /**
     * Needed for any permission check or request, since the agreement uses it as their context and
     * target.
     */
    public FusionAgreementBuilder activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Leaving this null skips the permission intro dialog, so the request goes ahead directly.
     */
    public FusionAgreementBuilder permissionsDialogProxy(IPermissionsDialogProxy permissionsDialogProxy) {
        this.permissionsDialogProxy = permissionsDialogProxy;
        return this;
    }

    /**
     * Without this proxy, an agreement not yet accepted is only logged and the flow stops there.
     */
    public FusionAgreementBuilder agreementDialogProxy(IAgreementDialogProxy agreementDialogProxy) {
        this.agreementDialogProxy = agreementDialogProxy;
        return this;
    }

    /**
     * Required in effect: start returns at once when this is null.
     */
    public FusionAgreementBuilder statusCheckProxy(IAgreementStatusCheckProxy agreementStatusCheckProxy) {
        this.statusCheckProxy = agreementStatusCheckProxy;
        return this;
    }

    /**
     * Null lets every permission request go ahead.
     */
    public FusionAgreementBuilder permissionRequestStrategyProxy(IPermissionRequestStrategyProxy permissionRequestStrategyProxy) {
        this.permissionRequestStrategyProxy = permissionRequestStrategyProxy;
        return this;
    }

    public FusionAgreementBuilder onDeniedCallback(IAgreementDialog.IOnDenied onDeniedCallback) {
        this.onDeniedCallback = onDeniedCallback;
        return this;
    }

    public FusionAgreementBuilder onAgreeCallback(IAgreementDialog.IOnAgree onAgreeCallback) {
        this.onAgreeCallback = onAgreeCallback;
        return this;
    }

    /**
     * Called at the end of the flow, after the agreement and any permission requests are done or
     * skipped.
     */
    public FusionAgreementBuilder onNextStep(IAgreementOnNextStepCallback onNextStep) {
        this.onNextStepCallback = onNextStep;
        return this;
    }

    /**
     * Receives each entry just before it is requested, with the matching description from the
     * content.
     */
    public FusionAgreementBuilder onRequestSinglePermission(IFusionOnReqSinglePermission onRequestSinglePermission) {
        this.onReqSinglePermission = onRequestSinglePermission;
        return this;
    }


    /**
     * May be called more than once; each call creates a new agreement from the values set so far.
     */
    public FusionAgreement build() {
        return new FusionAgreement(
                checkPermission,
                agreementDialogProxy,
                permissionsDialogProxy,
                statusCheckProxy,
                permissionRequestStrategyProxy,
                onDeniedCallback,
                onAgreeCallback,
                onNextStepCallback,
                onReqSinglePermission,
                activity);
    }

    public static FusionAgreementBuilder newBuilder() {
        return new FusionAgreementBuilder();
    }

    /**
     * The same Activity is handed to the three proxies that take one; the status-check proxy is
     * created without it.
     */
    public static FusionAgreementBuilder defaultBuilder(Activity activity) {
        return newBuilder().activity(activity)
                .checkPermission(true)
                .statusCheckProxy(new DefaultAgreementStatusCheckProxy())
                .agreementDialogProxy(new DefaultAgreementDialogProxy(activity))
                .permissionsDialogProxy(new DefaultPermissionsDialogProxy(activity))
                .permissionRequestStrategyProxy(new DefaultPermissionRequestStrategyProxy(activity));
    }
}
