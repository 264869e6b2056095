/*
 * Wraps one HTTP request in a disposable worker that runs the call and emits the response body as
 * a string before finishing, or else emits an error. Disposal is checked before the call and again
 * after the response arrives. dispose also cancels the call in flight through the stored
 * cancelable.
 */
package com.zg.common.base.http.api;

import com.zg.common.base.error.network.FusionNetServiceError;
import com.zg.common.base.error.network.FusionNetWorkError;
import com.zg.common.base.http.FusionNet;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.http.base.IFusionCall;
import com.zg.fusion.http.base.IFusionCancelable;
import com.zg.fusion.http.base.IFusionRequest;
import com.zg.fusion.http.base.IFusionResponse;
import com.zg.fusion.http.base.common.FusionCancelException;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.worker.IFusionWorker;

public class CommonWorkApi {



    public static IFusionWorker<String> postRequestWorker(final IFusionRequest request) {
        return FusionWork.create(new FusionDisposedWorkGuide<String>() {
            // Set as soon as the call is created so that dispose can cancel it; it stays null if
            // dispose runs before the work starts.
            private IFusionCancelable cancelable = null;
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super String> dispatcher) throws Throwable {
                if (isDisposed()) {
                    return;
                }
                try {
                    IFusionCall call = FusionNet.newCall();
                    cancelable = call;
                    IFusionResponse response = null;
                    try {
                        // A cancelled call lands here and leaves response null, which the next
                        // check reports as an error.
                        response = call.call(request);
                    } catch (FusionCancelException e) {
                        e.printStackTrace();
                    }
                    if (response == null) {
                        dispatcher.error(new NullPointerException("response from api call is null"));
                        return;
                    }
                    // If the worker was disposed while the call ran, nothing further is emitted.
                    if (isDisposed()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        String string = response.getBody().string();
                        // A null body string is sent as an empty string, so subscribers never
                        // receive null.
                        dispatcher.dispatch(string == null ? "" : string);
                        dispatcher.finish();
                    } else {
                        // An unsuccessful response becomes a service error that carries its code
                        // and message, which keeps it distinct from the network error below.
                        dispatcher.error(new FusionNetServiceError(response.getCode(), response.getMessage()));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any other failure while calling or reading the body is reported as a network
                    // error that wraps the cause.
                    dispatcher.error(new FusionNetWorkError(e));
                }
            }

            @Override
            public void dispose() {
                super.dispose();
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
    }




    private CommonWorkApi() {}
}
