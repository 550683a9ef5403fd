/*
 * Resolves a host to an address for one of four upload steps, writes the host and chosen address
 * into that step's fields of an UploadBS2Info, then calls the listener. update must run before
 * run, and setRetryCounts must be called too, because run reads the map outside its try block. The
 * retry count stored for the step chooses which resolved address to use. If resolution fails or
 * the index falls outside the list, the host name itself is used. For progress and chunk steps, a
 * non-blank zone replaces the address.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import com.yy.mobile.http.dns.GslbDns;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;
import java.util.Map;

public class SmartDNSTask implements Runnable {
    public static final String TAG = "SmartDNSTask";
    public static final int DNS_TIMEOUT = 10000;
    /**
     * Step codes for type; run maps each to a method name used as the retry-map key and to the
     * UploadBS2Info fields it writes.
     */
    public static final int DNS_GET_TYPE_FILESTATE = 0;
    public static final int DNS_GET_TYPE_UPLOADID = 1;
    public static final int DNS_GET_TYPE_PROGRESS = 2;
    public static final int DNS_GET_TYPE_UPLOADCHUNK = 3;
    private String host;
    private int type;
    private UploadBS2Info uploadInfo;
    private long startIndex;
    private long partnumber;
    /**
     * Map from step method name to retry count; run only reads it.
     */
    private Map<String, Integer> mRetryCounts;
    private OnGetDnsListener mGetDnsListener;

    public SmartDNSTask(OnGetDnsListener onGetDnsListener) {
        mGetDnsListener = onGetDnsListener;
    }

    public void setRetryCounts(Map<String, Integer> retryCounts) {
        mRetryCounts = retryCounts;
    }

    /**
     * Overload for chunk steps that also stores the start index and part number handed back to the
     * listener; the three-argument form leaves the values from the previous call in place.
     */
    public void update(String paramHost, int paramType, long startIndex, UploadBS2Info uploadInfo, long partnumber) {
        this.startIndex = startIndex;
        this.partnumber = partnumber;
        update(paramHost, paramType, uploadInfo);
    }

    /**
     * A non-blank host is also copied into uploadInfo.host, so the info names the host even before
     * run.
     */
    public void update(String paramHost, int paramType, UploadBS2Info uploadInfo) {
        this.host = paramHost;
        this.type = paramType;
        this.uploadInfo = uploadInfo;
        if (!BlankUtil.isBlank(uploadInfo)) {
            if (!BlankUtil.isBlank(paramHost))
                this.uploadInfo.host = paramHost;
        }
    }

    @Override
    public void run() {
        String requestIP = host;

        String methodName = "";
        switch (type) {
            case DNS_GET_TYPE_FILESTATE:
                methodName = "getBSFileState";
                break;
            case DNS_GET_TYPE_UPLOADID:
                methodName = "getUploadid";
                break;
            case DNS_GET_TYPE_PROGRESS:
                methodName = "getBS2UploadPartNumber";
                break;
            case DNS_GET_TYPE_UPLOADCHUNK:
                methodName = "startChunkUpload";
                break;
            default:
        }
        // A stored count n selects index n - 1: no entry or a count of 1 picks the first address,
        // a count of 3 the third, and a count of 0 gives -1, which keeps the host name.
        int retryCounts = mRetryCounts.get(methodName) == null ? 0 : mRetryCounts.get(methodName) - 1;

        try {
            boolean useDNS = true;
            if (useDNS) {
                List<String> hostAddressesFromSmartDns = GslbDns.inst().getIps(host);
                if (hostAddressesFromSmartDns != null) {
                    if (MLog.isLogLevelAboveDebug()){
                        MLog.debug(TAG,"anwei-SmartDNSTask successful IPList="+hostAddressesFromSmartDns);
                    }
                    // A negative index or one past the end of the list leaves requestIP as the
                    // host name.
                    if (hostAddressesFromSmartDns != null && retryCounts >= 0 && retryCounts < hostAddressesFromSmartDns.size()) {
                        requestIP = hostAddressesFromSmartDns.get(retryCounts);
                    }
                    if (MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG,"anwei-SmartDNSTask successful host=" + host + ",ip=" + requestIP + ",type=" + type);
                    }
                }
            }
        } catch (Exception e) {
            // A lookup failure is only logged; the host name stands in as the address and the
            // listener is still called.
            MLog.error(TAG,"anwei-SmartDNSTask GetDNSTask error=" + e);
        }
        switch (type) {
            case DNS_GET_TYPE_FILESTATE:
                uploadInfo.getStateHost = host;
                uploadInfo.getStateIp = requestIP;
                break;
            case DNS_GET_TYPE_UPLOADID:
                uploadInfo.getUploadidHost = host;
                uploadInfo.getUploadidIp = requestIP;
                break;
            case DNS_GET_TYPE_PROGRESS:
                uploadInfo.uploadChunkHost = host;
                // A non-blank zone overrides the resolved address as uploadChunkIp for progress
                // and chunk steps.
                uploadInfo.uploadChunkIp = BlankUtil.isBlank(uploadInfo.zone) ? requestIP : uploadInfo.zone;
                break;
            case DNS_GET_TYPE_UPLOADCHUNK:
                uploadInfo.uploadChunkHost = host;
                if (!BlankUtil.isBlank(uploadInfo.zone))
                    uploadInfo.uploadChunkIp = uploadInfo.zone;
                else
                    uploadInfo.uploadChunkIp = requestIP;
                break;
            default:
        }
        // Called on every run, after the fields are written, with the stored start index and part
        // number; an unknown type writes no fields but still reaches the listener.
        mGetDnsListener.onGetDns(uploadInfo, type, startIndex, partnumber);
    }

    public interface OnGetDnsListener {
        void onGetDns(UploadBS2Info uploadInfo, int dnsType, long startIndex, long partNumber);
    }
}
