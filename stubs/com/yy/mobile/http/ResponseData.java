// Stand-in for the host HTTP library's raw response (status, body, headers).
package com.yy.mobile.http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class ResponseData {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public ResponseData(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data == null ? new byte[0] : data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    /** The body decoded with the charset named in Content-Type, UTF-8 otherwise. */
    public String bodyAsString() {
        Charset charset = StandardCharsets.UTF_8;
        String type = headers.get("content-type");
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        charset = Charset.forName(part.substring(8).replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        // keep UTF-8
                    }
                }
            }
        }
        return new String(data, charset);
    }

    @Override
    public String toString() {
        return "ResponseData{statusCode=" + statusCode + ", length=" + data.length + "}";
    }
}
