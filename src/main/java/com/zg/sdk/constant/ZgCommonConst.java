package com.zg.sdk.constant;

/**
 * description: 通用常量
 * <p>
 *
 */
public interface ZgCommonConst {

    /**
     * String forms of boolean flags: "1" is true, "0" is false.
     */
    String TRUE_STR = "1";
    String FALSE_STR = "0";
}
