/*
 * Names the function type that maps a string map to a string worker source; it adds no members.
 */
package com.zg.common.base.http.api;

import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.worker.IFusionFunction;

import java.util.Map;

public interface MapToResponseStringFunction extends IFusionFunction<Map<String, String>, IFusionWorkerSource<String>> {
}
