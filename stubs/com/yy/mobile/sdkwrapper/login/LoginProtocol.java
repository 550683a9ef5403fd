// Stand-in for the sign-in SDK wrapper's LoginProtocol (see LocalLoginProtocol for the behaviour).
package com.yy.mobile.sdkwrapper.login;

/**
 * Requests return 0 when sent; the outcome arrives later as an event of
 * com.yy.mobile.sdkwrapper.login.event on RxBus.getDefault().
 */
public interface LoginProtocol {

    int login(String name, String encryptedPassword, int strategy, String strategyToken, boolean bindMobile);

    int loginByCredit(long uid);

    int loginByCredit(long uid, String credit);

    int loginByThirdParty(String name, String token, String source, String subSource, String appKey, boolean bindExisted);

    int loginByMobileAndSms(String mobile, String smsCode);

    int registerAndLogin(String mobile, String smsCode, String password);

    int getSmsDown(String name);

    int getServerSendSmsDown(String mobile);

    boolean verifySmsCode(String mobile, String smsCode);

    int checkUpSms(String name, String encryptedPassword);

    int refreshPicCode(String name);

    int qrCodeWebYYLoginCheck(String qrId, String type);

    int qrCodeWebYYLoginCancel(String qrId, String type);

    int qrCodeWebYYLoginConfirm(String qrId, String type);

    int cancel();

    int logout();

    boolean isTryAutoLogin();

    String getPasswdSha1(String password);

    long getAnoymousUid();

    String getCredit(long uid);

    void clearCredit(long uid);

    int transmitDataViaSignalTunel(String service, int uri, byte[] data);

    String getWebToken();

    String getOTP(String appId);

    String getDeviceData();

    final class Factory {
        private static final LoginProtocol INSTANCE = new LocalLoginProtocol();

        private Factory() {
        }

        public static LoginProtocol get() {
            return INSTANCE;
        }

        /** The sign-in server ends uid's session (reason as in KickoffEventArgs); false if uid has none. */
        public static boolean serverKick(long uid, int reason, String text) {
            return ((LocalLoginProtocol) INSTANCE).kick(uid, reason, text);
        }
    }
}
