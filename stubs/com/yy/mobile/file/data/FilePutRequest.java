// Stand-in for the host file store's write request.
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FilePutRequest extends FileRequest<FilePutResult> {
    private final Context mContext;
    private final FileDataParam mParam;
    private final byte[] mData;

    public FilePutRequest(Context context, FileDataParam param, byte[] data) {
        mContext = context;
        mParam = param;
        mData = data;
    }

    @Override
    public FilePutResult perform() throws FileRequestException {
        File file = DefaultFileDataParam.fileOf(mContext, mParam);
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(mData == null ? new byte[0] : mData);
        } catch (IOException e) {
            throw new FileRequestException("write " + file + " failed", e);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new FileRequestException("rename to " + file + " failed");
        }
        return new FilePutResult(file.getAbsolutePath(), file.length());
    }
}
