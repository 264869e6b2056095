// Stand-in for the third-party host framework's string helper: it returns its argument unchanged
// and decodes nothing.
package com.common.sdk.open.utils;

public class C {
    public static String o(String s) {
        return s;
    }
}
