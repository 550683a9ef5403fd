// Stand-in for the service server's module list (the areas the in-process server answers).
package com.yy.mobile.server;

public final class Modules {
    private Modules() {
    }

    static void install(ServiceServer s) {
        // modules
        LogModule.install(s);
        AuthModule.install(s);
        SubscribeModule.install(s);
        UserModule.install(s);
        TimeModule.install(s);
        ConfigModule.install(s);
        MockModule.install(s);
    }
}
