// Stand-in for the host's OutSideLiveChannelProcessor (out-of-channel live handling; nothing to do here).
package com.yy.mobile.channel;

public final class OutSideLiveChannelProcessor {
    public static final Companion Companion = new Companion();
    private static final OutSideLiveChannelProcessor INSTANCE = new OutSideLiveChannelProcessor();

    private OutSideLiveChannelProcessor() {
    }

    public static final class Companion {
        private Companion() {
        }

        public OutSideLiveChannelProcessor getInstance() {
            return INSTANCE;
        }
    }
}
