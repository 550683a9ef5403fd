// Stand-in for the host's CoreError: an error reported by a core (domain, code, message, cause).
package com.garvato.core;

public class CoreError {
    public enum Domain {
        Auth,
        Db,
        Ent,
        Http
    }

    public Domain domain;
    public int code;
    public String message;
    public Throwable throwable;

    public CoreError(Domain domain, int code) {
        this(domain, code, null, null);
    }

    public CoreError(Domain domain, int code, String message) {
        this(domain, code, message, null);
    }

    public CoreError(Domain domain, int code, String message, Throwable throwable) {
        this.domain = domain;
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "CoreError{domain=" + domain + ", code=" + code + ", message='" + message + "', throwable=" + throwable + '}';
    }
}
