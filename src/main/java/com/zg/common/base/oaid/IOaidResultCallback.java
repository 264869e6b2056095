/*
 * Receives the support flag plus the oaid, vaid and aaid from one query.
 */
package com.zg.common.base.oaid;

/**
 * oaid的回调信息。
 */
public interface IOaidResultCallback {
    void onOaidCallback(boolean isSupport, String oaid, String vaid, String aaid);
}
