package com.garvato.core.auth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encoding of account name, passport and password hash at rest. An encoded value starts with
 * MARKER; a value without it is legacy plain text and is returned as it is.
 */
public final class AccountUtil {

    public static final AccountUtil INSTANCE = new AccountUtil();

    private static final String MARKER = "56EFTG78TTWK";

    private AccountUtil() {
    }

    public String encodeAccountContent(String content) {
        return encode(content);
    }

    public String decodeAccountContent(String content) {
        return decode(content);
    }

    public String encodePassword(String password) {
        return encode(password);
    }

    public String decodePassword(String password) {
        return decode(password);
    }

    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        return MARKER + Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String value) {
        if (value == null || !value.startsWith(MARKER)) {
            return value;
        }
        try {
            return new String(Base64.getDecoder().decode(value.substring(MARKER.length())), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
