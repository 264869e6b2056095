/*
 * Creates a worker that yields a String for a given cert version, for fetching the cert online.
 */
package com.zg.fusion.oaid;

import com.zg.fusion.work.base.worker.IFusionWorker;

public interface IFusionOaidCertOnlineFetchFactory {

    IFusionWorker<String> getOaidCertOnlineFetcher(String certVersion);
}
