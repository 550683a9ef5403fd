/*
 * Mutable, serializable record of one upload. It holds the storage target and credentials, the
 * upload id and chunk, optional feedback extras, progress and timing counters, and the host and IP
 * used for each step. toString prints every field. Equality and hashing use only the start, end
 * and current time strings, so two records with the same three times are equal whatever their
 * other fields hold.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import java.io.Serializable;

public class UploadBS2Info implements Serializable {
    public String contentType, token, bucketname, zone, host, filename;
    public String uploadid;
    public long chunk;
    public String url;

    public boolean isFeedBack = false;
    public String feedbackMsg;
    public String contactInfo;
    public String imagePath;
    public String appId;
    public String uploadFilePath;
    /**
     * The three time strings default to "" because equals and hashCode call methods on them
     * directly; assigning null to any of them makes those calls throw NullPointerException.
     */
    public String uploadStartTime = "";
    public String uploadEndTime = "";
    public int uploadState;
    public String uploadProgroess;
    public long uploadedSize;
    public long uploadSumSize = 0;
    public String uploadSessionid;
    public String getStateHost;
    public String getStateIp;
    public String getUploadidHost;
    public String getUploadidIp;
    public String uploadChunkHost;
    public String uploadChunkIp;
    public long uploadCost = 0;
    public long uploadTimes = 0;
    public long compressTime = 0;
    public String uploadCurrentTime = "";


    public UploadBS2Info() {
    }

    public UploadBS2Info(int uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * Passing null for either argument stores null, so a later equals or hashCode on this object
     * would throw.
     */
    public UploadBS2Info(String uploadStartTime, String uploadEndTime) {
        this.uploadStartTime = uploadStartTime;
        this.uploadEndTime = uploadEndTime;
    }

    @Override
    public String toString() {
        return "UploadBS2Info{" +
                "contentType='" + contentType + '\'' +
                ", token='" + token + '\'' +
                ", bucketname='" + bucketname + '\'' +
                ", zone='" + zone + '\'' +
                ", host='" + host + '\'' +
                ", filename='" + filename + '\'' +
                ", uploadid='" + uploadid + '\'' +
                ", chunk=" + chunk +
                ", url='" + url + '\'' +
                ", isFeedBack=" + isFeedBack +
                ", feedbackMsg='" + feedbackMsg + '\'' +
                ", contactInfo='" + contactInfo + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", appId='" + appId + '\'' +
                ", uploadFilePath='" + uploadFilePath + '\'' +
                ", uploadStartTime='" + uploadStartTime + '\'' +
                ", uploadEndTime='" + uploadEndTime + '\'' +
                ", uploadState=" + uploadState +
                ", uploadProgroess='" + uploadProgroess + '\'' +
                ", uploadedSize=" + uploadedSize +
                ", uploadSumSize=" + uploadSumSize +
                ", uploadSessionid='" + uploadSessionid + '\'' +
                ", getStateHost='" + getStateHost + '\'' +
                ", getStateIp='" + getStateIp + '\'' +
                ", getUploadidHost='" + getUploadidHost + '\'' +
                ", getUploadidIp='" + getUploadidIp + '\'' +
                ", uploadChunkHost='" + uploadChunkHost + '\'' +
                ", uploadChunkIp='" + uploadChunkIp + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes +
                ", compressTime=" + compressTime +
                ", uploadCurrentTime='" + uploadCurrentTime + '\'' +
                '}';
    }

    /**
     * Compares only uploadStartTime, uploadEndTime and uploadCurrentTime. Two records that differ
     * in file, progress or state but share these times are equal, so a HashSet or map key would
     * treat them as duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact getClass check means an instance of a subclass never equals a plain
        // UploadBS2Info.
        if (o == null || getClass() != o.getClass()) return false;

        UploadBS2Info that = (UploadBS2Info) o;

        if (!uploadStartTime.equals(that.uploadStartTime))
            return false;
        if (!uploadEndTime.equals(that.uploadEndTime)) return false;
        return uploadCurrentTime.equals(that.uploadCurrentTime);
    }

    @Override
    public int hashCode() {
        // Folds the same three strings with the usual 31 multiplier, in the order equals checks
        // them, so equal objects always get equal hash codes.
        int result = uploadStartTime.hashCode();
        result = 31 * result + uploadEndTime.hashCode();
        result = 31 * result + uploadCurrentTime.hashCode();
        return result;
    }
}
