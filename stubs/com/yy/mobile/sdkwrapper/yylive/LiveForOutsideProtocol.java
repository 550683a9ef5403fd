// Stand-in for the host SDK wrapper's IM user protocol; answers come from a pluggable server and are posted on RxBus.
package com.yy.mobile.sdkwrapper.yylive;

import android.util.SparseArray;

import com.yy.mobile.RxBus;
import com.yy.mobile.sdkwrapper.yylive.event.outside.ModifyImUserResEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.outside.QueryImUserEventArgs;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveForOutsideProtocol {
    /** Prop keys of the IM user profile. */
    public static final int PROP_NICK = 2;
    public static final int PROP_BIRTHDAY = 3;
    public static final int PROP_GENDER = 5;
    public static final int PROP_AREA = 8;
    public static final int PROP_PROVINCE = 9;
    public static final int PROP_CITY = 10;
    public static final int PROP_SIGN = 54;
    public static final int PROP_INTRO = 56;

    public static final int RES_NO_SERVER = -1;

    /** The IM user server; the answers it gives are posted on RxBus.getDefault(). */
    public interface Server {
        QueryImUserEventArgs queryImUser(String context, List<Long> uids);

        ModifyImUserResEventArgs modifyImUser(Map<Integer, byte[]> props);
    }

    public static final class Factory {
        private static final LiveForOutsideProtocol INSTANCE = new LiveForOutsideProtocol();

        public static LiveForOutsideProtocol get() {
            return INSTANCE;
        }
    }

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "LiveForOutsideProtocol");
        t.setDaemon(true);
        return t;
    });
    private volatile Server mServer;

    public void setServer(Server server) {
        mServer = server;
    }

    public void queryImUser(String context, List<Long> uids) {
        mWorker.execute(() -> {
            Server server = mServer;
            RxBus.getDefault().post(server != null ? server.queryImUser(context, uids)
                    : new QueryImUserEventArgs(RES_NO_SERVER, context, Collections.emptyList(), null));
        });
    }

    public void reqModifyImUser(Map<Integer, byte[]> props) {
        mWorker.execute(() -> {
            Server server = mServer;
            RxBus.getDefault().post(server != null ? server.modifyImUser(props)
                    : new ModifyImUserResEventArgs(RES_NO_SERVER, "", new SparseArray<>()));
        });
    }

    public void reqModifyImUser(ImUserInfo info) {
        Map<Integer, byte[]> props = new LinkedHashMap<>();
        put(props, PROP_NICK, info.nickName);
        put(props, PROP_SIGN, info.signature);
        put(props, PROP_INTRO, info.description);
        put(props, PROP_BIRTHDAY, String.valueOf(info.birthday));
        put(props, PROP_AREA, String.valueOf(info.area));
        put(props, PROP_PROVINCE, String.valueOf(info.province));
        put(props, PROP_CITY, String.valueOf(info.city));
        if (info.gender != null) {
            // 0 female, 1 male, anything else unknown
            String g = "Female".equals(info.gender.name()) ? "0" : "Male".equals(info.gender.name()) ? "1" : "2";
            put(props, PROP_GENDER, g);
        }
        reqModifyImUser(props);
    }

    private static void put(Map<Integer, byte[]> props, int key, String value) {
        if (value != null) {
            props.put(key, value.getBytes(StandardCharsets.UTF_8));
        }
    }
}
