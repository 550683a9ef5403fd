// Stand-in for the sign-in SDK: checks passport/password against its account file and posts the SDK's events.
package com.yy.mobile.sdkwrapper.login;

import com.yy.mobile.RxBus;
import com.yy.mobile.sdkwrapper.login.event.CreditInvalidEventArgs;
import com.yy.mobile.sdkwrapper.login.event.KickoffEventArgs;
import com.yy.mobile.sdkwrapper.login.event.LoginFailedEventArgs;
import com.yy.mobile.sdkwrapper.login.event.LoginSuccessEventArgs;
import com.yy.mobile.sdkwrapper.login.event.NotRecvSmsEventArgs;
import com.yy.mobile.sdkwrapper.login.event.RefreshPicCodeEventArgs;
import com.yy.mobile.sdkwrapper.login.event.SelfInfoEventArgs;
import com.yy.mobile.sdkwrapper.login.event.SmsCodeDownEventArgs;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the accounts of login_accounts.properties (passport=uid,yyId,sha1 of password,nick). A
 * login is accepted only for a known passport (or its uid / YY number) with the matching password
 * hash; a credit issued at a successful login allows a credit login for that uid in this process.
 * SMS, picture codes and third-party accounts have no server here, so those requests are refused.
 * Outcomes are posted on RxBus.getDefault() from the SDK thread.
 */
final class LocalLoginProtocol implements LoginProtocol {

    private static final String TAG = "LocalLoginProtocol";
    private static final String ACCOUNTS = "login_accounts.properties";

    static final int ERR_UNKNOWN_ACCOUNT = 1001;
    static final int ERR_WRONG_PASSWORD = 1002;
    static final int ERR_SMS = 1004;
    static final int ERR_THIRD_PARTY = 1005;
    static final int ERR_NO_PIC_CODE = 1006;
    static final int ERR_NOT_LOGGED_IN = 1007;
    static final int ERR_CREDIT = 1008;

    private static final class Entry {
        final String passport;
        final long uid;
        final long yyId;
        final String passwordSha1;
        final String nick;

        Entry(String passport, long uid, long yyId, String passwordSha1, String nick) {
            this.passport = passport;
            this.uid = uid;
            this.yyId = yyId;
            this.passwordSha1 = passwordSha1;
            this.nick = nick;
        }
    }

    private static final class Session {
        final Entry entry;
        final String webToken;

        Session(Entry entry, String webToken) {
            this.entry = entry;
            this.webToken = webToken;
        }
    }

