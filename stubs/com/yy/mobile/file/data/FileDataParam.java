// Stand-in for the host file store's location of one stored value (directory and key).
package com.yy.mobile.file.data;

public interface FileDataParam {
    String getDataDir();

    String getDataKey();
}
