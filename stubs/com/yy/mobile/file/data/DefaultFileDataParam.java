// Stand-in for the host file store's default value location.
package com.yy.mobile.file.data;

import android.content.Context;

import java.io.File;

public class DefaultFileDataParam implements FileDataParam {
    private final String mDataDir;
    private final String mDataKey;

    public DefaultFileDataParam(String dataDir, String dataKey) {
        mDataDir = dataDir;
        mDataKey = dataKey;
    }

    @Override
    public String getDataDir() {
        return mDataDir;
    }

    @Override
    public String getDataKey() {
        return mDataKey;
    }

    /** The file of a value: <files dir>/<data dir>/<key>. */
    static File fileOf(Context context, FileDataParam param) {
        return new File(new File(context.getFilesDir(), param.getDataDir()), param.getDataKey());
    }

    @Override
    public String toString() {
        return "DefaultFileDataParam{" + mDataDir + "/" + mDataKey + "}";
    }
}
