/*
 * Base for upload requests. The constructor wires an UploadBS2Request to a result handle and to
 * the subclass's listener, both built on the given Handler. Requests are ordered by priority
 * first, then by sequence.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import android.os.Handler;

public abstract class AbstractUploadBS2Request implements IUploadBS2Request {

    protected UploadResultHandle resultHandle;
    protected UploadBS2Request uploadBS2Request;
    protected Integer mSequence;
    protected Priority mPriority = Priority.NORMAL;

    public AbstractUploadBS2Request(Handler callbackHander) {
        resultHandle = new UploadResultHandle(callbackHander);
        uploadBS2Request = new UploadBS2Request(callbackHander);
        uploadBS2Request.setUploadResultHandle(resultHandle);
        uploadBS2Request.setUploadBS2RequestListener(getUploadBS2RequestListener());

    }

    @Override
    public void setSequence(int sequence) {
        mSequence = sequence;
    }


    @Override
    public int getSequence() {
        return mSequence;
    }

    @Override
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public int compareTo(IUploadBS2Request another) {
        Priority left = getPriority();
        Priority right = another.getPriority();
        // Higher priority sorts first: left HIGH (2) against right LOW (0) gives 0 - 2 = -2. Equal
        // priorities fall back to sequence, so sequence 3 comes before sequence 5.
        return left == right ?
                getSequence() - another.getSequence() :
                right.ordinal() - left.ordinal();
    }
}
