// Stand-in for the host file store's success callback.
package com.yy.mobile.file;

public interface FileResponseListener<T> {
    void onResponse(T response);
}
