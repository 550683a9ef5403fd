// Stand-in for the host HTTP library's POST request: a set string body, or the params form-encoded.
package com.yy.mobile.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPostRequest extends Request<String> {
    private String mContentType;
    private String mString;

    public StringPostRequest(String url, RequestParam params, ResponseListener<String> successListener,
                             ResponseErrorListener errorListener) {
        super("POST", null, url, params, successListener, errorListener);
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public void setString(String body) {
        mString = body;
    }

    private byte[] body() {
        if (mString != null) {
            return mString.getBytes(StandardCharsets.UTF_8);
        }
        return mParams == null ? new byte[0] : encode(mParams.getUrlParams()).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        if (mContentType != null) {
            return mContentType.contains("charset") ? mContentType : mContentType + "; charset=UTF-8";
        }
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public long getBodyLength() {
        return body().length;
    }

    @Override
    public void writeBody(OutputStream out, BodyProgress progress) throws IOException {
        byte[] body = body();
        out.write(body);
        progress.onWritten(body.length, body.length);
    }

    @Override
    public String parseResponse(ResponseData data) {
        return data.bodyAsString();
    }
}