    private final Map<String, Entry> accounts;
    private final Map<Long, String> credits = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger generation = new AtomicInteger();
    private final ExecutorService sdkThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "login-sdk");
        t.setDaemon(true);
        return t;
    });
    private final String deviceData = token(16);
    private volatile Session session;
    private volatile long anonymousUid;

    LocalLoginProtocol() {
        accounts = Collections.unmodifiableMap(loadAccounts());
    }

    private static Map<String, Entry> loadAccounts() {
        Map<String, Entry> map = new ConcurrentHashMap<>();
        Properties props = new Properties();
        try (InputStream in = LocalLoginProtocol.class.getResourceAsStream(ACCOUNTS)) {
            if (in == null) {
                MLog.warn(TAG, "%s not on the class path: no account will be accepted", ACCOUNTS);
                return map;
            }
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            MLog.error(TAG, "cannot read " + ACCOUNTS, e);
            return map;
        }
        for (String passport : props.stringPropertyNames()) {
            String[] f = props.getProperty(passport).split(",", 4);
            try {
                map.put(passport, new Entry(passport, Long.parseLong(f[0].trim()), Long.parseLong(f[1].trim()),
                        f[2].trim().toLowerCase(), f.length > 3 ? f[3].trim() : passport));
            } catch (RuntimeException e) {
                MLog.warn(TAG, "bad account line for %s", passport);
            }
        }
        MLog.info(TAG, "accounts loaded: %d", map.size());
        return map;
    }

    private Entry find(String name) {
        if (name == null) {
            return null;
        }
        Entry e = accounts.get(name);
        if (e != null) {
            return e;
        }
        for (Entry a : accounts.values()) {
            if (name.equals(String.valueOf(a.uid)) || name.equals(String.valueOf(a.yyId))) {
                return a;
            }
        }
        return null;
    }

    private Entry findByUid(long uid) {
        for (Entry a : accounts.values()) {
            if (a.uid == uid) {
                return a;
            }
        }
        return null;
    }

    /** Runs the answer on the SDK thread unless cancel() or logout() came in between. */
    private int answer(Runnable r) {
        final int gen = generation.get();
        sdkThread.execute(() -> {
            if (gen == generation.get()) {
                r.run();
            }
        });
        return 0;
    }

    private static void post(Object event) {
        MLog.info(TAG, "post %s", event);
        RxBus.getDefault().post(event);
    }

    private void accept(Entry entry) {
        credits.put(entry.uid, token(24));
        session = new Session(entry, token(24));
        post(new LoginSuccessEventArgs(entry.uid, entry.yyId, false));
        post(new SelfInfoEventArgs(true, entry.uid, entry.passport, entry.nick, "", token(12), token(32),
                token(32), localIp(), "0"));
    }

    @Override
    public int login(String name, String encryptedPassword, int strategy, String strategyToken, boolean bindMobile) {
        return answer(() -> {
            Entry entry = find(name);
            if (entry == null) {
                post(new LoginFailedEventArgs(ERR_UNKNOWN_ACCOUNT, "帐号不存在"));
            } else if (encryptedPassword == null || !entry.passwordSha1.equalsIgnoreCase(encryptedPassword)) {
                post(new LoginFailedEventArgs(ERR_WRONG_PASSWORD, "帐号或密码错误"));
            } else {
                accept(entry);
            }
        });
    }

    @Override
    public int loginByCredit(long uid) {
        return loginByCredit(uid, credits.get(uid));
    }

    @Override
    public int loginByCredit(long uid, String credit) {
        return answer(() -> {
            String stored = credits.get(uid);
            Entry entry = findByUid(uid);
            if (entry == null || stored == null || !stored.equals(credit)) {
                post(new CreditInvalidEventArgs(ERR_CREDIT, "凭证已失效，请重新登录"));
            } else {
                accept(entry);
            }
        });
    }

    @Override
    public int loginByThirdParty(String name, String token, String source, String subSource, String appKey, boolean bindExisted) {
        return answer(() -> post(new LoginFailedEventArgs(ERR_THIRD_PARTY, "不支持第三方帐号登录")));
    }

    @Override
    public int loginByMobileAndSms(String mobile, String smsCode) {
        return answer(() -> post(new LoginFailedEventArgs(ERR_SMS, "短信验证码错误")));
    }

    @Override
    public int registerAndLogin(String mobile, String smsCode, String password) {
        return answer(() -> post(new LoginFailedEventArgs(ERR_SMS, "短信验证码错误")));
    }

    @Override
    public int getSmsDown(String name) {
        return getServerSendSmsDown(name);
    }

    @Override
    public int getServerSendSmsDown(String mobile) {
        return answer(() -> post(new SmsCodeDownEventArgs(null, find(mobile) != null, ERR_SMS, "短信服务不可用")));
    }

    @Override
    public boolean verifySmsCode(String mobile, String smsCode) {
        return false;
    }

    @Override
    public int checkUpSms(String name, String encryptedPassword) {
        return answer(() -> post(new NotRecvSmsEventArgs()));
    }

    @Override
    public int refreshPicCode(String name) {
        return answer(() -> post(new RefreshPicCodeEventArgs(false, null, ERR_NO_PIC_CODE, "没有待验证的图片验证码")));
    }

    @Override
    public int qrCodeWebYYLoginCheck(String qrId, String type) {
        return qrCode(qrId, type);
    }

    @Override
    public int qrCodeWebYYLoginCancel(String qrId, String type) {
        return qrCode(qrId, type);
    }

    @Override
    public int qrCodeWebYYLoginConfirm(String qrId, String type) {
        return qrCode(qrId, type);
    }

    private int qrCode(String qrId, String type) {
        if (session == null || qrId == null || qrId.isEmpty()) {
            return ERR_NOT_LOGGED_IN;
        }
        MLog.info(TAG, "qrCode %s %s by uid %d", type, qrId, session.entry.uid);
        return 0;
    }

    /** A kick from the server: the session and its credit end, then KickoffEventArgs is posted. */
    boolean kick(long uid, int reason, String text) {
        Session s = session;
        if (s == null || s.entry.uid != uid) {
            return false;
        }
        session = null;
        credits.remove(uid);
        answer(() -> post(new KickoffEventArgs(reason, text == null ? "" : text)));
        return true;
    }

    @Override
    public int cancel() {
        generation.incrementAndGet();
        return 0;
    }

    @Override
    public int logout() {
        generation.incrementAndGet();
        session = null;
        return 0;
    }

    /** Credits live only in this process, so there is never one to auto-login with at start. */
    @Override
    public boolean isTryAutoLogin() {
        return false;
    }

    @Override
    public String getPasswdSha1(String password) {
        if (password == null) {
            return null;
        }
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The guest uid of this process, in the anonymous range (2,000,000,000 and up). */
    @Override
    public synchronized long getAnoymousUid() {
        if (anonymousUid == 0) {
            anonymousUid = 2_000_000_000L + (random.nextInt() & 0x7fffffffL) % 2_000_000_000L;
        }
        return anonymousUid;
    }

    @Override
    public String getCredit(long uid) {
        return credits.get(uid);
    }

    @Override
    public void clearCredit(long uid) {
        credits.remove(uid);
    }

    @Override
    public int transmitDataViaSignalTunel(String service, int uri, byte[] data) {
        MLog.info(TAG, "signal tunnel %s uri=%d bytes=%d", service, uri, data == null ? 0 : data.length);
        return 0;
    }

    @Override
    public String getWebToken() {
        Session s = session;
        return s == null ? null : s.webToken;
    }

    @Override
    public String getOTP(String appId) {
        return session == null ? "" : token(16);
    }

    @Override
    public String getDeviceData() {
        return deviceData;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String localIp() {
        String ip = NetworkUtils.getLocalIpAddress();
        return ip.isEmpty() ? InetAddress.getLoopbackAddress().getHostAddress() : ip;
    }
}
