/*
 * Limit-type codes that distinguish unverified-identity from underage anti-addiction limits.
 */
package com.zg.common.base.constant;

public interface FusionUserAntiAddictionLimitType {

    /**
     * 未实名制
     */
    String UN_REAL_NAME_LIMIT = "anti_limit_10012";
    /**
     * 未成年限制
     */
    String UNDER_AGE_LIMIT = "anti_limit_10011";
}
