// Stand-in for the host HTTP library's multipart/form-data upload with progress.
package com.yy.mobile.http;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class MultipartPostRequest extends Request<String> {
    private final String mBoundary = "----yy" + UUID.randomUUID().toString().replace("-", "");

    public MultipartPostRequest(String url, RequestParam params, ResponseListener<String> successListener,
                                ResponseErrorListener errorListener, ProgressListener progressListener) {
        super("POST", null, url, params, successListener, errorListener);
        setProgressListener(progressListener);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public long getBodyLength() {
        long total = tail().length;
        if (mParams == null) {
            return total;
        }
        for (Map.Entry<String, String> e : mParams.getUrlParams().entrySet()) {
            total += fieldHead(e.getKey()).length + e.getValue().getBytes(StandardCharsets.UTF_8).length + 2;
        }
        for (Map.Entry<String, Object> e : mParams.getFileParams().entrySet()) {
            total += fileHead(e.getKey(), e.getValue()).length + fileLength(e.getValue()) + 2;
        }
        return total;
    }

    @Override
    public void writeBody(OutputStream out, BodyProgress progress) throws IOException {
        long total = getBodyLength();
        long written = 0;
        if (mParams != null) {
            for (Map.Entry<String, String> e : mParams.getUrlParams().entrySet()) {
                written += write(out, fieldHead(e.getKey()));
                written += write(out, e.getValue().getBytes(StandardCharsets.UTF_8));
                written += write(out, "\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            for (Map.Entry<String, Object> e : mParams.getFileParams().entrySet()) {
                written += write(out, fileHead(e.getKey(), e.getValue()));
                try (InputStream in = open(e.getValue())) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        written += n;
                        progress.onWritten(written, total);
                    }
                }
                written += write(out, "\r\n".getBytes(StandardCharsets.US_ASCII));
            }
        }
        written += write(out, tail());
        progress.onWritten(written, total);
    }

    private static int write(OutputStream out, byte[] bytes) throws IOException {
        out.write(bytes);
        return bytes.length;
    }

    private byte[] fieldHead(String name) {
        return ("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private byte[] fileHead(String name, Object part) {
        String fileName;
        String type;
        if (part instanceof RequestParam.FileData) {
            fileName = ((RequestParam.FileData) part).fileName;
            type = ((RequestParam.FileData) part).contentType;
        } else {
            RequestParam.FileWrapper w = (RequestParam.FileWrapper) part;
            fileName = w.fileName != null ? w.fileName : w.file.getName();
            type = w.contentType;
        }
        return ("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] tail() {
        return ("--" + mBoundary + "--\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    private static long fileLength(Object part) {
        if (part instanceof RequestParam.FileData) {
            byte[] data = ((RequestParam.FileData) part).data;
            return data == null ? 0 : data.length;
        }
        return ((RequestParam.FileWrapper) part).file.length();
    }

    private static InputStream open(Object part) throws IOException {
        if (part instanceof RequestParam.FileData) {
            byte[] data = ((RequestParam.FileData) part).data;
            return new java.io.ByteArrayInputStream(data == null ? new byte[0] : data);
        }
        return new FileInputStream(((RequestParam.FileWrapper) part).file);
    }

    @Override
    public String parseResponse(ResponseData data) {
        return data.bodyAsString();
    }
}
