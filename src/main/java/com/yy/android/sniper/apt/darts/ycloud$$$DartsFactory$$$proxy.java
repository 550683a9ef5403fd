/*
 * Registers twenty service interfaces, each paired with a callback that returns one shared
 * implementation object, and exposes them as a map keyed by interface class. The constructor fills
 * the map at once, but each callback only calls a static getter, which reads the instance field of
 * a private holder class. The JVM initialises a holder, and so builds its object, the first time
 * that field is read, so no implementation exists until someone asks for it. Because the holders
 * are static, every factory object and every direct getter call return the same instance for a
 * given interface.
 */
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.login.ILoginPromptCore;
import com.yy.mobile.login.verification.IVerificationCore;
import com.yy.mobile.login.verification.VerificationCoreImp;
import com.yy.mobile.plugin.ycloud.SensitiveWordsCoreImpl;
import com.yy.mobile.plugin.ycloud.logupload.LogUploadCoreImpl;
import com.yy.mobile.plugin.ycloud.suggest.SuggestImpl;
import com.yy.mobile.ui.dialog.IDialogLinkManagerCore;
import com.yy.mobile.ui.dialog.IDialogLinkManagerCoreImpl;
import com.yy.mobile.ui.utils.rest.base.INavRestCore;
import com.garvato.core.auth.AuthCoreImpl;
import com.garvato.core.auth.AuthDb;
import com.garvato.core.auth.IAuthDbCore;
import com.garvato.core.auth.bind.IAuthBindCoreImpl;
import com.garvato.core.auth.bind.IBindStateCore;
import com.garvato.core.ent.EntCoreImpl;
import com.garvato.core.ent.EntCoreManagerV2CoreImpl;
import com.garvato.core.ent.IEntCore;
import com.garvato.core.ent.IEntCoreManagerV2Core;
import com.garvato.core.login.LoginPromptCoreImpl;
import com.garvato.core.logupload.ILogUploadCore;
import com.garvato.core.mock.IMockCore;
import com.garvato.core.mock.MockCoreImpl;
import com.garvato.core.popupmanager.IPopupManagerCore;
import com.garvato.core.popupmanager.PopupManagerCoreImpl;
import com.garvato.core.profile.IProfileCore;
import com.garvato.core.profile.ProfileImpl;
import com.garvato.core.qos.IQosCore;
import com.garvato.core.qos.IQosCoreImpl;
import com.garvato.core.rest.INavRestCoreImpl;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.setting.ISuggestCore;
import com.garvato.core.subscribe.ISubscribeCore;
import com.garvato.core.subscribe.SubscribeCoreImpl;
import com.garvato.core.time.ITimestampCore;
import com.garvato.core.time.TimestampCoreImpl;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.IUserDbCore;
import com.garvato.core.user.UserCoreImpl;
import com.garvato.core.user.UserDb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块的Darts
 */
public final class ycloud$$$DartsFactory$$$proxy implements DartsFactory {

    /**
     * Keyed by interface class, filled once by init and returned as is by getDartsMap.
     */
    private Map<Class, Darts> mDartsMap;
    private List<Darts> mDartsList;

    /**
     * Filling the map here means getDartsMap never returns null after construction. Several
     * factories give several maps but no extra implementation objects.
     */
    public ycloud$$$DartsFactory$$$proxy() {
        init();
    }

