/*
 * Contract for an upload request that can be started and quit, exposes its listener, and is
 * ordered by priority and sequence.
 */
package com.yy.mobile.plugin.ycloud.logupload;

public interface IUploadBS2Request extends Comparable<IUploadBS2Request> {
    /**
     * 上传
     */
    void startUpload();

    /**
     * 退出
     */
    void quitUpload();

    /**
     * 回调监听器
     */
    UploadBS2Request.UploadBS2RequestListener getUploadBS2RequestListener();

    /**
     * 请求执行顺序
     */
    void setSequence(int sequence);

    int getSequence();

    Priority getPriority();

    /**
     * 设置上传优先级
     */
    void setPriority(Priority priority);

    /**
     * compareTo uses ordinal, so the order of these constants sets precedence.
     */
    enum Priority {
        LOW,
        NORMAL,
        HIGH
    }
}
