// Stand-in for the vendor's account/sign-in server, which can't be had (see LocalServer).
// Registered accounts, issued verification codes and tokens live in memory.
package localserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Account paths (CloudAccountApi; ARP's raw verificationCode GET). They are served under any base
 * path (matched on the last path segment), as the account base URL comes from ConfigUtils. All
 * answers carry "error": "0" ok, "1" wrong verification code, "2" code expired, "5" access token
 * expired, "6" refresh token invalid, "7" no such account, "8" wrong password, "13" no
 * authorization code, "14" phone already registered, "30" access token unknown (replaced by a
 * later sign-in). Passwords are stored and compared exactly as they arrive (EncryptUtils output).
 */
public final class AccountPaths {
    /** Access token validity in seconds (TokenManager reads *_expire as seconds). */
    public static final long ACCESS_VALIDITY = 7200;
    /** Refresh token validity in seconds. */
    public static final long REFRESH_VALIDITY = 30L * 24 * 3600;
    /** Verification code validity in seconds. */
    public static final long CODE_VALIDITY = 300;

    /** One registered account; fields may be changed by tests. */
    public static final class Account {
        public final String phone;
        public final String uid;
        public final long registeredTime;
        public String mail;
        /** As the app sends it (EncryptUtils.encrypt output). */
        public String password;
        /** JSON text of the user info ("data" at register, e.g. {"nickname":"..."}). */
        public String userInfo;

        Account(String phone, String uid, String password, String userInfo) {
            this.phone = phone;
            this.uid = uid;
            this.password = password;
            this.userInfo = userInfo;
            this.registeredTime = System.currentTimeMillis();
        }
    }

    private static final class Token {
        final String phone;
        long issued;
        final long validity;

        Token(String phone, long validity) {
            this.phone = phone;
            this.issued = System.currentTimeMillis();
            this.validity = validity;
        }

        boolean expired() {
            return issued + validity * 1000 <= System.currentTimeMillis();
        }

        void expire() {
            issued = System.currentTimeMillis() - validity * 1000 - 1;
        }
    }

    private static final class Code {
        final String code;
        final long issued = System.currentTimeMillis();

        Code(String code) {
            this.code = code;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Code> CODES = new HashMap<>();
    private static final Map<String, Token> ACCESS = new HashMap<>();
    private static final Map<String, Token> REFRESH = new HashMap<>();
    /** Latest access / refresh token per phone. */
    private static final Map<String, String[]> CURRENT = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static int nextUid;

    private AccountPaths() {
    }

    static void register() {
        ACCOUNTS.clear();
        CODES.clear();
        ACCESS.clear();
        REFRESH.clear();
        CURRENT.clear();
        nextUid = 10001;
        LocalServer.routeTail("authorization", AccountPaths::authorization);
        LocalServer.routeTail("checkPhonenumber", AccountPaths::checkPhonenumber);
        LocalServer.routeTail("login", AccountPaths::login);
        LocalServer.routeTail("account", AccountPaths::registerAccount);
        LocalServer.routeTail("verificationCode", AccountPaths::verificationCode);
        LocalServer.routeTail("forgetpassword", AccountPaths::forgetPassword);
        LocalServer.routeTail("password", AccountPaths::password);
        LocalServer.routeTail("token", AccountPaths::token);
        LocalServer.routeTail("accountDetail", AccountPaths::accountDetail);
    }

    // ---- Java API (tests, start command) ----

    /** Registers an account; password as the app sends it (EncryptUtils.encrypt), nickname into userInfo. */
    public static Account addAccount(String phone, String password, String nickname) {
        synchronized (LocalServer.LOCK) {
            Account account = new Account(phone, String.valueOf(nextUid++), password,
                Json.toJson(Json.obj("nickname", nickname)));
            ACCOUNTS.put(phone, account);
            return account;
        }
    }

    /** The account registered under the phone, or null. */
    public static Account account(String phone) {
        synchronized (LocalServer.LOCK) {
            return ACCOUNTS.get(phone);
        }
    }

    /** The last verification code issued for the phone (and not yet used), or null. */
    public static String verificationCode(String phone) {
        synchronized (LocalServer.LOCK) {
            Code code = CODES.get(phone);
            return code == null ? null : code.code;
        }
    }

    /** Signs the account in as the login path does; returns {access token, refresh token}. */
    public static String[] signIn(String phone) {
        synchronized (LocalServer.LOCK) {
            return issueTokens(phone);
        }
    }

    /** The current access token of the phone, or null. */
    public static String accessToken(String phone) {
        synchronized (LocalServer.LOCK) {
            String[] tokens = CURRENT.get(phone);
            return tokens == null ? null : tokens[0];
        }
    }

    /** Makes the phone's current access token expired: paths answer "5" until the app refreshes it. */
    public static void expireAccessToken(String phone) {
        synchronized (LocalServer.LOCK) {
            String[] tokens = CURRENT.get(phone);
            if (tokens != null) {
                ACCESS.get(tokens[0]).expire();
            }
        }
    }

    /** Makes the phone's refresh token expired: the token path then answers "6". */
    public static void expireRefreshToken(String phone) {
        synchronized (LocalServer.LOCK) {
            String[] tokens = CURRENT.get(phone);
            if (tokens != null) {
                REFRESH.get(tokens[1]).expire();
            }
        }
    }

    // ---- for the other path files (caller holds LOCK) ----

    /** null when the access token is valid, else the error code: "5" expired, "30" unknown. */
    static String tokenError(String accessToken) {
        Token token = accessToken == null ? null : ACCESS.get(accessToken);
        if (token == null) {
            return "30";
        }
        return token.expired() ? "5" : null;
    }

    /** The phone the valid access token belongs to, or null. */
    static String userOf(String accessToken) {
        return tokenError(accessToken) == null ? ACCESS.get(accessToken).phone : null;
    }

    /** The BaseResponse-style answer for a token that isn't valid. */
    static Map<String, Object> tokenFailure(String accessToken) {
        String code = tokenError(accessToken);
        return Json.error(code, "5".equals(code) ? "token expired" : "token invalid");
    }

    // ---- paths ----

    private static String[] issueTokens(String phone) {
        String[] old = CURRENT.get(phone);
        if (old != null) {
            // A new sign-in replaces the old one: its tokens become unknown ("30" / "6").
            ACCESS.remove(old[0]);
            REFRESH.remove(old[1]);
        }
        String access = newToken();
        String refresh = newToken();
        ACCESS.put(access, new Token(phone, ACCESS_VALIDITY));
        REFRESH.put(refresh, new Token(phone, REFRESH_VALIDITY));
        CURRENT.put(phone, new String[] {access, refresh});
        return new String[] {access, refresh};
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** null when the verification code matches the one issued, else "1" wrong / "2" expired. */
    private static String codeError(String phone, String code) {
        Code issued = CODES.get(phone);
        if (issued == null || !issued.code.equals(code)) {
            return "1";
        }
        if (issued.issued + CODE_VALIDITY * 1000 <= System.currentTimeMillis()) {
            return "2";
        }
        return null;
    }

    private static LocalServer.Reply authorization(LocalServer.Request r) {
        if (r.param("client_id").isEmpty()) {
            return LocalServer.Reply.json(Json.error("13", "client_id missing"));
        }
        // Codes are not checked later beyond being present: the app keeps its code in prefs
        // across runs, while this server's memory starts empty.
        return LocalServer.Reply.json(Json.obj("error", "0", "authorizationcode", newToken()));
    }

    private static LocalServer.Reply checkPhonenumber(LocalServer.Request r) {
        if (r.param("authorizationcode").isEmpty()) {
            return LocalServer.Reply.json(Json.error("13", "authorizationcode missing"));
        }
        boolean registered = ACCOUNTS.containsKey(r.param("phonenumber"));
        return LocalServer.Reply.json(Json.error(registered ? "14" : "0",
            registered ? "registered" : "not registered"));
    }

    private static LocalServer.Reply login(LocalServer.Request r) {
        if (r.param("authorizationcode").isEmpty()) {
            return LocalServer.Reply.json(Json.error("13", "authorizationcode missing"));
        }
        Account account = ACCOUNTS.get(r.param("phonenumber"));
        if (account == null && !r.param("mailaddress").isEmpty()) {
            for (Account a : ACCOUNTS.values()) {
                if (r.param("mailaddress").equals(a.mail)) {
                    account = a;
                }
            }
        }
        if (account == null) {
            return LocalServer.Reply.json(Json.error("7", "account does not exist"));
        }
        if (!account.password.equals(r.param("password"))) {
            return LocalServer.Reply.json(Json.error("8", "wrong password"));
        }
        String[] tokens = issueTokens(account.phone);
        return LocalServer.Reply.json(Json.obj("error", "0",
            "access_token", tokens[0], "access_token_expire", String.valueOf(ACCESS_VALIDITY),
            "refresh_token", tokens[1], "refresh_token_expire", String.valueOf(REFRESH_VALIDITY),
            "uid", account.uid));
    }

    private static LocalServer.Reply registerAccount(LocalServer.Request r) {
        String phone = r.param("phonenumber");
        if (r.param("authorizationcode").isEmpty()) {
            return LocalServer.Reply.json(Json.error("13", "authorizationcode missing"));
        }
        if (ACCOUNTS.containsKey(phone)) {
            return LocalServer.Reply.json(Json.error("14", "phone already registered"));
        }
        String codeError = codeError(phone, r.param("verificationcode"));
        if (codeError != null) {
            return LocalServer.Reply.json(Json.error(codeError, "verification code"));
        }
        CODES.remove(phone);
        String userInfo = Json.parse(r.param("data")) == null ? "{}" : r.param("data");
        ACCOUNTS.put(phone, new Account(phone, String.valueOf(nextUid++), r.param("password"), userInfo));
        return LocalServer.Reply.json(Json.error("0", "registered"));
    }

    private static LocalServer.Reply verificationCode(LocalServer.Request r) {
        if (r.param("authorizationcode").isEmpty()) {
            return LocalServer.Reply.json(Json.error("13", "authorizationcode missing"));
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(r.param("phonenumber"), new Code(code));
        return LocalServer.Reply.json(Json.obj("error", "0", "reason", "sent"));
    }

    private static LocalServer.Reply forgetPassword(LocalServer.Request r) {
        String phone = r.param("phonenumber");
        if (r.param("authorizationcode").isEmpty()) {
            return LocalServer.Reply.json(Json.error("13", "authorizationcode missing"));
        }
        Account account = ACCOUNTS.get(phone);
        if (account == null) {
            return LocalServer.Reply.json(Json.error("7", "account does not exist"));
        }
        String codeError = codeError(phone, r.param("verificationcode"));
        if (codeError != null) {
            return LocalServer.Reply.json(Json.error(codeError, "verification code"));
        }
        CODES.remove(phone);
        account.password = r.param("newpassword");
        return LocalServer.Reply.json(Json.error("0", "password reset"));
    }

    private static LocalServer.Reply password(LocalServer.Request r) {
        String phone = userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(tokenFailure(r.authorization));
        }
        Account account = ACCOUNTS.get(phone);
        if (!account.password.equals(r.param("oldpassword"))) {
            return LocalServer.Reply.json(Json.error("8", "wrong password"));
        }
        account.password = r.param("newpassword");
        return LocalServer.Reply.json(Json.error("0", "password changed"));
    }

    private static LocalServer.Reply token(LocalServer.Request r) {
        Token refresh = r.authorization == null ? null : REFRESH.get(r.authorization);
        if (refresh == null || refresh.expired() || !"refresh_token".equals(r.param("grant_type"))) {
            return LocalServer.Reply.json(Json.error("6", "refresh token invalid"));
        }
        String[] tokens = CURRENT.get(refresh.phone);
        // The old access token stays known but expired, so requests still in flight with it get
        // "5" (refresh) rather than "30" (signed in elsewhere).
        ACCESS.get(tokens[0]).expire();
        String access = newToken();
        ACCESS.put(access, new Token(refresh.phone, ACCESS_VALIDITY));
        tokens[0] = access;
        return LocalServer.Reply.json(Json.obj("error", "0", "access_token", access,
            "access_token_expire", String.valueOf(ACCESS_VALIDITY), "token_type", "bearer",
            "scope", "write"));
    }

    private static LocalServer.Reply accountDetail(LocalServer.Request r) {
        String phone = userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(tokenFailure(r.authorization));
        }
        Account account = ACCOUNTS.get(phone);
        return LocalServer.Reply.json(Json.obj("error", "0", "data", Json.parse(account.userInfo),
            "phonenumber", account.phone, "username", account.phone, "headimageurl", "",
            "registeredtime", String.valueOf(account.registeredTime)));
    }
}
