/*
 * Meta-data keys naming the package id and child game id.
 */
package com.zg.sdk.constant;

/**
 * description: META_DATA 中声明的字段
 * <p>
 *
 */
public interface ZgMetaDataConst {

    String KEY_ZG_FUSION_PACKAGE_ID = "fusion_zg_package_id";

    String KEY_ZG_FUSION_CHILD_GAME_ID = "fusion_zg_child_game_id";
}
