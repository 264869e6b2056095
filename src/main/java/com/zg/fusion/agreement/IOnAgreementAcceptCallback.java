/*
 * Callback for the moment the user accepts the agreement.
 */
package com.zg.fusion.agreement;

public interface IOnAgreementAcceptCallback {

    void onAgreementAccept();

}
