/*
 * Two-way mapping between raw bytes and a string form.
 */
package com.zg.fusion.http.util.encode;

public interface IByteEncoder {

    byte[] decode(String value);

    String encode(byte[] data);

}
