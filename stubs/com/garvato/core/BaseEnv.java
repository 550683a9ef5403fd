// Stand-in for the host's BaseEnv: which service environment (product/test/dev) the app talks to.
package com.garvato.core;

public final class BaseEnv {
    /** The ordinal is passed on as the environment number, so the order is fixed. */
    public enum SvcSetting {
        Product,
        Test,
        Dev
    }

    /** System property naming the environment (Product, Test or Dev); Product when unset. */
    public static final String PROP_SVC_SETTING = "garvato.svc.setting";

    private static final BaseEnv INSTANCE = new BaseEnv();

    private final SvcSetting mSvcSetting;

    private BaseEnv() {
        SvcSetting setting = SvcSetting.Product;
        String value = System.getProperty(PROP_SVC_SETTING);
        for (SvcSetting s : SvcSetting.values()) {
            if (s.name().equalsIgnoreCase(value)) {
                setting = s;
            }
        }
        mSvcSetting = setting;
    }

    public static BaseEnv instance() {
        return INSTANCE;
    }

    public SvcSetting getSvcSetting() {
        return mSvcSetting;
    }

    public boolean shouldUseTestEnv() {
        return mSvcSetting != SvcSetting.Product;
    }
}
