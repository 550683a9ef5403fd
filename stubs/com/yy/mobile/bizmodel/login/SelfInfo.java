// Stand-in for the host's signed-in session info (bizmodel).
package com.yy.mobile.bizmodel.login;

public class SelfInfo {
    public final String imPassword;
    public final String ticket;
    public final String cookie;
    public final String ip;
    public final String port;

    private SelfInfo(Builder b) {
        imPassword = b.imPassword;
        ticket = b.ticket;
        cookie = b.cookie;
        ip = b.ip;
        port = b.port;
    }

    public static class Builder {
        private String imPassword;
        private String ticket;
        private String cookie;
        private String ip;
        private String port;

        public Builder setImPassword(String imPassword) {
            this.imPassword = imPassword;
            return this;
        }

        public Builder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        public Builder setCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder setPort(String port) {
            this.port = port;
            return this;
        }

        public SelfInfo build() {
            return new SelfInfo(this);
        }
    }
}
