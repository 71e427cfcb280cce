/*
 * BackendStandIn: a stand-in for the SDK's backend server, for tests and the example game.
 *
 * The real server (accounts, sign-in, orders, real-name, play time) cannot be had here. This is a
 * small HTTP server on 127.0.0.1, built from the JDK alone, that answers every path the SDK's
 * http/WebApi calls. Point the SDK at it with WebApi.BASE_URL = backend.getBaseUrl().
 *
 * Every answer is computed from the request and the state kept here: accounts and passwords,
 * visitor accounts, issued SMS codes, sessions, the logged-in user per session, orders, real-name
 * records, role info, counted play time and uploaded avatars. Replies use the SDK's envelope
 * {"result": bool, "msg": string, "code": int, "data": {...}}; "data" is always a JSON object, so
 * the SDK keeps "code" on failures too (201/202/203 play time, 204 platform coins short).
 *
 * Orders stay unpaid: only a test's own call to markPaid() pays one (or a platform-coin balance a
 * test granted with setCoins()). Settings are plain setters with plain defaults; tests read the
 * state back through plain getters (lastParams(path), lastSmsCode(phone), account(name), ...).
 *
 * Run alone: java com.galrelor.stubs.BackendStandIn [port]   (port 0 or none: any free port)
 */
package com.galrelor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    // Paths as WebApi defines them (BASE_URL + path).
    public static final String SDK_INIT = "Api/Common/SdkInit";
    public static final String FUSION_INIT = "Api/Common/FusionInit";
    public static final String SDK_UPDATE = "Api/Common/SdkUpdate";
    public static final String REQUEST_SMS = "Api/Common/RequestSMS";
    public static final String REGISTER = "Api/Common/Register";
    public static final String LOGIN = "Api/Common/Login";
    public static final String FB_LOGIN = "Api/Common/FBLogin";
    public static final String LINE_LOGIN = "Api/Common/LineLogin";
    public static final String FUSION_LOGIN = "Api/Common/FusionLogin";
    public static final String HAS_VISITOR = "Api/common/HasVisitor";
    public static final String GET_PAY = "Api/Member/GetPay";
    public static final String CENTER_TO_PAY = "Api/Member/CenterToPay";
    public static final String LOGOUT = "Api/Member/Loginout";
    public static final String GET_ORDER_STATUS = "Api/Member/GetOrderStatus";
    public static final String LOGIN_TIME = "Api/Member/login_time";
    public static final String CERTIFICATION = "Api/Member/Logshiming";
    public static final String FUSION_PAY = "Api/Member/FusionPay";
    public static final String ROLE_INFO = "Api/Rolemember/Roleinfo";
    public static final String AVATAR_UPLOAD = "Api/Game/avatarUpload";
    public static final String MEMBER_INFO = "home/Rolemember/memberinfo";
    public static final String VER_BACK = "Api/PayBack/VerBack";
    public static final String CURRENCY = "Api/PayBack/getPayconfig";
    public static final String AUTH_CODE = "Api/Mycard/getAuthCode";
    public static final String CHECK_MYCARD = "Api/Mycard/checkMycardPay";

    /** Paths whose form the SDK signs with SignUtil.sign (memberinfo uses signV2). */
    private static final List<String> SIGNED = Arrays.asList(SDK_INIT, FUSION_INIT, SDK_UPDATE, REQUEST_SMS,
            REGISTER, LOGIN, FB_LOGIN, LINE_LOGIN, FUSION_LOGIN, HAS_VISITOR, GET_PAY, CENTER_TO_PAY, LOGOUT,
            GET_ORDER_STATUS, LOGIN_TIME, FUSION_PAY, ROLE_INFO);

    /** Secret behind the channel tokens that ChannelSdkStandIn hands out and FusionLogin checks. */
    private static final String CHANNEL_SECRET = "channel-stand-in-secret";

    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");

    /** A registered, visitor, third-party or channel account. */
    public static final class Account {
        public final String uid;
        public volatile String uname;
        public volatile String password;
        public volatile boolean visitor;
        public volatile String udid = "";
        public volatile String realName = "";
        public volatile String idCard = "";
        public volatile boolean certified;
        /** Set by the is_adult form of certification, which carries no ID number. */
        public volatile Boolean adultFlag;
        public volatile int coins;
        public volatile int playedSeconds;
        public volatile byte[] avatar;
        public final Map<String, String> roleInfo = Collections.synchronizedMap(new LinkedHashMap<String, String>());

        Account(String uid, String uname, String password) {
            this.uid = uid;
            this.uname = uname;
            this.password = password;
        }

        /** Age from the ID number's birth date; 18 or 0 from an is_adult record; -1 when unknown. */
        public int age() {
            if (validIdCard(idCard)) {
                LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                return Period.between(birth, LocalDate.now()).getYears();
            }
            if (adultFlag != null) {
                return adultFlag ? 18 : 0;
            }
            return -1;
        }

        public boolean isAdult() {
            return certified && age() >= 18;
        }
    }

    /** An order from CenterToPay or FusionPay. */
    public static final class Order {
        public final String orderId;
        public final String billno;
        public final String uid;
        public final String amount;
        public final String payChar;
        public final boolean channel;
        public final long createTime;
        public final Map<String, String> params;
        public volatile boolean paid;

        Order(String orderId, String billno, String uid, String amount, String payChar, boolean channel,
              Map<String, String> params) {
            this.orderId = orderId;
            this.billno = billno;
            this.uid = uid;
            this.amount = amount;
            this.payChar = payChar;
            this.channel = channel;
            this.createTime = System.currentTimeMillis() / 1000;
            this.params = params;
        }
    }

    private static final class Session {
        final String sessid;
        final String token;
        String appid = "";
        String udid = "";
        String uid;
        String channelUser;

        Session(String sessid, String token) {
            this.sessid = sessid;
            this.token = token;
        }
    }

    /** One answer: the envelope's four fields. */
    private static final class Reply {
        final boolean result;
        final String msg;
        final int code;
        final Map<String, Object> data;

        Reply(boolean result, String msg, int code, Map<String, Object> data) {
            this.result = result;
            this.msg = msg;
            this.code = code;
            this.data = data == null ? new LinkedHashMap<String, Object>() : data;
        }
    }

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    // State.
    private final Map<String, Account> accountsByName = new LinkedHashMap<>();
    private final Map<String, Account> accountsByUid = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private String lastLoginUid;

    // Settings, with their defaults.
    private String appKey;                 // null: signatures are not checked
    private String latestVersion;          // null: no update offered
    private boolean updateForced;
    private boolean changeSdk;
    private boolean paySelf;
    private boolean autoLogin = true;
    private boolean floatWindow = true;
    private boolean askRealName;
    private boolean mustRealName;
    private boolean visitorMustRealName;
    private int visitorLimitSeconds;       // 0: no limit
    private int uncertifiedLimitSeconds;   // 0: no limit
    private int minorLimitSeconds;         // 0: no limit
    private int playTimeStep = 600;
    private List<String> payChars = new ArrayList<>(Arrays.asList("credit", "alipaywap", "wechat", "platform"));
    private final Map<String, String> rates = new HashMap<>();
    private String qq = "800012345";
    private String phone = "400-000-0000";

    public BackendStandIn(int port) {
        this.requestedPort = port;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendStandIn backend = new BackendStandIn(port).start();
        System.out.println(backend.getBaseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ lifecycle

    public synchronized BackendStandIn start() throws IOException {
        if (server != null) {
            return this;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        // The server's dispatcher thread takes the daemon flag of the thread that starts it, so a
        // test that forgets stop() does not keep the JVM alive.
        final HttpServer toStart = server;
        Thread starter = new Thread(toStart::start, "backend-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized int getPort() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ — the value for WebApi.BASE_URL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ------------------------------------------------------------------ settings

    /** The app key to check signatures with; null (the default) checks none. */
    public synchronized void setAppKey(String appKey) { this.appKey = appKey; }

    /** Offer an update to every app whose pkversion is lower than latestVersion; null offers none. */
    public synchronized void setUpdate(String latestVersion, boolean forced) {
        this.latestVersion = latestVersion;
        this.updateForced = forced;
    }

    /** FusionInit answers changesdk "1": the SDK switches from the channel to its own path. */
    public synchronized void setChangeSdk(boolean changeSdk) { this.changeSdk = changeSdk; }

    /** FusionPay answers payself "1": the channel order is paid through the SDK's own pay screens. */
    public synchronized void setPaySelf(boolean paySelf) { this.paySelf = paySelf; }

    /** SdkInit notautologin: false sends 1, and the SDK never logs in the last account by itself. */
    public synchronized void setAutoLogin(boolean autoLogin) { this.autoLogin = autoLogin; }

    /** SdkInit sdkfloat. */
    public synchronized void setFloatWindow(boolean floatWindow) { this.floatWindow = floatWindow; }

    /**
     * Real-name policy for logins of uncertified, non-visitor accounts: ask gives a certification
     * URL ("valid") so the SDK shows its form; must makes certification mandatory. Default: neither.
     */
    public synchronized void setRealNameCheck(boolean ask, boolean must) {
        this.askRealName = ask;
        this.mustRealName = must;
    }

    /** Visitor logins answer must_real_name: the SDK sends the visitor to phone registration. */
    public synchronized void setVisitorMustRealName(boolean must) { this.visitorMustRealName = must; }

    /**
     * Play-time limits in seconds (0: none). Reaching one makes login_time fail with code 203
     * (visitor), 201 (not certified) or 400 (certified minor: exit only).
     */
    public synchronized void setPlayTimeLimits(int visitorSeconds, int uncertifiedSeconds, int minorSeconds) {
        this.visitorLimitSeconds = visitorSeconds;
        this.uncertifiedLimitSeconds = uncertifiedSeconds;
        this.minorLimitSeconds = minorSeconds;
    }

    /** Seconds each login_time report counts (default 600, the SDK's upload interval). */
    public synchronized void setPlayTimeStep(int seconds) { this.playTimeStep = seconds; }

    /** The pay modes (paychar) GetPay lists and CenterToPay accepts. */
    public synchronized void setPayChars(String... payChars) { this.payChars = new ArrayList<>(Arrays.asList(payChars)); }

    /** A currency rate for getPayconfig (currencyConvert). Same-currency rates are 1 without this. */
    public synchronized void setRate(String from, String to, String rate) { rates.put(from + ">" + to, rate); }

    /** SdkInit qq and phone (customer service shown on the pay screen). */
    public synchronized void setService(String qq, String phone) {
        this.qq = qq;
        this.phone = phone;
    }

    /** Platform-coin balance of a user (by uid or name); 1 coin pays 1 unit of amount. */
    public synchronized void setCoins(String uidOrName, int coins) {
        requireAccount(uidOrName).coins = coins;
    }

    /** Play time already counted for a user. */
    public synchronized void setPlayedSeconds(String uidOrName, int seconds) {
        requireAccount(uidOrName).playedSeconds = seconds;
    }

    /** A registered account made directly (no real name); returns its uid. */
    public synchronized String addAccount(String uname, String password) {
        if (accountsByName.containsKey(uname)) {
            throw new IllegalArgumentException("name taken: " + uname);
        }
        return newAccount(uname, password).uid;
    }

    /** Records a real name for a user, as certification would. */
    public synchronized void certify(String uidOrName, String realName, String idCard) {
        Account a = requireAccount(uidOrName);
        a.realName = realName;
        a.idCard = idCard;
        a.certified = true;
    }

    /** Ends every session of a user, as a sign-out elsewhere would: login_time then answers 202. */
    public synchronized void signOut(String uidOrName) {
        String uid = requireAccount(uidOrName).uid;
        for (Session s : sessions.values()) {
            if (uid.equals(s.uid)) {
                s.uid = null;
                s.channelUser = null;
            }
        }
    }

    /** Marks an order paid, by its order id or the game's bill number; false if none is found. */
    public synchronized boolean markPaid(String orderIdOrBillno) {
        Order o = findOrder(orderIdOrBillno);
        if (o == null) {
            return false;
        }
        o.paid = true;
        return true;
    }

    // ------------------------------------------------------------------ getters

    /** The form fields (and multipart string parts) of the last request to a path, or null. */
    public synchronized Map<String, String> lastParams(String path) {
        Map<String, String> p = lastParams.get(path);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    public synchronized int requestCount(String path) {
        Integer n = requestCounts.get(path);
        return n == null ? 0 : n;
    }

    /** The last code issued for a phone number by RequestSMS and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    /** An account by uid or name, or null. */
    public synchronized Account account(String uidOrName) {
        Account a = accountsByUid.get(uidOrName);
        return a != null ? a : accountsByName.get(uidOrName);
    }

    public synchronized List<Account> accounts() { return new ArrayList<>(accountsByUid.values()); }

    /** The uid of the last successful sign-in of any kind, or null. */
    public synchronized String lastLoginUid() { return lastLoginUid; }

    /** The uid signed in on a session (sessid from SdkInit), or null. */
    public synchronized String loggedInUid(String sessid) {
        Session s = sessions.get(sessid);
        return s == null ? null : s.uid;
    }

    public synchronized Order order(String orderIdOrBillno) { return findOrder(orderIdOrBillno); }

    public synchronized List<Order> orders() { return new ArrayList<>(orders.values()); }

    public synchronized Order lastOrder() {
        Order last = null;
        for (Order o : orders.values()) {
            last = o;
        }
        return last;
    }

    /** Role info last uploaded for a user (serverid, servername, roleid, rolename, rolelevel). */
    public synchronized Map<String, String> roleInfo(String uidOrName) {
        Account a = account(uidOrName);
        return a == null ? null : new LinkedHashMap<>(a.roleInfo);
    }

    public synchronized int playedSeconds(String uidOrName) {
        Account a = account(uidOrName);
        return a == null ? 0 : a.playedSeconds;
    }

    public synchronized byte[] avatar(String uidOrName) {
        Account a = account(uidOrName);
        return a == null ? null : a.avatar;
    }

    /** The token a channel login for userId must carry for FusionLogin to accept it. */
    public static String channelToken(String userId) {
        return md5(CHANNEL_SECRET + "|" + userId);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundaryOf(type), params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }

            if (path.startsWith("web/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path, params));
                return;
            }
            Reply reply;
            boolean known;
            synchronized (this) {
                lastParams.put(path, params);
                Integer n = requestCounts.get(path);
                requestCounts.put(path, n == null ? 1 : n + 1);
                known = isKnown(path);
                reply = known ? answer(path, params, files) : fail("Unknown endpoint: " + path);
            }
            send(ex, known ? 200 : 404, "application/json; charset=utf-8", envelope(reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    envelope(fail("Stand-in error: " + e)));
        } finally {
            ex.close();
        }
    }

    private static boolean isKnown(String path) {
        return SIGNED.contains(path) || path.equals(MEMBER_INFO) || path.equals(CERTIFICATION)
                || path.equals(AVATAR_UPLOAD) || path.equals(VER_BACK) || path.equals(CURRENCY)
                || path.equals(AUTH_CODE) || path.equals(CHECK_MYCARD);
    }

    private Reply answer(String path, Map<String, String> p, Map<String, byte[]> files) {
        if (appKey != null) {
            if (SIGNED.contains(path) && !signOk(p, false)) {
                return fail("Bad signature");
            }
            if (path.equals(MEMBER_INFO) && !signOk(p, true)) {
                return fail("Bad signature");
            }
        }
        switch (path) {
            case SDK_INIT:
            case FUSION_INIT:
                return init(p, path.equals(FUSION_INIT));
            case SDK_UPDATE:
                return update(p);
            case REQUEST_SMS:
                return requestSms(p);
            case REGISTER:
                return register(p);
            case LOGIN:
                return login(p);
            case FB_LOGIN:
                return socialLogin(p, "fb_");
            case LINE_LOGIN:
                return socialLogin(p, "line_");
            case FUSION_LOGIN:
                return fusionLogin(p);
            case HAS_VISITOR:
                return hasVisitor(p);
            case GET_PAY:
                return payConfig(p);
            case CENTER_TO_PAY:
                return centerToPay(p);
            case LOGOUT:
                return logout(p);
            case GET_ORDER_STATUS:
                return orderStatus(p);
            case LOGIN_TIME:
                return loginTime(p);
            case CERTIFICATION:
                return certification(p);
            case FUSION_PAY:
                return fusionPay(p);
            case ROLE_INFO:
                return roleInfo(p);
            case AVATAR_UPLOAD:
                return avatarUpload(p, files);
            case MEMBER_INFO:
                return memberInfo(p);
            case VER_BACK:
                return verBack(p);
            case CURRENCY:
                return currency(p);
            case AUTH_CODE:
                return authCode(p);
            case CHECK_MYCARD:
                return checkMycard(p);
            default:
                return fail("Unknown endpoint: " + path);
        }
    }

    // ------------------------------------------------------------------ endpoints

    private Reply init(Map<String, String> p, boolean fusion) {
        String appid = v(p, "appid");
        if (appid.isEmpty()) {
            return fail("appid is empty");
        }
        Session s = new Session(hex(16), hex(16));
        s.appid = appid;
        s.udid = v(p, "udid");
        sessions.put(s.sessid, s);
        String base = base();
        Map<String, Object> d = obj(
                "token", s.token,
                "sdkfloat", floatWindow,
                "sessid", s.sessid,
                "servicefloat", "1",
                "servicenew", "0",
                "qq", qq,
                "libaofloat", "1",
                "libaonew", "0",
                "tuijianfloat", "1",
                "gonggaofloat", "1",
                "announcement_new", "0",
                "phone", phone,
                "fpwd", base + "web/forgetpwd?appid=" + enc(appid),
                "fpwd_1", base + "web/forgetpwd?appid=" + enc(appid) + "&drawer=1",
                "notautologin", autoLogin ? 0 : 1,
                "changesdk", fusion && changeSdk ? "1" : "0",
                "userfloat", "1");
        return ok("Init ok", d);
    }

    private Reply update(Map<String, String> p) {
        String current = v(p, "pkversion");
        boolean offer = latestVersion != null && compareVersions(current, latestVersion) < 0;
        String base = base();
        return ok(offer ? "New version " + latestVersion : "Up to date", obj(
                "newversion", offer,
                "versionurl", offer ? base + "web/download?ver=" + enc(latestVersion) : "",
                "updatecontent", offer ? base + "web/update?from=" + enc(current) + "&to=" + enc(latestVersion) : "",
                "updatetype", offer && updateForced ? "1" : "0",
                "announcemenstatus", false,
                "announcementurl", ""));
    }

    private Reply requestSms(Map<String, String> p) {
        String mobile = v(p, "mobile").trim();
        if (mobile.isEmpty()) {
            return fail("Phone number is empty");
        }
        if (!mobile.matches("\\+?\\d{5,15}")) {
            return fail("Invalid phone number");
        }
        if ("1".equals(v(p, "type")) && accountsByName.containsKey(mobile)) {
            return fail("Phone number already registered");
        }
        // This stub sends no message to the phone: the code is only stored, for Register to match
        // and for tests to read through lastSmsCode.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return ok("Verify code sent", obj("mobile", mobile));
    }

    private Reply register(Map<String, String> p) {
        if ("1".equals(v(p, "visitor"))) {
            return visitorLogin(p);
        }
        String uname = v(p, "uname").trim();
        String password = v(p, "password");
        String verifyCode = v(p, "verifycode").trim();
        String trueName = v(p, "truename").trim();
        String idCard = v(p, "idcard").trim();
        boolean byPhone = !verifyCode.isEmpty();
        if (uname.isEmpty()) {
            return fail(byPhone ? "Phone number is empty" : "Account is empty");
        }
        if (byPhone) {
            if (!verifyCode.equals(smsCodes.get(uname))) {
                return fail("Wrong verify code");
            }
            // The SDK saves the verify code as this account's password, so it is kept as one.
            password = verifyCode;
        } else if (password.isEmpty()) {
            return fail("Password is empty");
        }
        if (accountsByName.containsKey(uname)) {
            return fail("Account name already taken");
        }
        if (!trueName.isEmpty() || !idCard.isEmpty()) {
            if (trueName.isEmpty()) {
                return fail("Real name is empty");
            }
            if (!validIdCard(idCard)) {
                return fail("Invalid ID number");
            }
        }
        Account a;
        String bindUid = p.get("uid");
        if (bindUid != null) {
            a = accountsByUid.get(bindUid);
            if (a == null || !a.visitor) {
                return fail("No visitor account to bind");
            }
            accountsByName.remove(a.uname);
            a.uname = uname;
            a.password = password;
            a.visitor = false;
            accountsByName.put(uname, a);
        } else {
            a = newAccount(uname, password);
        }
        if (byPhone) {
            smsCodes.remove(uname);
        }
        if (!trueName.isEmpty()) {
            a.realName = trueName;
            a.idCard = idCard;
            a.certified = true;
        }
        return ok("Registered", signIn(p, a, true));
    }

    private Reply visitorLogin(Map<String, String> p) {
        String udid = v(p, "udid");
        Account a = udid.isEmpty() ? null : visitorOf(udid);
        boolean created = a == null;
        if (created) {
            String uid = String.valueOf(nextUid++);
            a = new Account(uid, "guest" + uid, hex(4));
            a.visitor = true;
            a.udid = udid;
            accountsByUid.put(uid, a);
            accountsByName.put(a.uname, a);
        }
        return ok("Visitor signed in", signIn(p, a, created));
    }

    private Reply login(Map<String, String> p) {
        String uname = v(p, "uname").trim();
        String password = v(p, "password");
        if (uname.isEmpty() || password.isEmpty()) {
            return fail("Account or password is empty");
        }
        Account a = accountsByName.get(uname);
        if (a == null) {
            return fail("Account does not exist");
        }
        if (!a.password.equals(password)) {
            return fail("Wrong password");
        }
        return ok("Signed in", signIn(p, a, false));
    }

    private Reply socialLogin(Map<String, String> p, String prefix) {
        String userId = v(p, "userid").trim();
        if (userId.isEmpty()) {
            return fail("userid is empty");
        }
        Account a = accountsByName.get(prefix + userId);
        boolean created = a == null;
        if (created) {
            a = newAccount(prefix + userId, hex(4));
        }
        return ok("Signed in", signIn(p, a, created));
    }

    private Reply fusionLogin(Map<String, String> p) {
        String userId = channelUserOf(v(p, "verinfo"));
        if (userId == null) {
            return fail("Channel login could not be verified");
        }
        Account a = accountsByName.get("ch_" + userId);
        boolean created = a == null;
        if (created) {
            a = newAccount("ch_" + userId, hex(4));
        }
        Map<String, Object> d = signIn(p, a, created);
        Session s = sessions.get(v(p, "sessid"));
        if (s != null) {
            s.channelUser = userId;
        }
        return ok("Signed in", d);
    }

    private Reply hasVisitor(Map<String, String> p) {
        Session s = sessions.get(v(p, "sessid"));
        String udid = v(p, "udid").isEmpty() && s != null ? s.udid : v(p, "udid");
        Account a = udid.isEmpty() ? null : visitorOf(udid);
        if (a == null) {
            return fail("No visitor account on this device");
        }
        return ok("Visitor account found", obj("uid", a.uid));
    }

    private Reply payConfig(Map<String, String> p) {
        Account a = sessionUser(p);
        if (a == null) {
            return fail("Not signed in");
        }
        List<Object> list = new ArrayList<>();
        for (String c : payChars) {
            list.add(obj("payname", payName(c), "paychar", c, "paytype", String.valueOf(list.size() + 1),
                    "overdrawn", 0));
        }
        return ok("Pay config", obj(
                "glob", 0,
                "money", a.coins,
                "paylist", list,
                "rate", 1,
                "reward", new ArrayList<Object>(),
                "purl", base() + "web/topup?uid=" + a.uid,
                "activity", ""));
    }

    private Reply centerToPay(Map<String, String> p) {
        Account a = sessionUser(p);
        if (a == null) {
            return fail("Not signed in");
        }
        if (!v(p, "uid").isEmpty() && !v(p, "uid").equals(a.uid)) {
            return fail("uid does not match the signed-in user");
        }
        BigDecimal amount = amountOf(v(p, "amount"));
        if (amount == null) {
            return fail("Invalid amount");
        }
        String payChar = v(p, "paychar");
        if (payChar.isEmpty() || !payChars.contains(payChar)) {
            return fail("Pay mode not available: " + payChar);
        }
        boolean coins = "platform".equals(payChar);
        if (coins) {
            int cost = amount.setScale(0, RoundingMode.CEILING).intValue();
            if (a.coins < cost) {
                return new Reply(false, "Not enough platform coins (" + a.coins + " < " + cost + ")", 204, null);
            }
            a.coins -= cost;
        }
        Order o = newOrder(p, a, payChar, false);
        // Platform coins are the test-granted balance: paying with them pays the order.
        o.paid = coins;
        String base = base();
        return ok(coins ? "Paid with platform coins" : "Order created", obj(
                "Billno", o.orderId,
                "PayUrl", coins ? "" : base + "web/pay?order=" + o.orderId,
                "extinfo", obj(
                        "mz", o.amount,
                        "oid", o.orderId,
                        "sessid", v(p, "sessid"),
                        "wzm", "",
                        "sign", md5(o.orderId + o.uid + o.amount),
                        "spid", v(p, "appid"),
                        "spurl", base + "web/pay?order=" + o.orderId)));
    }

    private Reply fusionPay(Map<String, String> p) {
        Account a = sessionUser(p);
        if (a == null) {
            return fail("Not signed in");
        }
        String userId = channelUserOf(v(p, "verinfo"));
        Session s = sessions.get(v(p, "sessid"));
        if (userId == null || s == null || !userId.equals(s.channelUser)) {
            return fail("Channel login not verified for this session");
        }
        BigDecimal amount = amountOf(v(p, "amount"));
        if (amount == null) {
            return fail("Invalid amount");
        }
        Order o = newOrder(p, a, "channel", true);
        return ok("Order created", obj(
                "payself", paySelf ? "1" : "0",
                "uid", a.uid,
                "orderid", o.orderId,
                "purl", base() + "web/pay?order=" + o.orderId,
                "createtime", String.valueOf(o.createTime),
                "ordersign", md5(o.orderId + o.uid + o.amount),
                "ordernumber", o.orderId.substring(2),
                "accesskey", hex(8),
                "productid", v(p, "productName"),
                "googlepay", "0",
                "mycardpay", "0"));
    }

    private Reply orderStatus(Map<String, String> p) {
        String billno = v(p, "billno");
        if (billno.isEmpty()) {
            return fail("billno is empty");
        }
        Order o = findOrder(billno);
        if (o == null) {
            return fail("Order not found");
        }
        return ok(o.paid ? "Paid" : "Not paid", obj(
                "platformstatus", o.paid ? "0" : "1",
                "gamestatus", o.paid ? "0" : "1"));
    }

    private Reply logout(Map<String, String> p) {
        Session s = sessions.get(v(p, "sessid"));
        if (s == null || s.uid == null) {
            return fail("Not signed in");
        }
        String uid = s.uid;
        s.uid = null;
        s.channelUser = null;
        return ok("Signed out", obj("uid", uid));
    }

    private Reply loginTime(Map<String, String> p) {
        String uid = v(p, "uid");
        Account a = accountsByUid.get(uid);
        if (a == null) {
            return fail("Unknown user");
        }
        Session s = sessions.get(v(p, "sessid"));
        if (s == null || !uid.equals(s.uid)) {
            return new Reply(false, "Signed out; please sign in again", 202, null);
        }
        a.playedSeconds += playTimeStep;
        int played = a.playedSeconds;
        if (a.visitor && visitorLimitSeconds > 0 && played >= visitorLimitSeconds) {
            return new Reply(false, "Visitor play time is over; please register with your real name", 203, null);
        }
        if (!a.visitor && !a.certified && uncertifiedLimitSeconds > 0 && played >= uncertifiedLimitSeconds) {
            return new Reply(false, "Play time is over; please complete real-name certification", 201, null);
        }
        if (a.certified && !a.isAdult() && minorLimitSeconds > 0 && played >= minorLimitSeconds) {
            return fail("Play time for minors is over today");
        }
        return ok("Play time recorded", obj("played", played));
    }

    private Reply certification(Map<String, String> p) {
        Account a = sessionUser(p);
        if (a == null) {
            return fail("Not signed in");
        }
        if (a.certified) {
            return fail("Already certified");
        }
        if (p.containsKey("is_adult")) {
            a.adultFlag = Boolean.parseBoolean(v(p, "is_adult"));
        } else {
            String name = v(p, "realname").trim();
            String idCard = v(p, "idcard").trim();
            if (name.isEmpty() || idCard.isEmpty()) {
                return fail("Real name or ID number is empty");
            }
            if (!validIdCard(idCard)) {
                return fail("Invalid ID number");
            }
            a.realName = name;
            a.idCard = idCard;
        }
        a.certified = true;
        return ok("Certified", obj("logtime", needsPlayTime(a)));
    }

    private Reply memberInfo(Map<String, String> p) {
        Account a = accountsByUid.get(v(p, "uid"));
        if (a == null) {
            return fail("Unknown user");
        }
        return ok("Real-name info", obj(
                "usertype", a.certified ? "1" : "0",
                "age", Math.max(a.age(), 0),
                "normal", a.isAdult() ? "1" : "0"));
    }

    private Reply roleInfo(Map<String, String> p) {
        Account a = accountsByUid.get(v(p, "uid"));
        if (a == null) {
            return fail("Unknown user");
        }
        if (v(p, "roleid").isEmpty()) {
            return fail("roleid is empty");
        }
        for (String k : Arrays.asList("serverid", "servername", "roleid", "rolename", "rolelevel")) {
            a.roleInfo.put(k, v(p, k));
        }
        return ok("Role info saved", obj("roleid", v(p, "roleid")));
    }

    private Reply avatarUpload(Map<String, String> p, Map<String, byte[]> files) {
        Account a = sessionUser(p);
        if (a == null) {
            return fail("Not signed in");
        }
        byte[] image = files.get("avatar");
        if (image == null || image.length == 0) {
            return fail("No avatar file");
        }
        a.avatar = image;
        return ok("Avatar uploaded", obj("size", image.length));
    }

    private Reply verBack(Map<String, String> p) {
        String module = v(p, "vermodule");
        Order o;
        if ("mycard".equals(module)) {
            String orderId = authCodes.get(v(p, "authcode"));
            o = orderId == null ? null : orders.get(orderId);
        } else {
            String id = v(p, "orderId");
            if (id.isEmpty()) {
                id = v(p, "billno");
            }
            o = id.isEmpty() ? null : findOrder(id);
        }
        if (o == null) {
            return fail("Order not found");
        }
        if (!o.paid) {
            return fail("Payment not verified: the order is unpaid");
        }
        return ok("Payment verified", obj("orderid", o.orderId, "status", "0"));
    }

    private Reply authCode(Map<String, String> p) {
        String seq = v(p, "FacTradeSeq");
        if (seq.isEmpty() || v(p, "Amount").isEmpty()) {
            return fail("FacTradeSeq or Amount is empty");
        }
        Order o = findOrder(seq);
        if (o == null) {
            return fail("Order not found");
        }
        String code = hex(12);
        authCodes.put(code, o.orderId);
        return ok("Auth code issued", obj("authcode", code, "FacTradeSeq", seq, "Amount", v(p, "Amount"),
                "SandBoxMode", v(p, "SandBoxMode")));
    }

    private Reply checkMycard(Map<String, String> p) {
        String orderId = authCodes.get(v(p, "authcode"));
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) {
            return fail("Unknown auth code");
        }
        return ok(o.paid ? "Paid" : "Not paid", obj("orderid", o.orderId, "status", o.paid ? "0" : "1"));
    }

    private Reply currency(Map<String, String> p) {
        String from = v(p, "from").trim();
        String to = v(p, "to").trim();
        if (from.isEmpty() || to.isEmpty()) {
            return fail("Currency is empty");
        }
        String rate = from.equalsIgnoreCase(to) ? "1" : rates.get(from + ">" + to);
        if (rate == null) {
            return fail("No rate from " + from + " to " + to);
        }
        return ok("Rate", obj("from", from, "to", to, "rate", rate));
    }

    // ------------------------------------------------------------------ state helpers

    private Account newAccount(String uname, String password) {
        String uid = String.valueOf(nextUid++);
        Account a = new Account(uid, uname, password);
        accountsByUid.put(uid, a);
        accountsByName.put(uname, a);
        return a;
    }

    private Account requireAccount(String uidOrName) {
        Account a = account(uidOrName);
        if (a == null) {
            throw new IllegalArgumentException("no such account: " + uidOrName);
        }
        return a;
    }

    private Account visitorOf(String udid) {
        for (Account a : accountsByUid.values()) {
            if (a.visitor && udid.equals(a.udid)) {
                return a;
            }
        }
        return null;
    }

    private Account sessionUser(Map<String, String> p) {
        Session s = sessions.get(v(p, "sessid"));
        return s == null || s.uid == null ? null : accountsByUid.get(s.uid);
    }

    /** Binds the account to the request's session and builds the LoginInfo data. */
    private Map<String, Object> signIn(Map<String, String> p, Account a, boolean newUser) {
        String sessid = v(p, "sessid");
        if (!sessid.isEmpty()) {
            Session s = sessions.get(sessid);
            if (s == null) {
                s = new Session(sessid, v(p, "token"));
                sessions.put(sessid, s);
            }
            s.uid = a.uid;
            s.channelUser = null;
            if (!v(p, "udid").isEmpty()) {
                s.udid = v(p, "udid");
            }
        }
        lastLoginUid = a.uid;
        String base = base();
        String q = "?uid=" + a.uid + "&sessid=" + enc(sessid);
        boolean ask = !a.visitor && !a.certified && (askRealName || mustRealName);
        String pwd = Base64.getEncoder().encodeToString((a.password + a.uname + "29game").getBytes(StandardCharsets.UTF_8));
        return obj(
                "new_user", newUser,
                "gametoken", hex(16),
                "time", String.valueOf(System.currentTimeMillis() / 1000),
                "shiming", a.certified,
                "gameurl", base + "web/game" + q,
                "logtime", needsPlayTime(a),
                "valid", ask ? base + "web/realname" + q : "",
                "uid", a.uid,
                "pwd", pwd,
                "uname", a.uname,
                "must_real_name", a.visitor ? visitorMustRealName : (ask && mustRealName),
                "userurl", base + "web/user" + q,
                "orderurl", base + "web/orders" + q,
                "libaourl", base + "web/gifts" + q,
                "service", base + "web/service" + q,
                "tuijian", base + "web/recommend" + q,
                "float_url", base + "web/float" + q,
                "upload_url", base + AVATAR_UPLOAD,
                "gonggaourl", base + "web/notice" + q,
                "accountId", a.uid);
    }

    /** Play time is counted for visitors, uncertified accounts and minors. */
    private static boolean needsPlayTime(Account a) {
        return a.visitor || !a.isAdult();
    }

    private Order newOrder(Map<String, String> p, Account a, String payChar, boolean channel) {
        String orderId = String.format("SO%08d", nextOrder++);
        Order o = new Order(orderId, v(p, "billno"), a.uid, v(p, "amount").trim(), payChar, channel,
                new LinkedHashMap<>(p));
        orders.put(orderId, o);
        return o;
    }

    /** By order id, else the latest order with that game bill number. */
    private Order findOrder(String id) {
        Order o = orders.get(id);
        if (o != null) {
            return o;
        }
        for (Order each : orders.values()) {
            if (id.equals(each.billno)) {
                o = each;
            }
        }
        return o;
    }

    /** The channel user id in a channel login string (an object, or one wrapped in an array). */
    private static String channelUserOf(String verinfo) {
        String userId = jsonString(verinfo, "userid");
        String token = jsonString(verinfo, "token");
        if (userId == null || userId.isEmpty() || token == null || !token.equalsIgnoreCase(channelToken(userId))) {
            return null;
        }
        return userId;
    }

    /** The string value of a key in a JSON text, found by pattern (no JSON parser here). */
    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        String raw = m.group(1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c != '\\' || i + 1 >= raw.length()) {
                sb.append(c);
                continue;
            }
            char e = raw.charAt(++i);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 < raw.length()) {
                        sb.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    break;
                default: sb.append(e); // \" \\ \/
            }
        }
        return sb.toString();
    }

    private static boolean validIdCard(String idCard) {
        if (!ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return !birth.isAfter(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static BigDecimal amountOf(String s) {
        try {
            BigDecimal d = new BigDecimal(s.trim());
            return d.signum() > 0 ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String payName(String payChar) {
        switch (payChar) {
            case "credit": return "Credit card";
            case "alipaywap": return "Alipay";
            case "wechat": return "WeChat Pay";
            case "platform": return "Platform coins";
            case "union": return "UnionPay";
            case "deposit": return "Deposit";
            case "smspay": return "SMS";
            default: return payChar;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long xi = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long yi = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (xi != yi) {
                return xi < yi ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * SignUtil: values of all fields but "sign", sorted by name, joined (signV2: name=value joined
     * with "&"), then the app key; MD5 hex. The SDK signs a null value as "null" but sends it
     * empty, so each empty field is tried both ways.
     */
    private boolean signOk(Map<String, String> p, boolean v2) {
        String sent = p.get("sign");
        if (sent == null || sent.isEmpty()) {
            return false;
        }
        List<String> keys = new ArrayList<>(p.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            if (p.get(keys.get(i)).isEmpty()) {
                empty.add(i);
            }
        }
        int n = Math.min(empty.size(), 12);
        for (int mask = 0; mask < (1 << n); mask++) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                int e = empty.indexOf(i);
                String value = e >= 0 && e < n && (mask & (1 << e)) != 0 ? "null" : p.get(keys.get(i));
                if (v2) {
                    sb.append(i == 0 ? "" : "&").append(keys.get(i)).append('=');
                }
                sb.append(value);
            }
            sb.append(appKey);
            if (md5(sb.toString()).equalsIgnoreCase(sent)) {
                return true;
            }
        }
        return false;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ replies

    private static Reply ok(String msg, Map<String, Object> data) {
        return new Reply(true, msg, 200, data);
    }

    private static Reply fail(String msg) {
        return new Reply(false, msg, 400, null);
    }

    private static String envelope(Reply r) {
        return json(obj("result", r.result, "msg", r.msg, "code", r.code, "data", r.data));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A tiny JSON writer: maps, collections, strings, numbers, booleans and null. */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(first ? "" : ",");
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object each : (Collection<?>) o) {
                sb.append(first ? "" : ",");
                first = false;
                writeJson(sb, each);
            }
            sb.append(']');
        } else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }

    /** A plain page for the web URLs handed out (float window, pay page, forgot password, ...). */
    private static String page(String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(path)).append("</title></head><body><h1>").append(html(path))
                .append("</h1><p>Backend stand-in page.</p><ul>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append("<li>").append(html(e.getKey())).append(" = ").append(html(e.getValue())).append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ request parsing

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(val, "UTF-8"));
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String b = part.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    /** multipart/form-data: parts with a filename go to files, the others to params (UTF-8). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int headersEnd = indexOf(body, headerEnd, start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + headerEnd.length;
            int contentEnd = next - 2; // the CRLF before the delimiter
            byte[] content = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
            String name = dispositionValue(headers, "name");
            if (name != null) {
                if (dispositionValue(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String dispositionValue(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        if (m.find()) {
            return m.group(1);
        }
        m = Pattern.compile("(?i)[;\\s]" + key + "=([^;\\s]+)").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
