/*
 * Serves every POST through one handler: the first path segment picks the host, ct and ac come
 * from the query, and p is decrypted with a key derived from ts before the call is logged in
 * requests and routed. Each route reads or writes the in-memory accounts, SMS codes, sessions and
 * orders, so calls have an order. sendCode must come before a mode 1 login or register, a login or
 * register before verifyLogin can match its sign, and makeOrder before markPaid or checkOrder. A
 * reply with data gets a fresh ts and is encrypted under it; GET requests only echo the host name.
 */
package com.zg.stub.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's own server (config, sign-in, orders, logs), which cannot be had here.
 * It listens on 127.0.0.1 only; the SDK reaches it through the system property
 * fusion.net.redirect = {@link #baseUrl}, which turns https://HOST/?ct=..&ac=.. into
 * BASE/HOST/?ct=..&ac=.., so the first path segment tells the hosts apart. Requests carry their
 * parameters as p (JSON, AES with the key scheme of that host) and ts; answers are
 * {"code","msg","data":{"d","ts"}} encrypted the same way. Accounts, SMS codes, sessions and
 * orders are kept in memory; the public fields are the settings a test may change. Billing
 * answers unpaid: an order stays unpaid until {@link #markPaid} is called.
 */
public class SdkServerStub {
    public static final String FUSION_HOST = "sdkapi.example";
    public static final String ZG_API_HOST = "sdkapi.sdk-host.example";
    public static final String ZG_LOG_HOST = "sdklog.sdk-host.example";
    public static final String ZG_FUSION_HOST = "fusionapi.sdk-host.example";
    public static final String DEFAULT_KEFU = "123456789_请联系客服qq:123456789";
    private static final Gson GSON = new Gson();
    private static final String SECRET = "stand-in-secret";

    public final String baseUrl;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(10000);

    /** Every request, as "host ct/ac {params}", oldest first. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * When set, get_setting on the fusion host answers HTTP 500 only after the call has been
     * logged, so count still sees the request although no settings come back.
     */
    public volatile boolean failGetSetting;
    public volatile Map<String, Object> initNotice;
    public volatile Map<String, Object> spread;
    public volatile boolean cutPay;
    public volatile String kefu = DEFAULT_KEFU;
    public volatile String darkLogo = "";
    public volatile String onlineTimeCode = "10010";
    public volatile int loginRealNameCfg;
    public volatile int riskTipsMode;
    public volatile int regUiCfg;
    public volatile int chargeRealNameCfg;
    public volatile int chargeAmountLimitMode;
    public volatile int chargeUnderAgeType;
    public volatile boolean packageLimited;
    public volatile int accountStrategy = 2;
    public final Set<String> bannedUsers = ConcurrentHashMap.newKeySet();
    public final Map<String, Object> agreement = new ConcurrentHashMap<>();

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final String oaidCert;
    private volatile String lastOrderId;

    static final class Account {
        String userId;
        String name;
        String password;
        String phone = "";
        String realNameStatus = "0";
        int age;
        String isAuto = "false";
        boolean loggedInBefore;
    }

    static final class Order {
        String orderId;
        String userId;
        String amount;
        volatile String type;
        volatile boolean paid;
        volatile boolean firstPay;
    }

    /** One answer: code "0" with data, or another code with a message. */
    static final class Reply {
        final String code;
        final String msg;
        final Object data;

        Reply(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        static Reply ok(Object data) {
            return new Reply("0", "ok", data);
        }

        static Reply fail(String code, String msg) {
            return new Reply(code, msg, null);
        }
    }

    private SdkServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The OAID cert is random bytes wrapped in certificate armour and Base64-encoded again; it
        // is made once per server and is no usable certificate.
        oaidCert = Base64.getEncoder().encodeToString(("-----BEGIN CERTIFICATE-----\n"
                + Base64.getEncoder().encodeToString(randomBytes(48)) + "\n-----END CERTIFICATE-----\n")
                .getBytes(StandardCharsets.UTF_8));
        agreement.put("version", 1);
        agreement.put("show_agreement", true);
        agreement.put("content", "<p>请阅读并同意<a href=\"" + baseUrl + "pages/agreement\">用户协议</a>与<a href=\""
                + baseUrl + "pages/privacy\">隐私政策</a></p>");
        agreement.put("show_permission_intro", false);
        agreement.put("request_permission", false);
    }

    /** Starts on a free port of 127.0.0.1. */
    public static SdkServerStub start() throws IOException {
        return new SdkServerStub(0);
    }

    public static void main(String[] args) throws IOException {
        SdkServerStub stub = new SdkServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("SDK server stand-in at " + stub.baseUrl + " (use -Dfusion.net.redirect=" + stub.baseUrl + ")");
    }

    /** The last code sent to this phone, as the phone would receive it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public String lastOrderId() {
        return lastOrderId;
    }

    /**
     * Billing's part: marks a made order paid, by the way the player paid as the order check
     * types it: "0" WeChat, "12" Alipay.
     */
    public synchronized void markPaid(String orderId, String type) {
        Order order = orders.get(orderId);
        order.type = type;
        // The order counts as a first payment only if this user had no paid order yet; this runs
        // before paid is set, so the order does not count itself, and checkOrder reports the
        // result as equal_date.
        order.firstPay = orders.values().stream().noneMatch(o -> o.paid && o.userId.equals(order.userId));
        order.paid = true;
    }

    /** How many requests went to host with this ct/ac. */
    public long count(String host, String ctAc) {
        return requests.stream().filter(r -> r.startsWith(host + " " + ctAc + " ")).count();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/", 3);
            String host = path.length > 1 ? path[1] : "";
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 200, "text/html", "<html><body>" + host + "</body></html>");
                return;
            }
            boolean fusionScheme = FUSION_HOST.equals(host) || ZG_FUSION_HOST.equals(host);
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Map<String, String> params = form;
            if (form.containsKey("p") && form.containsKey("ts")) {
                String json = decrypt(form.get("p"), key(form.get("ts"), fusionScheme));
                params = GSON.fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
            }
            String ctAc = query.getOrDefault("ct", "") + "/" + query.getOrDefault("ac", "");
            requests.add(host + " " + ctAc + " " + params);
            if (FUSION_HOST.equals(host) && ctAc.equals("api_url/get_setting") && failGetSetting) {
                send(exchange, 500, "text/plain", "unavailable");
                return;
            }
            Reply reply = route(host, ctAc, params);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", reply.code);
            body.put("msg", reply.msg);
            if (reply.data != null) {
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                Map<String, String> data = new HashMap<>();
                data.put("d", encrypt(GSON.toJson(reply.data), key(ts, fusionScheme)));
                data.put("ts", ts);
                body.put("data", data);
            }
            send(exchange, 200, "application/json", GSON.toJson(body));
        } catch (Throwable t) {
            t.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(t));
        }
    }

    private Reply route(String host, String ctAc, Map<String, String> p) {
        switch (host + " " + ctAc) {
            case FUSION_HOST + " api_url/get_setting":
                return Reply.ok(settings());
            case FUSION_HOST + " init/":
                return Reply.ok(fusionInit(p));
            case FUSION_HOST + " spread/index":
                return Reply.ok(mapOf("spread", spread));
            case FUSION_HOST + " agreement/get_agreement":
                return Reply.ok(agreement);
            case FUSION_HOST + " android/get_oaid_cert":
                return Reply.ok(mapOf("cert", oaidCert));
            case FUSION_HOST + " user/login":
                return verifyLogin(GSON.fromJson(p.get("data"), new TypeToken<Map<String, String>>() {
                }.getType()));
            case FUSION_HOST + " user/forbids":
                return Reply.ok(mapOf("banned", bannedUsers.contains(p.get("user_id")), "code", "10017", "msg", "账号已被封禁"));
            case FUSION_HOST + " init/restrict_package":
                return Reply.ok(mapOf("restrict_package", mapOf("res_status", packageLimited ? "1" : "0", "message", "此安装包已被限制")));
            case FUSION_HOST + " pay/make_order":
                return makeOrder(p);
            case FUSION_HOST + " order_new/check_h5":
            case ZG_FUSION_HOST + " order/check_h5":
                return checkOrder(p);
            case ZG_API_HOST + " init/":
                return Reply.ok(zgInit());
            case ZG_API_HOST + " send_code/":
                return sendCode(p.get("phone"));
            case ZG_API_HOST + " user/login":
                return login(p);
            case ZG_API_HOST + " user/register":
                return register(p);
            case ZG_API_HOST + " user/real_name":
                return realName(p);
            case ZG_API_HOST + " user/bind_phone":
                return bindPhone(p);
            case ZG_API_HOST + " user/user_online_time":
                return new Reply(onlineTimeCode, "10010".equals(onlineTimeCode) ? "ok" : "您已达到防沉迷限制", null);
            case ZG_API_HOST + " user/charge_check":
                return Reply.ok(mapOf("charge_limit_cfg", mapOf("mode", chargeAmountLimitMode),
                        "charge_real_name_cfg", chargeRealNameCfg,
                        "charge_nonage_cfg", mapOf("type", chargeUnderAgeType, "msg", "未成年人暂不支持充值")));
            case ZG_API_HOST + " panel_info_config/index":
                return Reply.ok(panelInfo());
            default:
                // Role data, step and log reports, tf logs, crash reports: kept in requests.
                return Reply.ok(null);
        }
    }

    private Map<String, Object> settings() {
        // Every service address in the settings points back under baseUrl, so pages the SDK opens
        // from them also reach this server.
        return mapOf("hb", baseUrl + "hb/", "pfa", baseUrl + "pfa/", "pfl", baseUrl + "pfl/", "pfp", baseUrl + "notify/",
                "rha", baseUrl + "rha/", "user", baseUrl + "ucenter/", "zf", baseUrl + "wap/",
                "wechatH5PayReferer", baseUrl, "user_login_fail_tip_type", 2);
    }

    private Map<String, Object> fusionInit(Map<String, String> p) {
        return mapOf("tf_planid", p.get("tf_planid"), "tf_pfname", p.get("tf_pfname"), "package_id", p.get("package_id"),
                "is_register", "0", "is_debug", "0", "init_notice", initNotice, "pay_url", baseUrl + "wap/",
                "kefu_info", kefu, "restrict_package", mapOf("res_status", 0, "message", ""));
    }

    private Map<String, Object> zgInit() {
        return mapOf("help_url", baseUrl + "pages/help", "forget_url", kefu, "xieyi_url", baseUrl + "pages/agreement",
                "zhengce_url", baseUrl + "pages/privacy", "dark_logo", darkLogo, "pay_url_new", baseUrl + "zgpay/",
                "use_new_pay", true, "phone_auth", 1, "reg_ui_cfg", regUiCfg, "reg_auto_passwd_cfg", 1, "login_rw_permission_mode", 0,
                "account_login_show_protocol", 1, "phone_login_show_protocol", 1, "account_strategy", accountStrategy,
                "panel_info", panelInfo());
    }

    private Map<String, Object> panelInfo() {
        return mapOf("menuFlag", 203, "baseH5Page", baseUrl + "ucenter/", "giftPackDialog", "1", "extMenu", new ArrayList<>());
    }

    private Reply sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail("1", "手机号格式错误");
        }
        // Codes are never delivered anywhere: a test reads the six-digit code back through
        // smsCode, and the signed timeout, now plus 300 seconds, lets codeValid accept it for five
        // minutes.
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        String timeout = String.valueOf(System.currentTimeMillis() / 1000 + 300);
        return Reply.ok(mapOf("code_sign", md5(phone + code + timeout + SECRET), "timeout", timeout));
    }

    private boolean codeValid(Map<String, String> p, String phone) {
        String code = p.get("code");
        String timeout = p.get("code_timeout");
        return code != null && code.equals(smsCodes.get(phone)) && timeout != null
                && md5(phone + code + timeout + SECRET).equals(p.get("code_sign"))
                && Long.parseLong(timeout) >= System.currentTimeMillis() / 1000;
    }

    private Reply login(Map<String, String> p) {
        Account account;
        switch (String.valueOf(p.get("mode"))) {
            case "0":
                account = accounts.get(String.valueOf(p.get("account")));
                if (account == null || !account.password.equals(p.get("password"))) {
                    return Reply.fail("1", "账号或密码错误");
                }
                break;
            case "1":
                String phone = p.get("account");
                if (!codeValid(p, phone)) {
                    return Reply.fail("1", "验证码错误");
                }
                account = phoneAccount(phone);
                break;
            case "2":
                String token = String.valueOf(p.get("login_token"));
                // One-click login takes a token of the form jg. followed by the Base64 of a phone
                // number, and signs that phone in, creating its account on first use.
                if (!token.startsWith("jg.")) {
                    return Reply.fail("1", "一键登录失败");
                }
                account = phoneAccount(new String(Base64.getDecoder().decode(token.substring(3)), StandardCharsets.UTF_8));
                break;
            default:
                return Reply.fail("1", "不支持的登录方式");
        }
        return Reply.ok(userInfo(account));
    }

    private Account phoneAccount(String phone) {
        return accounts.computeIfAbsent(phone, k -> newAccount(phone, null, phone));
    }

    private Account newAccount(String name, String password, String phone) {
        Account account = new Account();
        account.userId = String.valueOf(ids.incrementAndGet());
        account.name = name;
        // Accounts made from a phone get a random hex password, which userInfo returns in the
        // login reply.
        account.password = password == null ? Long.toHexString(random.nextLong()) : password;
        account.phone = phone == null ? "" : phone;
        return account;
    }

    private Reply register(Map<String, String> p) {
        String name = p.get("account");
        if ("1".equals(p.get("mode")) && !codeValid(p, name)) {
            return Reply.fail("1", "验证码错误");
        }
        if (name == null || accounts.containsKey(name)) {
            return Reply.fail("20010", "账号已被注册");
        }
        Account account = newAccount(name, p.get("password"), "1".equals(p.get("mode")) ? name : null);
        account.isAuto = String.valueOf(p.getOrDefault("isauto", "false"));
        if (p.containsKey("real_name")) {
            Integer age = checkRealName(p.get("real_name"), p.get("id_number"));
            if (age == null) {
                return Reply.fail("1", "姓名或身份证号码错误");
            }
            account.realNameStatus = "1";
            account.age = age;
        }
        accounts.put(name, account);
        return Reply.ok(userInfo(account));
    }

    private Map<String, Object> userInfo(Account account) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        sessions.put(account.userId, md5(account.userId + timestamp + SECRET));
        boolean realNamed = "1".equals(account.realNameStatus);
        return mapOf("user_id", account.userId, "timestamp", timestamp, "sign", sessions.get(account.userId),
                "name", account.name, "password", account.password, "phone", account.phone, "email", "", "real_name_status", account.realNameStatus,
                "age", account.age, "charge_limit", "0", "login_real_name_cfg", realNamed ? 0 : loginRealNameCfg,
                "risk_tips_cfg", mapOf("mode", account.phone.isEmpty() ? riskTipsMode : 0, "showtype", 1),
                "isauto", account.isAuto, "panelInfo", panelInfo());
    }

    private Account byUserId(String userId) {
        return accounts.values().stream().filter(a -> a.userId.equals(userId)).findFirst().orElse(null);
    }

    /** Chinese resident id: 17 digits, then the ISO 7064 check digit; the age comes from its birth date. */
    static Integer checkRealName(String name, String idNumber) {
        if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,20}") || idNumber == null
                || !idNumber.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idNumber.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Reply realName(Map<String, String> p) {
        Account account = byUserId(p.get("user_id"));
        if (account == null) {
            return Reply.fail("1", "用户不存在");
        }
        if ("1".equals(account.realNameStatus)) {
            return Reply.fail("20001", "已实名认证");
        }
        Integer age = checkRealName(p.get("real_name"), p.get("id_number"));
        if (age == null) {
            return Reply.fail("1", "姓名或身份证号码错误");
        }
        account.realNameStatus = "1";
        account.age = age;
        return Reply.ok(mapOf("real_name_status", "1", "age", age));
    }

    private Reply bindPhone(Map<String, String> p) {
        Account account = byUserId(p.get("user_id"));
        String phone = p.get("phone");
        if (account == null || !codeValid(p, phone)) {
            return Reply.fail("1", "验证码错误");
        }
        account.phone = phone;
        return Reply.ok(mapOf("phone", phone, "send_phone_package", 0));
    }

    private Reply verifyLogin(Map<String, String> data) {
        String uid = data == null ? null : data.get("uid");
        Account account = byUserId(uid);
        // sessions holds only the latest sign per user, because userInfo overwrites it on each
        // login or register, so a sign from an earlier login fails here.
        if (account == null || !String.valueOf(sessions.get(uid)).equals(data.get("sign"))) {
            return Reply.fail("1", "登录校验失败");
        }
        if (bannedUsers.contains(uid)) {
            return Reply.fail("10017", "账号已被封禁");
        }
        // The first verifyLogin of an account reports registerAndLogin and every later one reports
        // login, however long ago the account was made.
        String type = account.loggedInBefore ? "login" : "registerAndLogin";
        account.loggedInBefore = true;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return Reply.ok(mapOf("user_id", uid, "new_sign", md5(uid + timestamp + SECRET + "fusion"), "timestamp", timestamp,
                "cp_ext", "", "age", String.valueOf(account.age), "ext", mapOf("type", type),
                "adultStatus", account.age >= 18 ? "1" : "0", "guid", md5(uid), "isVisitors", account.isAuto, "f_channel", ""));
    }

    private Reply makeOrder(Map<String, String> p) {
        if (byUserId(p.get("user_id")) == null) {
            return Reply.fail("1001", "用户不存在");
        }
        Order order = new Order();
        order.orderId = "F" + System.currentTimeMillis() + ids.incrementAndGet();
        order.userId = p.get("user_id");
        order.amount = p.get("amount");
        orders.put(order.orderId, order);
        lastOrderId = order.orderId;
        return Reply.ok(mapOf("is_cut_pay", cutPay, "chmethod_field", "", "order_id", order.orderId,
                "order_sign", md5(order.orderId + SECRET), "product_id", p.get("cp_product_id"), "ext", ""));
    }

    private Reply checkOrder(Map<String, String> p) {
        Order order = orders.get(String.valueOf(p.get("order_id")));
        if (order == null) {
            return Reply.fail("1", "订单不存在");
        }
        return Reply.ok(mapOf("type", order.type, "pay_status", order.paid ? 1 : 0, "money", order.amount, "amount", order.amount,
                "cp_order_id", p.get("cp_order_id"), "equal_date", order.firstPay ? "1" : "0"));
    }

    // ------------------------------------------------------------------------------ wire format

    /** Fusion hosts: the first 16 hex digits of md5(ts); Zg hosts: every 5th of md5(ts) repeated 8 times. */
    static String key(String ts, boolean fusionScheme) {
        String m = md5(ts);
        if (fusionScheme) {
            return m.substring(0, 16);
        }
        String s = m + m + m + m + m + m + m + m;
        StringBuilder key = new StringBuilder();
        for (int i = 0; key.length() < 16; i += 5) {
            key.append(s.charAt(i));
        }
        return key.toString();
    }

    static String encrypt(String plain, String key) throws Exception {
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(data.length + 15) / 16 * 16];
        System.arraycopy(data, 0, padded, 0, data.length);
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher(Cipher.ENCRYPT_MODE, key).doFinal(padded)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    static String decrypt(String hex, String key) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8).replace("\0", "");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new StringBuilder(key).reverse().toString().getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static Map<String, Object> mapOf(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
