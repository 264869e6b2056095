/*
 * Method-name constants used by FusionRequestBuilder's GET and POST factories.
 */
package com.zg.fusion.http.base;

public interface IFusionRequestMethod {
    String GET = "GET";
    String POST = "POST";
}
