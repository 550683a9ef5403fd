package com.garvato.core.ent.v2;

/**
 * A service on the service channel: its name (the core key) and its app id (the svc type its
 * packets carry). currentEnvironment is -1 until the app is registered.
 */
public class ServiceApp {
    private final String mAppName;
    private final int mAppId;
    private volatile int mCurrentEnvironment = -1;

    public ServiceApp(String appName, int appId) {
        mAppName = appName;
        mAppId = appId;
    }

    public String getAppName() {
        return mAppName;
    }

    public int getAppId() {
        return mAppId;
    }

    public int getCurrentEnvironment() {
        return mCurrentEnvironment;
    }

    public void setCurrentEnvironment(int environment) {
        mCurrentEnvironment = environment;
    }

    @Override
    public String toString() {
        return "ServiceApp{" + mAppName + ", appId=" + mAppId + ", env=" + mCurrentEnvironment + "}";
    }
}
