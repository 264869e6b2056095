package com.zg.fusion.oaid;

/**
 * The OAID helper version FusionOaidHelper loads (FusionOaidHelper_2_5_1).
 */
public final class BuildConfig {
    public static final String TARGET_OAID_VERSION = "2.5.1";
}
