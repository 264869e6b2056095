/*
 * Runs one blocking HTTP GET or POST over HttpURLConnection and wraps the status, headers and body
 * stream into a FusionResponse. The call method resolves the URL (client base URL first, then the
 * optional fusion.net.redirect rewrite), the timeouts and the headers, writes any POST body and
 * reads the reply. On 301 or 302 it calls itself again with a wrapper that swaps only the URL.
 * Cancellation is shared state: cancel sets a volatile flag and cancels every body in
 * cancelableList, while call checks the flag again after each blocking step and after each
 * registration.
 */
package com.zg.fusion.http.impl.call;

import com.zg.fusion.http.base.IFusionCall;
import com.zg.fusion.http.base.IFusionCallCallback;
import com.zg.fusion.http.base.IFusionCancelable;
import com.zg.fusion.http.base.IFusionRequest;
import com.zg.fusion.http.base.IFusionRequestBody;
import com.zg.fusion.http.base.IFusionResponse;
import com.zg.fusion.http.base.common.FusionCancelException;
import com.zg.fusion.http.impl.FusionClient;
import com.zg.fusion.http.impl.response.FusionResponse;
import com.zg.fusion.http.impl.response.FusionResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FusionCall implements IFusionCall, IFusionCancelable {
    /**
     * Key looked up in the request's extend map. A Boolean false keeps the client's default
     * headers out of the request.
     */
    public static final String EX_KEY_APPLY_CLIENT_HEADERS = "key_apply_client_headers";
    private volatile boolean canceled = false;
    /**
     * Holds the request and response bodies registered by call so that cancel can reach them. It
     * is guarded by cancelListLock, as is the canceled write in cancel.
     */
    private final List<IFusionCancelable> cancelableList = new ArrayList<>();
    private final Object cancelListLock = new Object();
    private final FusionClient client;

    static {
        // allow headers such as Content-Length to be set on HttpURLConnection
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    public FusionCall(FusionClient client) {
        this.client = client;
    }

    /**
     * Returns null for a null request and throws FusionCancelException if the call is already
     * canceled. Any other failure is printed and rethrown unchanged.
     */
    @Override
    public IFusionResponse call(IFusionRequest request) throws FusionCancelException, Throwable {
        if (isCanceled()) {
            throw new FusionCancelException("call canceled");
        }

        if (request == null) {
            return null;
        }

        OutputStream outputStream = null;
        InputStream inputStream = null;

        HttpURLConnection connection = null;

        try {
            // The base URL is prefixed first, so the redirect rewrite also applies to relative
            // URLs that become https ones.
            String remoteUrl = redirect(resolveUrl(request.getUrl()));
            // Values of zero or below fall back to the client's settings, and both go to
            // HttpURLConnection in milliseconds. For example, a request timeout of 0 uses
            // client.getTimeout(), while 3000 is kept.
            int connectTimeout = resolveTimeout(request.getTimeout());
            int readTimeout = resolveReadTimeout(request.getReadTimeout());

            Map<String, String> headers = resolveHeader(request);
            URL url = new URL(remoteUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Headers must be set before getOutputStream or getResponseCode opens the connection,
            // since setRequestProperty is rejected after that.
            injectionHeaderFor(connection, headers);

            if (isCanceled()) {
                throw new FusionCancelException("call canceled");
            }

            String method = request.getMethod();
            connection.setDoInput(true);
            //不使用缓存
            connection.setUseCaches(false);

            // POST matches in any letter case, but GET must be exactly uppercase. Every other
            // method is rejected before anything is sent.
            if ("POST".equalsIgnoreCase(method)) {
                connection.setRequestMethod(method);
                IFusionRequestBody body = request.getBody();
                if (body != null) {
                    // Registering under the lock and then checking the flag closes the race with
                    // cancel: either cancel finds the body in the list, or this check sees
                    // canceled already set.
                    synchronized (cancelListLock) {
                        cancelableList.add(body);
                    }
                    if (isCanceled()) {
                        throw new FusionCancelException("call canceled");
                    }
                    // A negative length means the size is unknown. Here setChunkedStreamingMode(0)
                    // uses the default chunk size, which matches the chunked Transfer-Encoding
                    // header chosen in resolveHeader.
                    if (body.getContentLength() < 0) {
                        connection.setChunkedStreamingMode(0);
                    }
                    connection.setDoOutput(true);
                    outputStream = connection.getOutputStream();
                    body.writeTo(outputStream);
                    outputStream.flush();
                }
            } else if ("GET".equals(method)) {
                connection.setRequestMethod(method);
            } else {
                throw new IllegalArgumentException("method not support : " + method);
            }

            int responseCode = connection.getResponseCode();

            if (isCanceled()) {
                throw new FusionCancelException("call canceled");
            }

            // The Location value passes through resolveUrl and redirect again in the recursive
            // call, so a value not starting with http gets the client base URL. The method,
            // headers and body are reused from the original request.
            if (responseCode == 301 || responseCode == 302) {
                String newUrl = connection.getHeaderField("Location");
                return call(new FusionRequestWrapper(request) {
                    @Override
                    public String getUrl() {
                        return newUrl;
                    }
                });
            }

            String message = connection.getResponseMessage();
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            // HttpURLConnection throws here for error statuses such as 404. In that case the body
            // is built on a null stream, while the code and headers are still returned.
            try {
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String contentType = connection.getContentType();
            // This is -1 when the header is absent or cannot be parsed, for example on a chunked
            // reply.
            long contentLength = getContentLengthLong(connection);
            String contentEncoding = connection.getContentEncoding();
            FusionResponseBody internalBody = new FusionResponseBody(inputStream, contentType, contentLength, contentEncoding);
            synchronized (cancelListLock) {
                cancelableList.add(internalBody);
            }

            if (isCanceled()) {
                throw new FusionCancelException("call canceled");
            }
            return new FusionResponse(request, responseCode, message, headerFields, internalBody);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Only cancellation disconnects the connection. Other failures are rethrown without
            // disconnecting.
            if (throwable instanceof FusionCancelException) {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Throwable t) {
                        throwable.printStackTrace();
                    }
                }
            }
            throw throwable;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The value is parsed as a long, so lengths above Integer.MAX_VALUE are kept. A missing header
     * makes parseLong fail on null, which yields -1.
     */
    private long getContentLengthLong(HttpURLConnection connection) {
        String contentLength = connection.getHeaderField("content-length");
        try {
            return Long.parseLong(contentLength);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void injectionHeaderFor(HttpURLConnection connection, Map<String, String> headers) {
        if (connection == null) {
            return;
        }
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> header : entries) {
                String key = header.getKey();
                String value = header.getValue();
                connection.setRequestProperty(key, value);
            }
        }
    }

    private int resolveTimeout(int timeout) {
        if (timeout <= 0) {
            return client.getTimeout();
        }
        return timeout;
    }

    private int resolveReadTimeout(int readTimeout) {
        if (readTimeout <= 0) {
            return client.getReadTimeout();
        }
        return readTimeout;
    }

    /**
     * Builds headers in rising precedence: client defaults, then request headers, then values
     * taken from the body. For example, a body of length 42 sets Content-Length 42 and drops any
     * Transfer-Encoding, while length -1 sets Transfer-Encoding chunked and drops Content-Length.
     * A non-null body content type overrides any earlier Content-Type.
     */
    private Map<String, String> resolveHeader(IFusionRequest request) {
        Map<String, String> actualHeaders = new HashMap<>();
        Map<String, String> headers = request.getHeaders();
        Map<String, Object> exHeaders = request.getExtend();
        IFusionRequestBody body = request.getBody();

        boolean applyClientHeaders = true;
        if (exHeaders != null && !exHeaders.isEmpty()) {
            Object o = exHeaders.get(EX_KEY_APPLY_CLIENT_HEADERS);
            // Values that are not Boolean are ignored, which leaves the client defaults in use.
            if (o instanceof Boolean) {
                applyClientHeaders = (boolean) o;
            }
        }

        if (applyClientHeaders) {
            Map<String, String> defaultHeader = client.getDefaultHeader();
            if (defaultHeader != null && !defaultHeader.isEmpty()) {
                actualHeaders.putAll(defaultHeader);
            }
        }

        if (headers != null && !headers.isEmpty()) {
            actualHeaders.putAll(headers);
        }

        if (body != null) {
            long contentLength = body.getContentLength();
            
            if(contentLength >= 0){
                actualHeaders.put("Content-Length", String.valueOf(contentLength));
                actualHeaders.remove("Transfer-Encoding");
            }else {
                actualHeaders.put("Transfer-Encoding", "chunked");
                actualHeaders.remove("Content-Length");
            }
            
            String contentType = body.getContentType();
            if (contentType != null) {
                actualHeaders.put("Content-Type", contentType);
            }
        }

        return actualHeaders;
    }

    /**
     * A URL not starting with http is joined to the base by plain concatenation, with no slash
     * handling: base srv/ plus a gives srv/a. Null or empty URLs, and any URL when the base is
     * empty, pass through unchanged.
     */
    private String resolveUrl(String url) {
        if (isEmpty(url)) {
            return url;
        }

        if (!url.startsWith("http")) {
            String baseUrl = client.getBaseUrl();
            if (!isEmpty(baseUrl)) {
                return baseUrl + url;
            }
            return url;
        } else {
            return url;
        }
    }

    /**
     * With the system property fusion.net.redirect set (e.g. http://127.0.0.1:8765/), a URL
     * https://HOST/REST is sent to &lt;redirect&gt;HOST/REST, so that one local server can tell the
     * hosts apart by the first path segment. Unset, nothing changes.
     */
    private String redirect(String url) {
        String redirect = System.getProperty("fusion.net.redirect");
        if (isEmpty(redirect) || isEmpty(url) || !url.startsWith("https://")) {
            return url;
        }
        return redirect + url.substring("https://".length());
    }

    private boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Async calls are rejected, so only the blocking call(IFusionRequest) can be used.
     */
    @Override
    public void call(IFusionCallCallback callback) {
        throw new UnsupportedOperationException("FusionCall dose not support async call for now !!!");
    }

    /**
     * Sets the flag inside the lock so that no later registration goes unnoticed. It then cancels
     * and removes each registered body, printing a failure and going on to the next. The
     * connection itself is disconnected by the running call once it sees the flag.
     */
    @Override
    public void cancel() {
        synchronized (cancelListLock) {
            canceled = true;
            Iterator<IFusionCancelable> it = cancelableList.iterator();
            while (it.hasNext()) {
                try {
                    IFusionCancelable cancelable = it.next();
                    cancelable.cancel();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                it.remove();
            }
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
