// Stand-in for the host HTTP library's request parameters (query/form fields and file parts).
package com.yy.mobile.http;

import java.io.File;
import java.util.Map;

public interface RequestParam {
    void put(String key, String value);

    void put(String key, FileData data);

    void put(String key, FileWrapper file);

    Map<String, String> getUrlParams();

    Map<String, Object> getFileParams();

    void setCacheController(CacheController controller);

    CacheController getCacheController();

    /** A file part given as bytes. */
    class FileData {
        public final byte[] data;
        public final String fileName;
        public final String contentType;
        public final String charset;

        public FileData(byte[] data, String fileName, String contentType, String charset) {
            this.data = data;
            this.fileName = fileName;
            this.contentType = contentType;
            this.charset = charset;
        }
    }

    /** A file part read from disk. */
    class FileWrapper {
        public final File file;
        public final String fileName;
        public final String contentType;
        public final String charset;

        public FileWrapper(File file, String fileName, String contentType, String charset) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
            this.charset = charset;
        }
    }
}
