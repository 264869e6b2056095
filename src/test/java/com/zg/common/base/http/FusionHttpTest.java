/*
 * Checks the HTTP layer against real encryption and a local JDK HttpServer. The first test builds
 * encrypted response bodies for both response parsers and checks three things: data is decrypted
 * only under a success code, the code comes back as given, and a payload that does not decrypt
 * yields null rather than an exception. The second routes requests to the local server through the
 * fusion.net.redirect system property and checks the path it sees, a 200 body, a 404 turned into
 * an ErrorBean, a refused connection turned into a network error, and the JSON content type.
 */
package com.zg.common.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.error.network.FusionNetWorkErrorList;
import com.zg.common.base.http.api.CommonApi;
import com.zg.common.base.http.api.CommonWorkApi;
import com.zg.common.base.http.parse.FusionResponseParse;
import com.zg.common.base.work.FusionDefaultWorkClientLoader;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.http.base.common.FusionRequestBuilder;
import com.zg.fusion.http.base.common.FusionSampleJsonReqBody;
import com.zg.fusion.http.util.encode.Encryption;
import com.zg.sdk.http.parse.ZgResponseParse;
import com.zg.sdk.utils.EncoderUtil;
import com.zg.sdk.utils.StrUtil;
import com.zg.sdk.utils.ZgEncryptionUtil;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FusionHttpTest {
    /**
     * Form parameters shared by every request; filled once in initNet.
     */
    private static final Map<String, String> PARAMS = new HashMap<>();

    @BeforeClass
    public static void initNet() {
        // Both clients are set up once for the class, before any test sends a request.
        FusionNet.getInstance().initClient(FusionDefaultNetClientLoader.load());
        FusionWork.getInstance().initClient(FusionDefaultWorkClientLoader.load());
        PARAMS.put("game_id", "1");
        // A value with non-ASCII text and an ampersand, so the form body has to be encoded for it
        // to survive.
        PARAMS.put("name", "玩家 & co");
    }

    /**
     * Key for ZgEncryptionUtil: the MD5 of the timestamp written twice, then passed through
     * StrUtil.getEvenStr. The Fusion payload instead uses the first 16 characters of the same MD5.
     */
    private static String zgKey(String ts) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return StrUtil.getEvenStr(md5 + md5);
    }

    @Test
    public void responsesParseOnSuccessOnlyAndSwallowAnUndecryptablePayload() throws Throwable {
        String ts = "1700000000";
        String fusionD = Encryption.encrypt("{\"game_id\":\"7\"}", EncoderUtil.encodeByMD5(ts).substring(0, 16));
        String zgD = ZgEncryptionUtil.encrypt("{\"game_id\":\"8\"}", zgKey(ts));
        // Success template with numeric code 0; %s takes the payload, and ts is the same one the
        // keys were made from.
        String ok = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"d\":\"%s\",\"ts\":\"" + ts + "\"}}";

        assertEquals("7", FusionResponseParse.parseRow(String.format(ok, fusionD), JsonObject.class).get("game_id").getAsString());
        assertEquals("8", ZgResponseParse.parseRow(String.format(ok, zgD), JsonObject.class).get("game_id").getAsString());

        // Valid ciphertext under a failure code: the test expects null data, so data is decrypted
        // only on success.
        String failed = "{\"code\":\"1001\",\"msg\":\"no\",\"data\":{\"d\":\"" + fusionD + "\",\"ts\":\"" + ts + "\"}}";
        FusionBaseResponse<JsonObject> fusionFail = FusionResponseParse.parse(failed, JsonObject.class);
        assertFalse(fusionFail.isSuccess());
        assertEquals("1001", fusionFail.getCode());
        assertNull(fusionFail.getData());
        assertNull(ZgResponseParse.parse(failed, JsonObject.class).getData());

        // A payload that does not decrypt makes parseRow return null for both parsers instead of
        // throwing.
        assertNull(FusionResponseParse.parseRow(String.format(ok, "ZZ"), JsonObject.class));
        assertNull(ZgResponseParse.parseRow(String.format(ok, "ZZ"), JsonObject.class));
    }

    @Test
    public void redirectReachesTheLocalServerAndFailuresBecomeErrorBeans() throws Throwable {
        List<String> seen = new CopyOnWriteArrayList<>();
        List<String> contentTypes = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port. The handler records each URI and Content-Type and always
        // answers "hello", with 200 only for the path /sdkapi.example/ and 404 otherwise.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().toString());
            contentTypes.add(exchange.getRequestHeaders().getFirst("Content-Type"));
            boolean found = exchange.getRequestURI().getPath().equals("/sdkapi.example/");
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        int closedPort;
        // The port is bound and released at once, so no one is listening there when the third
        // request is sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // With the redirect set, the first URL arrives with its host as the first path segment, as
        // seen.get(0) checks.
        System.setProperty("fusion.net.redirect", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        List<Object> results = new CopyOnWriteArrayList<>();
        try {
            for (String url : new String[]{"https://sdkapi.example/?ct=init", "https://sdkapi.example/missing",
                    "http://127.0.0.1:" + closedPort + "/"}) {
                // Results are added in request order, so index 0 is the body, index 1 the 404's
                // ErrorBean and index 2 the refused connection.
                CommonWorkApi.postRequestWorker(CommonApi.commonPost(PARAMS).url(url).build())
                        .work(results::add, t -> results.add(FusionThrowableErrorParse.parseError(t)));
            }
            // A fourth request with a JSON body; it has no error handler, so any error would only
            // be logged.
            CommonWorkApi.postRequestWorker(FusionRequestBuilder.POST(new FusionSampleJsonReqBody("{\"game_id\":\"1\"}"))
                    .url("https://sdkapi.example/").build()).work(results::add);
        } finally {
            // Cleared and stopped in finally, so a failing request cannot leave the redirect set
            // for later tests.
            System.clearProperty("fusion.net.redirect");
            server.stop(0);
        }
        assertEquals("/sdkapi.example/?ct=init", seen.get(0));
        assertEquals("hello", ((String) results.get(0)).trim());
        assertEquals("SERVICE_404", ((ErrorBean) results.get(1)).getCode());
        assertSame(FusionNetWorkErrorList.ERROR_NETWORK_EXCEPTION, results.get(2));
        // The closed-port request never reaches the server, so this JSON request is the third one
        // the server sees.
        assertEquals("application/json", contentTypes.get(2));
    }
}
