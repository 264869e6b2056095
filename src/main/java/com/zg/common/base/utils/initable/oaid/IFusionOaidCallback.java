/*
 * Receives an OAID lookup result: a support flag plus the oaid, vaid and aaid strings.
 */
package com.zg.common.base.utils.initable.oaid;

public interface IFusionOaidCallback {
    void onOaidCallback(boolean support,String oaid,String vaid,String aaid);
}
