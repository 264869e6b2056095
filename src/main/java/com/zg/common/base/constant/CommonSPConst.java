/*
 * Key names for stored common values: an OAID, utma parameters and a UUID.
 */
package com.zg.common.base.constant;

public interface CommonSPConst {
    String KEY_COMMON_OAID = "key_common_oaid";
    String KEY_COMMON_PARAMS_UTMA = "key_common_params_utma";
    String KEY_COMMON_PARAMS_UUID= "key_common_params_uuid";
}