    /**
     * Called from the constructor once per factory object. It only stores callbacks and creates no
     * service object.
     */
    private void init() {

        // A new HashMap on each init call holds one put per interface, and a repeated key would
        // replace the earlier callback.
        mDartsMap = new HashMap<>();

        // Each entry passes true and a callback to Darts. The callback defers to the static
        // getter, so creating the entry does not build EntCoreImpl.
        mDartsMap.put(IEntCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getEntCoreImplInstance();
            }
        }));

        // As with the entry above, nothing is constructed here. PopupManagerCoreImpl is created
        // only when this callback or its getter is first used.
        mDartsMap.put(IPopupManagerCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getPopupManagerCoreImplInstance();
            }
        }));

        mDartsMap.put(ITimestampCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getTimestampCoreImplInstance();
            }
        }));

        mDartsMap.put(IMockCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getMockCoreImplInstance();
            }
        }));

        mDartsMap.put(ILoginPromptCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getLoginPromptCoreImplInstance();
            }
        }));

        mDartsMap.put(IDialogLinkManagerCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getIDialogLinkManagerCoreImplInstance();
            }
        }));

        // The getter and holder for this entry are named after VerificationCoreImp, the class they
        // return.
        mDartsMap.put(IVerificationCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getVerificationCoreImpInstance();
            }
        }));

        mDartsMap.put(ISensitiveWordsCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getSensitiveWordsCoreImplInstance();
            }
        }));

        mDartsMap.put(ISuggestCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getSuggestImplInstance();
            }
        }));

        mDartsMap.put(ILogUploadCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getLogUploadCoreImplInstance();
            }
        }));

        mDartsMap.put(IEntCoreManagerV2Core.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getEntCoreManagerV2CoreImplInstance();
            }
        }));

        // IUserCore and IUserDbCore get separate callbacks and separate holder objects,
        // UserCoreImpl and UserDb.
        mDartsMap.put(IUserCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getUserCoreImplInstance();
            }
        }));

        // Interface and implementation names do not always match: IUserDbCore is served by UserDb,
        // and IAuthDbCore further down by AuthDb.
        mDartsMap.put(IUserDbCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getUserDbInstance();
            }
        }));

        mDartsMap.put(IProfileCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getProfileImplInstance();
            }
        }));

        mDartsMap.put(ISubscribeCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getSubscribeCoreImplInstance();
            }
        }));

        // IBindStateCore resolves to IAuthBindCoreImpl, so a caller asking for the bind-state
        // interface receives the auth-bind object.
        mDartsMap.put(IBindStateCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getIAuthBindCoreImplInstance();
            }
        }));

        mDartsMap.put(IAuthDbCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getAuthDbInstance();
            }
        }));

        // ILoginCore is served by AuthCoreImpl. Changing that means editing this callback, the
        // getter and the holder together.
        mDartsMap.put(ILoginCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getAuthCoreImplInstance();
            }
        }));

        mDartsMap.put(IQosCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getIQosCoreImplInstance();
            }
        }));

        // This is the last entry, leaving twenty interfaces in the map. Any new one needs a put
        // here plus a getter and a holder below.
        mDartsMap.put(INavRestCore.class, new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getINavRestCoreImplInstance();
            }
        }));

    }

    /**
     * Returns the field itself, not a copy, so a caller that adds or removes entries changes what
     * this factory serves.
     */
    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    /**
     * The returned literal repeats the class's simple name, so renaming the class leaves this
     * string stale unless it is edited too.
     */
    @Override
    public String getDartsFactoryName() {
        return "ycloud$$$DartsFactory$$$proxy";
    }

    /**
     * Each public static getter reads its holder's field, which starts the holder's one-time
     * initialisation on first use. Later calls return the stored object without creating another.
     */
    public static EntCoreImpl getEntCoreImplInstance() {
        return EntCoreImplDartsInnerInstance.instance;
    }

    public static PopupManagerCoreImpl getPopupManagerCoreImplInstance() {
        return PopupManagerCoreImplDartsInnerInstance.instance;
    }

    public static TimestampCoreImpl getTimestampCoreImplInstance() {
        return TimestampCoreImplDartsInnerInstance.instance;
    }

    /**
     * Like the other getters, this can be called without a factory instance and returns the same
     * object that the IMockCore callback returns.
     */
    public static MockCoreImpl getMockCoreImplInstance() {
        return MockCoreImplDartsInnerInstance.instance;
    }

    public static LoginPromptCoreImpl getLoginPromptCoreImplInstance() {
        return LoginPromptCoreImplDartsInnerInstance.instance;
    }

    public static IDialogLinkManagerCoreImpl getIDialogLinkManagerCoreImplInstance() {
        return IDialogLinkManagerCoreImplDartsInnerInstance.instance;
    }

    /**
     * Returns the same VerificationCoreImp object that the IVerificationCore callback hands out.
     */
    public static VerificationCoreImp getVerificationCoreImpInstance() {
        return VerificationCoreImpDartsInnerInstance.instance;
    }

    public static SensitiveWordsCoreImpl getSensitiveWordsCoreImplInstance() {
        return SensitiveWordsCoreImplDartsInnerInstance.instance;
    }

    public static SuggestImpl getSuggestImplInstance() {
        return SuggestImplDartsInnerInstance.instance;
    }

    public static LogUploadCoreImpl getLogUploadCoreImplInstance() {
        return LogUploadCoreImplDartsInnerInstance.instance;
    }

    public static EntCoreManagerV2CoreImpl getEntCoreManagerV2CoreImplInstance() {
        return EntCoreManagerV2CoreImplDartsInnerInstance.instance;
    }

    public static UserCoreImpl getUserCoreImplInstance() {
        return UserCoreImplDartsInnerInstance.instance;
    }

    /**
     * Returns the concrete UserDb type, while the IUserDbCore map entry hands out this same object
     * typed as Object.
     */
    public static UserDb getUserDbInstance() {
        return UserDbDartsInnerInstance.instance;
    }

    public static ProfileImpl getProfileImplInstance() {
        return ProfileImplDartsInnerInstance.instance;
    }

    public static SubscribeCoreImpl getSubscribeCoreImplInstance() {
        return SubscribeCoreImplDartsInnerInstance.instance;
    }

    /**
     * Used by the IBindStateCore entry, so any other caller of this getter gets that same object.
     */
    public static IAuthBindCoreImpl getIAuthBindCoreImplInstance() {
        return IAuthBindCoreImplDartsInnerInstance.instance;
    }

    public static AuthDb getAuthDbInstance() {
        return AuthDbDartsInnerInstance.instance;
    }

    /**
     * Backs the ILoginCore entry, so code holding the interface and code calling this getter act
     * on one AuthCoreImpl.
     */
    public static AuthCoreImpl getAuthCoreImplInstance() {
        return AuthCoreImplDartsInnerInstance.instance;
    }

    public static IQosCoreImpl getIQosCoreImplInstance() {
        return IQosCoreImplDartsInnerInstance.instance;
    }

    /**
     * If this getter is never called, INavRestCoreImpl is never constructed, since only this
     * method reads its holder.
     */
    public static INavRestCoreImpl getINavRestCoreImplInstance() {
        return INavRestCoreImplDartsInnerInstance.instance;
    }

    /**
     * Each private holder has one static final field set by a plain constructor call. If that
     * constructor throws, the holder's initialisation fails and later reads raise
     * NoClassDefFoundError.
     */
    private static class EntCoreImplDartsInnerInstance {
        private static final EntCoreImpl instance = new EntCoreImpl();
    }

    /**
     * Holders are separate classes, so reading one does not initialise the others and each object
     * is built only when its own getter runs.
     */
    private static class PopupManagerCoreImplDartsInnerInstance {
        private static final PopupManagerCoreImpl instance = new PopupManagerCoreImpl();
    }

    private static class TimestampCoreImplDartsInnerInstance {
        private static final TimestampCoreImpl instance = new TimestampCoreImpl();
    }

    private static class MockCoreImplDartsInnerInstance {
        private static final MockCoreImpl instance = new MockCoreImpl();
    }

    private static class LoginPromptCoreImplDartsInnerInstance {
        private static final LoginPromptCoreImpl instance = new LoginPromptCoreImpl();
    }

    private static class IDialogLinkManagerCoreImplDartsInnerInstance {
        private static final IDialogLinkManagerCoreImpl instance = new IDialogLinkManagerCoreImpl();
    }

    private static class VerificationCoreImpDartsInnerInstance {
        private static final VerificationCoreImp instance = new VerificationCoreImp();
    }

    private static class SensitiveWordsCoreImplDartsInnerInstance {
        private static final SensitiveWordsCoreImpl instance = new SensitiveWordsCoreImpl();
    }

    private static class SuggestImplDartsInnerInstance {
        private static final SuggestImpl instance = new SuggestImpl();
    }

    private static class LogUploadCoreImplDartsInnerInstance {
        private static final LogUploadCoreImpl instance = new LogUploadCoreImpl();
    }

    private static class EntCoreManagerV2CoreImplDartsInnerInstance {
        private static final EntCoreManagerV2CoreImpl instance = new EntCoreManagerV2CoreImpl();
    }

    private static class UserCoreImplDartsInnerInstance {
        private static final UserCoreImpl instance = new UserCoreImpl();
    }

    /**
     * UserDb is constructed with no arguments, like every other holder object here.
     */
    private static class UserDbDartsInnerInstance {
        private static final UserDb instance = new UserDb();
    }

    private static class ProfileImplDartsInnerInstance {
        private static final ProfileImpl instance = new ProfileImpl();
    }

    private static class SubscribeCoreImplDartsInnerInstance {
        private static final SubscribeCoreImpl instance = new SubscribeCoreImpl();
    }

    private static class IAuthBindCoreImplDartsInnerInstance {
        private static final IAuthBindCoreImpl instance = new IAuthBindCoreImpl();
    }

    /**
     * AuthDb is built on the first IAuthDbCore lookup or the first direct getAuthDbInstance call,
     * whichever comes first.
     */
    private static class AuthDbDartsInnerInstance {
        private static final AuthDb instance = new AuthDb();
    }

    private static class AuthCoreImplDartsInnerInstance {
        private static final AuthCoreImpl instance = new AuthCoreImpl();
    }

    private static class IQosCoreImplDartsInnerInstance {
        private static final IQosCoreImpl instance = new IQosCoreImpl();
    }

    /**
     * The JVM runs this initialiser at most once, even when several threads call the getter at the
     * same moment, so they all see one INavRestCoreImpl.
     */
    private static class INavRestCoreImplDartsInnerInstance {
        private static final INavRestCoreImpl instance = new INavRestCoreImpl();
    }

}
