package com.garvato.core.logupload;

import java.io.Serializable;

/**
 * One log upload as asked for: a server session range, a saved upload being resumed, or a
 * feedback. String fields are never null ("" when absent), because the upload requests compare
 * and hash them.
 */
public class UploadRequestInfo implements IUploadInfo, Serializable {
    public String mUploadStartTime = "";
    public String mUploadEndTime = "";
    public String mUploadSessionid = "";
    public String mUploadName = "";
    public String mUploadId = "";
    public String mUploadPath = "";
    public String mUploadZone = "";
    public String mUploadHost = "";
    public String mUploadChunkIp = "";
    public String mUploadBucketName = "";
    public String mContentType = "";
    public String mFeedbackMsg = "";
    public String mContactInfo = "";
    public String mImagePath = "";
    public String mAppId = "";
    public String uploadCurrentTime = "";
    public boolean mIsFeedBack = false;
    /**
     * Server-ordered uploads are kept across a cancel; feedback uploads are not.
     */
    public boolean mIsPersisted = false;
    public long uploadCost = 0;
    public long uploadTimes = 0;
    public long filesize = 0;
    public long compressTime = 0;
    public UploadType mUploadType = UploadType.LOG;

    /**
     * A range the server asked for in a log-collect notify or status response.
     */
    public UploadRequestInfo(String start, String end, String sessionId) {
        mUploadStartTime = nonNull(start);
        mUploadEndTime = nonNull(end);
        mUploadSessionid = nonNull(sessionId);
        mIsPersisted = true;
    }

    /**
     * A saved upload read back from the file store.
     */
    public UploadRequestInfo(String uploadPath, String uploadId, String host, String zone, String chunkIp,
                             String sessionId, String start, String end, boolean isFeedBack, String feedbackMsg,
                             String contactInfo, String appId, long uploadCost, long uploadTimes,
                             long compressTime, long uploadSumSize, String uploadCurrentTime) {
        this(start, end, sessionId);
        mUploadPath = nonNull(uploadPath);
        mUploadId = nonNull(uploadId);
        mUploadHost = nonNull(host);
        mUploadZone = nonNull(zone);
        mUploadChunkIp = nonNull(chunkIp);
        mIsFeedBack = isFeedBack;
        mFeedbackMsg = nonNull(feedbackMsg);
        mContactInfo = nonNull(contactInfo);
        mAppId = nonNull(appId);
        this.uploadCost = uploadCost;
        this.uploadTimes = uploadTimes;
        this.compressTime = compressTime;
        this.filesize = uploadSumSize;
        this.uploadCurrentTime = nonNull(uploadCurrentTime);
    }

    /**
     * A feedback from the feedback screen: its text, contact and image go with the log pack.
     */
    public UploadRequestInfo(String start, String end, boolean isFeedBack, String feedbackMsg, String appId,
                             String currentTime, String contactInfo, String imagePath) {
        mUploadStartTime = nonNull(start);
        mUploadEndTime = nonNull(end);
        mIsFeedBack = isFeedBack;
        mFeedbackMsg = nonNull(feedbackMsg);
        mAppId = nonNull(appId);
        uploadCurrentTime = nonNull(currentTime);
        mContactInfo = nonNull(contactInfo);
        mImagePath = nonNull(imagePath);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String toString() {
        return "UploadRequestInfo{" +
                "start='" + mUploadStartTime + '\'' +
                ", end='" + mUploadEndTime + '\'' +
                ", sessionid='" + mUploadSessionid + '\'' +
                ", path='" + mUploadPath + '\'' +
                ", uploadId='" + mUploadId + '\'' +
                ", isFeedBack=" + mIsFeedBack +
                ", persisted=" + mIsPersisted +
                ", type=" + mUploadType +
                ", currentTime='" + uploadCurrentTime + '\'' +
                '}';
    }
}
