/*
 * Read-only pair of strings with no setters or constructor, so whatever builds it must fill the
 * private fields directly.
 */
package com.zg.common.base.bean.http;

/**
 * The encrypted payload of an answer: d is the cipher text, ts the seed of its key.
 */
public class FusionResponseData {
    private String d;
    private String ts;

    public String getD() {
        return d;
    }

    public String getTs() {
        return ts;
    }
}
