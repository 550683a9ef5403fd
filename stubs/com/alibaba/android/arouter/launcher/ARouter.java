// Stand-in for the host's ARouter fork: route table fed by plug-in initializers, navigation and injection.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.BusinessService;
import com.alibaba.android.arouter.facade.template.IPluginInitalizer;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import com.yy.android.sniper.apt.darts.HostLoginActivity;
import com.yy.mobile.ui.gallery.GalleryRoutesStandIn;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final String SYRINGE_SUFFIX = "$$ARouter$$Autowired";
    private static final ARouter INSTANCE = new ARouter();

    private final Map<String, List<Class<? extends IRouteGroup>>> mGroupsIndex = new HashMap<>();
    private final Set<Class<? extends IRouteGroup>> mLoadedGroups = new HashSet<>();
    private final Map<String, RouteMeta> mRoutes = new HashMap<>();
    private final Map<String, RouteMeta> mProvidersIndex = new HashMap<>();
    private final Map<Class<?>, IProvider> mProviders = new HashMap<>();
    private final Map<String, ISyringe> mSyringes = new HashMap<>();

    private ARouter() {
        // The host's own login page, which plug-ins open by path.
        mRoutes.put("/Login/Main", RouteMeta.build(RouteType.ACTIVITY, HostLoginActivity.class, "/Login/Main", "Login",
                null, -1, Integer.MIN_VALUE, "登录"));
        // The routes of the host's Media and gallery plug-ins.
        addPluginRouteMap(new GalleryRoutesStandIn());
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    /** Registers a module's groups and providers; its group classes are loaded on first use. */
    public synchronized void addPluginRouteMap(IPluginInitalizer initializer) {
        if (initializer == null) {
            MLog.warn(TAG, "addPluginRouteMap with null initializer");
            return;
        }
        IRouteRoot root = initializer.initRootIndex();
        if (root != null) {
            root.loadInto(mGroupsIndex);
        }
        IProviderGroup providers = initializer.initProviderIndex();
        if (providers != null) {
            providers.loadInto(mProvidersIndex);
        }
        MLog.info(TAG, "addPluginRouteMap %s: groups=%s providers=%s", initializer.getClass().getSimpleName(),
                mGroupsIndex.keySet(), mProvidersIndex.keySet());
    }

    public Postcard build(String path) {
        if (TextUtils.isEmpty(path)) {
            // ARouter itself throws its HandlerException for an empty path, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("route path is empty");
        }
        return new Postcard(path, groupOf(path), null, null);
    }

    /** A URI "scheme://Group/path?k=v" names route "/Group/path"; http(s) URIs use their path only. */
    public Postcard build(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("route uri is null");
        }
        String scheme = uri.getScheme();
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (scheme != null && !scheme.startsWith("http") && !TextUtils.isEmpty(uri.getHost())) {
            // ARouter itself builds the route from the URI path alone, without prepending the
            // host.
            path = "/" + uri.getHost() + path;
        }
        return new Postcard(path, groupOf(path), uri, null);
    }

    /** Runs the generated "<class>$$ARouter$$Autowired" injector of the target, if there is one. */
    public void inject(Object target) {
        if (target == null) {
            return;
        }
        String name = target.getClass().getName();
        ISyringe syringe;
        synchronized (this) {
            syringe = mSyringes.get(name);
            if (syringe == null && !mSyringes.containsKey(name)) {
                try {
                    Class<?> cls = Class.forName(name + SYRINGE_SUFFIX, true, target.getClass().getClassLoader());
                    syringe = (ISyringe) cls.getConstructor().newInstance();
                } catch (ClassNotFoundException e) {
                    syringe = null;
                } catch (ReflectiveOperationException | ClassCastException e) {
                    MLog.error(TAG, "inject " + name + " failed", e);
                    syringe = null;
                }
                mSyringes.put(name, syringe);
            }
        }
        if (syringe != null) {
            syringe.inject(target);
        }
    }

    /** The provider registered under the interface's name, or null. */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        RouteMeta meta;
        synchronized (this) {
            meta = mProvidersIndex.get(service.getName());
        }
        if (meta == null) {
            return null;
        }
        IProvider provider = provider(meta.getDestination(), null);
        return service.isInstance(provider) ? (T) provider : null;
    }

    /**
     * Activity routes are started (for a result when requestCode >= 0 and the context is an
     * Activity); fragment routes return a new fragment carrying the extras; provider routes return
     * the shared provider, running it first when it is a BusinessService and a context was given.
     */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        // No interceptors run before the lookup, unlike ARouter, which passes routes not on the
        // green channel through its interceptor chain.
        RouteMeta meta = find(postcard.getPath());
        if (meta == null) {
            // A missing route is only logged; ARouter also calls a callback's onLost or, lacking
            // one, a registered DegradeService.
            MLog.warn(TAG, "no route for %s", postcard.getPath());
            return null;
        }
        postcard.complete(meta);
        if (postcard.getUri() != null) {
            putQuery(postcard);
        }
        final Context ctx = context != null ? context : BasicConfig.getInstance().getAppContext();
        switch (postcard.getType()) {
            case ACTIVITY:
                startActivity(ctx, postcard, requestCode);
                return null;
            case FRAGMENT:
                return newFragment(postcard);
            case PROVIDER:
                IProvider provider = provider(postcard.getDestination(), ctx);
                if (provider instanceof BusinessService && context != null) {
                    ((BusinessService) provider).run(postcard.getUri(), ctx, postcard.getExtras());
                }
                return provider;
            default:
                MLog.warn(TAG, "unsupported route type %s for %s", postcard.getType(), postcard.getPath());
                return null;
        }
    }

    private synchronized RouteMeta find(String path) {
        RouteMeta meta = mRoutes.get(path);
        if (meta != null) {
            return meta;
        }
        List<Class<? extends IRouteGroup>> groups = mGroupsIndex.get(groupOf(path));
        if (groups == null) {
            return null;
        }
        for (Class<? extends IRouteGroup> cls : new ArrayList<>(groups)) {
            if (mLoadedGroups.add(cls)) {
                try {
                    cls.getConstructor().newInstance().loadInto(mRoutes);
                } catch (ReflectiveOperationException e) {
                    // A failing group is only logged here, whereas ARouter throws a
                    // HandlerException.
                    MLog.error(TAG, "load group " + cls.getName() + " failed", e);
                }
            }
        }
        return mRoutes.get(path);
    }

    private synchronized IProvider provider(Class<?> cls, Context context) {
        IProvider provider = mProviders.get(cls);
        if (provider == null && cls != null) {
            try {
                provider = (IProvider) cls.getConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                MLog.error(TAG, "create provider " + cls.getName() + " failed", e);
                return null;
            }
            // A new provider gets the navigating context when one is given; ARouter always
            // initialises providers with the context given to ARouter.init.
            provider.init(context != null ? context : BasicConfig.getInstance().getAppContext());
            mProviders.put(cls, provider);
        }
        return provider;
    }

    private static void startActivity(final Context ctx, Postcard postcard, final int requestCode) {
        if (ctx == null) {
            MLog.error(TAG, "no context to start %s", postcard.getPath());
            return;
        }
        final Intent intent = new Intent(ctx, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (requestCode >= 0 && ctx instanceof Activity) {
                    ((Activity) ctx).startActivityForResult(intent, requestCode);
                } else {
                    ctx.startActivity(intent);
                }
            }
        };
        YYTaskExecutor.runOnMainThread(start);
    }

    private static Object newFragment(Postcard postcard) {
        try {
            Object fragment = postcard.getDestination().getConstructor().newInstance();
            if (fragment instanceof androidx.fragment.app.Fragment) {
                ((androidx.fragment.app.Fragment) fragment).setArguments(postcard.getExtras());
            } else if (fragment instanceof android.app.Fragment) {
                ((android.app.Fragment) fragment).setArguments(postcard.getExtras());
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            MLog.error(TAG, "create fragment " + postcard.getDestination() + " failed", e);
            return null;
        }
    }

    /** Query values become extras, typed by the route's paramsType codes (0 boolean, 3 int, 4 long, ...). */
    private static void putQuery(Postcard postcard) {
        Uri uri = postcard.getUri();
        Bundle extras = postcard.getExtras();
        // Every query parameter becomes an extra, unlisted ones as strings, and the raw URI is not
        // stored; ARouter converts only parameters listed in paramsType and also adds the raw URI
        // string.
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            Integer type = postcard.getParamsType().get(key);
            try {
                switch (type == null ? 8 : type) {
                    case 0: extras.putBoolean(key, Boolean.parseBoolean(value)); break;
                    case 1: extras.putByte(key, Byte.parseByte(value)); break;
                    case 2: extras.putShort(key, Short.parseShort(value)); break;
                    case 3: extras.putInt(key, Integer.parseInt(value)); break;
                    case 4: extras.putLong(key, Long.parseLong(value)); break;
                    case 5: extras.putChar(key, value.isEmpty() ? '\0' : value.charAt(0)); break;
                    case 6: extras.putFloat(key, Float.parseFloat(value)); break;
                    case 7: extras.putDouble(key, Double.parseDouble(value)); break;
                    // Object-typed codes also end up as plain strings, whereas ARouter turns them
                    // into objects through a SerializationService.
                    default: extras.putString(key, value); break;
                }
            } catch (NumberFormatException e) {
                MLog.warn(TAG, "bad value %s for %s", value, key);
            }
        }
    }

    private static String groupOf(String path) {
        if (path == null || !path.startsWith("/")) {
            return "";
        }
        int end = path.indexOf('/', 1);
        return end < 0 ? path.substring(1) : path.substring(1, end);
    }
}
