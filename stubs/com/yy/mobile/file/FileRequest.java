// Stand-in for the host file store's request base: work on a worker thread, answer on the main looper.
package com.yy.mobile.file;

public abstract class FileRequest<T> {
    private FileResponseListener<T> mSuccessListener;
    private FileResponseErrorListener mErrorListener;

    public void setSuccessListener(FileResponseListener<T> listener) {
        mSuccessListener = listener;
    }

    public FileResponseListener<T> getSuccessListener() {
        return mSuccessListener;
    }

    public void setErrorListener(FileResponseErrorListener listener) {
        mErrorListener = listener;
    }

    public FileResponseErrorListener getErrorListener() {
        return mErrorListener;
    }

    /** Runs on a worker thread. */
    public abstract T perform() throws FileRequestException;
}
