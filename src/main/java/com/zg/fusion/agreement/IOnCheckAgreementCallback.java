/*
 * Callback reporting whether the agreement check found it accepted.
 */
package com.zg.fusion.agreement;

public interface IOnCheckAgreementCallback {
    void onCheckResult(boolean accept);
}
