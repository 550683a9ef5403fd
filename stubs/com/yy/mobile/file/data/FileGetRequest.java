// Stand-in for the host file store's read request.
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileGetRequest extends FileRequest<byte[]> {
    private final Context mContext;
    private final FileDataParam mParam;

    public FileGetRequest(Context context, FileDataParam param) {
        mContext = context;
        mParam = param;
    }

    @Override
    public byte[] perform() throws FileRequestException {
        File file = DefaultFileDataParam.fileOf(mContext, mParam);
        if (!file.isFile()) {
            throw new FileRequestException("no data at " + file);
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new FileRequestException("read " + file + " failed", e);
        }
    }
}
