/*
 * Factory that hands out new IFusionCall instances.
 */
package com.zg.fusion.http.base;

public interface IFusionNetClient {

    IFusionCall newCall();
}
