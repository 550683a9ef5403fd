// Stand-in for the config centre (Publess): pulls a data class's config items through the installed transport.
package com.example.configcenter;

import com.google.gson.Gson;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

public final class Publess {
    private static final String TAG = "Publess";

    public enum State {
        Init,
        Ready
    }

    private static final BehaviorSubject<State> sState = BehaviorSubject.createDefault(State.Init);
    /** Ready once a transport is installed through performNetwork. */
    public static final Observable<State> state = sState.hide();

    private static final Gson sGson = new Gson();
    private static final Logger sLogger = new Logger();
    private static final Map<Class<?>, Holder<?>> sHolders = new ConcurrentHashMap<>();
    /** bssCode to the items received so far and their version. */
    private static final Map<String, MobConfigValue> sReceived = new ConcurrentHashMap<>();
    private static volatile Network<Object> sNetwork;

    private Publess() {
    }

    @SuppressWarnings("unchecked")
    public static void performNetwork(Network<?> network) {
        sNetwork = (Network<Object>) network;
        if (network != null) {
            sState.onNext(State.Ready);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Holder<T> of(Class<T> dataClass) {
        return (Holder<T>) sHolders.computeIfAbsent(dataClass, c -> new Holder<>(dataClass, findConfig(dataClass)));
    }

    public static Gson gson() {
        return sGson;
    }

    public static Logger logger() {
        return sLogger;
    }

    /** The generated "<DataClass>$$Initializer" if there is one, else the class's @BssConfig annotations. */
    @SuppressWarnings("unchecked")
    private static <T> BaseConfig<T> findConfig(Class<T> dataClass) {
        try {
            Class<?> init = Class.forName(dataClass.getName() + "$$Initializer", true, dataClass.getClassLoader());
            Map<Class<?>, BaseConfig<?>> map = new HashMap<>();
            ((PluginInitialization) init.getConstructor().newInstance()).loadInto(map);
            BaseConfig<?> config = map.get(dataClass);
            if (config != null) {
                return (BaseConfig<T>) config;
            }
        } catch (ClassNotFoundException e) {
            // fall back to the annotations below
        } catch (ReflectiveOperationException | ClassCastException e) {
            MLog.error(TAG, "initializer of " + dataClass.getName() + " failed", e);
        }
        return AnnotatedConfig.of(dataClass);
    }

    /** One data class: pull() asks the transport, getData() is the latest value (or the default). */
    public static final class Holder<T> {
        private final Class<T> mDataClass;
        private final BaseConfig<T> mConfig;
        private volatile T mData;

        Holder(Class<T> dataClass, BaseConfig<T> config) {
            mDataClass = dataClass;
            mConfig = config;
        }

        public T getData() {
            T data = mData;
            return data != null || mConfig == null ? data : mConfig.getDefault();
        }

        /** Waits for a transport, then fetches the bss and parses this class's items. */
        public Single<T> pull() {
            if (mConfig == null) {
                return Single.error(new IllegalStateException("no config for " + mDataClass.getName()));
            }
            final String bss = mConfig.getBssCode();
            return state.filter(s -> s == State.Ready).firstOrError()
                    .flatMap(s -> {
                        MobConfigValue old = sReceived.get(bss);
                        Network<Object> network = sNetwork;
                        Object request = network.extractKey(new MobConfigKey(bss, old == null ? 0 : old.getBssVersion()));
                        return network.performNetwork(request);
                    })
                    .map(value -> {
                        T data = mConfig.dataParser().parse(merge(bss, value));
                        mData = data;
                        MLog.info(TAG, "pulled %s from %s v%d", mDataClass.getSimpleName(), bss, value.getBssVersion());
                        return data;
                    });
        }
    }

    /** Items of a newer answer replace the ones kept from earlier answers of the same bss. */
    private static synchronized Map<String, String> merge(String bss, MobConfigValue value) {
        MobConfigValue old = sReceived.get(bss);
        Map<String, String> items = new HashMap<>();
        if (old != null) {
            items.putAll(old.getConfigs());
        }
        if (value.getConfigs() != null) {
            items.putAll(value.getConfigs());
        }
        sReceived.put(bss, new MobConfigValue(bss, Math.max(value.getBssVersion(), old == null ? 0 : old.getBssVersion()), items));
        return new HashMap<>(items);
    }

    public static final class Logger {
        public void e(Throwable t) {
            MLog.error(TAG, "config parse error", t);
        }
    }
}
