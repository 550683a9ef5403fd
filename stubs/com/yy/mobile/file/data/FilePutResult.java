// Stand-in for the host file store's write result.
package com.yy.mobile.file.data;

public class FilePutResult {
    private final String mPath;
    private final long mLength;

    public FilePutResult(String path, long length) {
        mPath = path;
        mLength = length;
    }

    @Override
    public String toString() {
        return "FilePutResult{" + mPath + ", " + mLength + " bytes}";
    }
}
