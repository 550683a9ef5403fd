/*
 * Drives one chunked upload as a chain of steps, each of which ends by scheduling the next. The
 * step method runs a SmartDNSTask on an io thread; onGetDns dispatches by type to a step method,
 * and that method makes a blocking HTTP call through call and then either calls step again or
 * finishes. Failures go through fail, which hands the result handle a retry runnable that
 * re-enters the same step unless quit was called. All steps read and write the shared mUploadInfo,
 * which also carries progress. The result handle must be set before initInfoAndUpload, because
 * step, fail and finish all use it.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import android.os.Handler;
import android.os.SystemClock;

import com.garvato.core.UriProvider;
import com.garvato.core.logupload.UploadRequestInfo;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.util.RxUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one log pack to BS2 storage in chunks. The steps, each under
 * UriProvider.LOG_UPLOAD_BS2_URL + "/" + bucket + "/" + filename:
 * <pre>
 * getBSFileState          GET  ?filestate                    -> {"exists":bool, "url":...}
 * getUploadid             POST ?uploads                      -> {"uploadid":...}
 * getBS2UploadPartNumber  GET  ?uploadid=X&amp;getpartnumber     -> {"partnumber":n} (parts received)
 * startChunkUpload        PUT  ?uploadid=X&amp;partnumber=n, body the n-th chunk
 * completeUpload          POST ?uploadid=X&amp;complete, body JSON of the pack's details -> {"url":..., "message":...}
 * </pre>
 * Each step resolves its host through SmartDNSTask, retries through UploadResultHandle, and the
 * final result goes out once through UploadResultHandle.handleUploadResult with uploadState 9
 * (done) or -6 (given up).
 */
public class UploadBS2Request implements SmartDNSTask.OnGetDnsListener, UploadResultHandle.OnUploadResultListener {
    private static final String TAG = "UploadBS2Request";

    /**
     * These request codes tell the result handle which step failed. A missing pack or a bad base
     * URL is reported under the file-state code.
     */
    public static final int REQUEST_FILE_STATE = 9;
    public static final int REQUEST_PART_NUMBER = 10;
    public static final int REQUEST_UPLOAD_ID = 11;
    public static final int REQUEST_CHUNK = 12;
    public static final int REQUEST_COMPLETE = 13;

    /**
     * STATE_UPLOADING is written at the start of each run, and finish writes one of the other two.
     */
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 9;
    public static final int STATE_FAILED = -6;

    /**
     * These are the negative error codes. Any other code that reaches fail is the HTTP status
     * itself, for example 404 or 503.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_BAD_REPLY = -2;
    public static final int ERROR_FILE_NOT_FOUND = -5;

    /**
     * 512 KiB per part. For example, a 1,300,000-byte pack splits into parts 0 to 2, and the last
     * part holds 251,424 bytes.
     */
    private static final int CHUNK_SIZE = 512 * 1024;
    /**
     * Upper bound on how many times gettingUploadid may renew the id for this object.
     */
    private static final int MAX_UPLOADID_RENEWALS = 2;
    /**
     * Applied to both the connect and the read timeout of every HTTP call.
     */
    private static final int TIMEOUT_MS = 30 * 1000;
    private static final String DEFAULT_BUCKET = "ycloudlog";

    /**
     * Public, and handed to each SmartDNSTask in update. It is created on the first
     * initInfoAndUpload only if nobody set it beforehand. It holds the per-step addresses that
     * call uses as hosts, the upload id, progress and the final url.
     */
    public UploadBS2Info mUploadInfo;
    public UploadRequestInfo mRequestInfo;

    private UploadResultHandle mResultHandle;
    private UploadBS2RequestListener mListener;
    /**
     * Volatile so that a quit made on one thread is seen by steps running on the io scheduler.
     * Every entry point checks it before acting.
     */
    private volatile boolean mQuit = false;
    /**
     * Lets the missing-pack case turn to the LogUploadRequest only once for this object; it is
     * never reset.
     */
    private boolean mFileRetried = false;
    /**
     * Counts gettingUploadid calls over the life of this object; it is never reset.
     */
    private int mUploadidRenewals = 0;
    /**
     * Remembers the latest failure code so that giving up after too many renewals can report it.
     */
    private int mLastErrorCode = 0;
    /**
     * Stays zero until a run gets past the pack and URL checks, so finish reports a cost of 0 for
     * failures before that point.
     */
    private long mStartTime = 0;
    /**
     * The parsed base URL. Its scheme, port and path are used by every call, while its host is
     * replaced by a per-step address when one is set.
     */
    private URI mBase;
    /**
     * The step scheduled most recently. Each new step overwrites it, so quit can cancel only the
     * latest one.
     */
    private Disposable mStep;

    /**
     * Results reach the caller through the UploadResultHandle, which posts them to this same
     * handler.
     */
    public UploadBS2Request(Handler callbackHandler) {
    }

    /**
     * Also forwards a listener that is already set, so the two setters may be called in either
     * order.
     */
    public void setUploadResultHandle(UploadResultHandle resultHandle) {
        mResultHandle = resultHandle;
        resultHandle.setUploadListener(this);
        if (mListener != null) {
            resultHandle.setUploadHandle(mListener);
        }
    }

    /**
     * Forwards the listener only when a handle exists; otherwise setUploadResultHandle forwards it
     * later.
     */
    public void setUploadBS2RequestListener(UploadBS2RequestListener listener) {
        mListener = listener;
        if (mResultHandle != null) {
            mResultHandle.setUploadHandle(listener);
        }
    }

    /**
     * Stops the upload for good: no further step runs and no result is delivered.
     */
    public void quit() {
        // The flag is set before disposing so that a running step sees it at its next check. An
        // HTTP call already in flight may complete, but fail, step and finish all drop its
        // outcome.
        mQuit = true;
        RxUtils.dispose(mStep);
    }

    /**
     * Starts uploading the pack at mUploadInfo.uploadFilePath. A missing pack is collected once
     * more through the request before the upload fails.
     */
    public void initInfoAndUpload(UploadRequestInfo requestInfo, LogUploadRequest request) {
        if (mQuit) {
            return;
        }
        mRequestInfo = requestInfo;
        // A preset mUploadInfo is kept, so its path, bucket, filename and upload id carry over;
        // only blank fields are filled below.
        if (mUploadInfo == null) {
            mUploadInfo = new UploadBS2Info();
        }
        mUploadInfo.uploadState = STATE_UPLOADING;
        // Counts attempts across runs. For example, with 2 stored here and 3 in the request info,
        // this run becomes attempt 4.
        mUploadInfo.uploadTimes = Math.max(mUploadInfo.uploadTimes, requestInfo.uploadTimes) + 1;
        if (BlankUtil.isBlank(mUploadInfo.bucketname)) {
            mUploadInfo.bucketname = DEFAULT_BUCKET;
        }
        // Chunks are sent with this Content-Type, so a blank one becomes zip.
        if (BlankUtil.isBlank(mUploadInfo.contentType)) {
            mUploadInfo.contentType = "application/zip";
        }
        String path = mUploadInfo.uploadFilePath;
        File pack = BlankUtil.isBlank(path) ? null : new File(path);
        // A blank path or a directory counts as missing, the same as a file that does not exist.
        if (pack == null || !pack.isFile()) {
            MLog.info(TAG, "initInfoAndUpload no pack at %s, retried=%s", path, mFileRetried);
            // The flag is set before calling back, so any later call that still finds no pack
            // reports the error instead of asking again. A null request goes straight to the
            // error.
            if (!mFileRetried && request != null) {
                mFileRetried = true;
                request.uploadBS2WhenFileNotFound();
            } else {
                onError(REQUEST_FILE_STATE, ERROR_FILE_NOT_FOUND, "上传失败: 日志文件不存在", false);
            }
            return;
        }
        // A filename given in advance wins over the pack's own name; the name becomes the last
        // segment of the object path.
        if (BlankUtil.isBlank(mUploadInfo.filename)) {
            mUploadInfo.filename = pack.getName();
        }
        // Read once per run; partCount and every progress figure derive from this size.
        mUploadInfo.uploadSumSize = pack.length();
        // URI.create throws IllegalArgumentException on a malformed string. It is caught here as a
        // RuntimeException and reported as a failed first step, without retry.
        try {
            mBase = URI.create(UriProvider.LOG_UPLOAD_BS2_URL);
        } catch (RuntimeException e) {
            onError(REQUEST_FILE_STATE, ERROR_BAD_REPLY, "上传失败: 上传地址无效", false);
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        MLog.info(TAG, "initInfoAndUpload %s", mUploadInfo);
        // Every run starts with the file-state check, so an object already stored ends the upload
        // without sending any chunk.
        step(SmartDNSTask.DNS_GET_TYPE_FILESTATE, 0, 0);
    }

    /**
     * Resolves the host for the step's type on an io thread; onGetDns then runs the step.
     */
    private void step(int type, long startIndex, long partNumber) {
        // Returning after quit ends the whole chain, because every step leads back here.
        if (mQuit) {
            return;
        }
        // A new task is built for each step, given the base host, the step type, the byte offset,
        // the part number and the shared mUploadInfo.
        SmartDNSTask task = new SmartDNSTask(this);
        task.update(mBase.getHost(), type, startIndex, mUploadInfo, partNumber);
        // Shares the result handle's retry-count map, the same map that call clears on success. A
        // null handle at this point throws NullPointerException.
        task.setRetryCounts(mResultHandle.getRetryCounts());
        mStep = Schedulers.io().scheduleDirect(task);
    }

    @Override
    public void onGetDns(UploadBS2Info uploadInfo, int dnsType, long startIndex, long partNumber) {
        if (mQuit) {
            return;
        }
        // The uploadInfo argument is not read; every step works on mUploadInfo.
        switch (dnsType) {
            case SmartDNSTask.DNS_GET_TYPE_FILESTATE:
                getBSFileState();
                break;
            case SmartDNSTask.DNS_GET_TYPE_UPLOADID:
                getUploadid();
                break;
            case SmartDNSTask.DNS_GET_TYPE_PROGRESS:
                getBS2UploadPartNumber();
                break;
            case SmartDNSTask.DNS_GET_TYPE_UPLOADCHUNK:
                // The chunk type also triggers completion. Once partNumber reaches partCount, for
                // example 3 for a 1,300,000-byte pack, the complete request is sent instead of a
                // chunk.
                if (partNumber < partCount()) {
                    startChunkUpload(partNumber);
                } else {
                    completeUpload();
                }
                break;
            // Other types are ignored, which leaves the chain stopped with no result delivered.
            default:
        }
    }

    private void getBSFileState() {
        // The request goes to getStateIp if it is set, else to the base host. The retry runs the
        // DNS step and this same check again.
        Reply reply = call("getBSFileState", REQUEST_FILE_STATE, "GET", mUploadInfo.getStateIp, "filestate", null, null,
                () -> step(SmartDNSTask.DNS_GET_TYPE_FILESTATE, 0, 0));
        if (reply == null) {
            return;
        }
        // Only an existing object with a non-blank url counts as done. If exists is true but there
        // is no url, the code falls through to uploading.
        if (reply.json.optBoolean("exists") && !BlankUtil.isBlank(reply.json.optString("url"))) {
            succeed(reply.json.optString("url"), reply.json.optString("message"));
        } else if (!BlankUtil.isBlank(mUploadInfo.uploadid)) {
            step(SmartDNSTask.DNS_GET_TYPE_PROGRESS, 0, 0);
        } else {
            step(SmartDNSTask.DNS_GET_TYPE_UPLOADID, 0, 0);
        }
    }

    private void getUploadid() {
        // The body is an empty array, not null, so call still sends a zero-length POST with
        // Content-Length 0 and the default octet-stream type.
        Reply reply = call("getUploadid", REQUEST_UPLOAD_ID, "POST", mUploadInfo.getUploadidIp, "uploads", new byte[0], null,
                () -> step(SmartDNSTask.DNS_GET_TYPE_UPLOADID, 0, 0));
        if (reply == null) {
            return;
        }
        String uploadid = reply.json.optString("uploadid");
        // A 2xx reply without an uploadid is treated as a failure under ERROR_BAD_REPLY and takes
        // the same retry path as a network error.
        if (BlankUtil.isBlank(uploadid)) {
            fail(REQUEST_UPLOAD_ID, ERROR_BAD_REPLY, "no uploadid", "getUploadid", () -> step(SmartDNSTask.DNS_GET_TYPE_UPLOADID, 0, 0));
            return;
        }
        mUploadInfo.uploadid = uploadid;
        // A new upload id starts from part 0, so progress under any earlier id is dropped.
        mUploadInfo.uploadedSize = 0;
        step(SmartDNSTask.DNS_GET_TYPE_UPLOADCHUNK, 0, 0);
    }

    private void getBS2UploadPartNumber() {
        Reply reply = call("getBS2UploadPartNumber", REQUEST_PART_NUMBER, "GET", mUploadInfo.uploadChunkIp,
                "uploadid=" + enc(mUploadInfo.uploadid) + "&getpartnumber", null, null,
                () -> step(SmartDNSTask.DNS_GET_TYPE_PROGRESS, 0, 0));
        if (reply == null) {
            return;
        }
        // The reply is clamped to the range 0 to partCount. For example, a reply of 7 for a 3-part
        // pack resumes at 3, so onGetDns sends complete straight away. A missing field reads as 0.
        long part = Math.max(0, Math.min(reply.json.optLong("partnumber"), partCount()));
        // Capped at the file size so the last, partial chunk is not over-counted. For example, 3
        // parts of a 1,300,000-byte pack give 1,300,000, not 1,572,864.
        mUploadInfo.uploadedSize = Math.min(part * CHUNK_SIZE, mUploadInfo.uploadSumSize);
        step(SmartDNSTask.DNS_GET_TYPE_UPLOADCHUNK, part * CHUNK_SIZE, part);
    }

    private void startChunkUpload(final long part) {
        byte[] chunk;
        try {
            // The file is reopened for each chunk. A read failure ends the upload at once, without
            // retry, under the file-not-found code.
            chunk = readChunk(part);
        } catch (IOException e) {
            onError(REQUEST_CHUNK, ERROR_FILE_NOT_FOUND, "上传失败: 读取日志文件出错 " + e.getMessage(), false);
            return;
        }
        // The retry resends this same part, because the offset and part number are captured in the
        // lambda.
        Reply reply = call("startChunkUpload", REQUEST_CHUNK, "PUT", mUploadInfo.uploadChunkIp,
                "uploadid=" + enc(mUploadInfo.uploadid) + "&partnumber=" + part, chunk, mUploadInfo.contentType,
                () -> step(SmartDNSTask.DNS_GET_TYPE_UPLOADCHUNK, part * CHUNK_SIZE, part));
        if (reply == null) {
            return;
        }
        mUploadInfo.chunk = part;
        // For example, after part 1 of a 1,300,000-byte pack this is min(1,048,576, 1,300,000) =
        // 1,048,576 bytes, which gives 80% by integer division.
        mUploadInfo.uploadedSize = Math.min((part + 1) * CHUNK_SIZE, mUploadInfo.uploadSumSize);
        // A zero-byte pack still sends one empty part, and this guard keeps the long division from
        // throwing.
        mUploadInfo.uploadProgroess = (mUploadInfo.uploadSumSize == 0 ? 100
                : mUploadInfo.uploadedSize * 100 / mUploadInfo.uploadSumSize) + "%";
        step(SmartDNSTask.DNS_GET_TYPE_UPLOADCHUNK, (part + 1) * CHUNK_SIZE, part + 1);
    }

    private void completeUpload() {
        byte[] body;
        try {
            // A JSONException while building the details ends the upload at once, without retry.
            body = packDetails().toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            onError(REQUEST_COMPLETE, ERROR_BAD_REPLY, "上传失败: " + e.getMessage(), false);
            return;
        }
        // Captured once so the retry goes back through onGetDns with partNumber equal to
        // partCount, which leads here again.
        long parts = partCount();
        Reply reply = call("completeUpload", REQUEST_COMPLETE, "POST", mUploadInfo.uploadChunkIp,
                "uploadid=" + enc(mUploadInfo.uploadid) + "&complete", body, "application/json",
                () -> step(SmartDNSTask.DNS_GET_TYPE_UPLOADCHUNK, parts * CHUNK_SIZE, parts));
        if (reply == null) {
            return;
        }
        String url = reply.json.optString("url");
        // A 2xx reply without a url is retried like a failure rather than reported as a success.
        if (BlankUtil.isBlank(url)) {
            fail(REQUEST_COMPLETE, ERROR_BAD_REPLY, "no url", "completeUpload",
                    () -> step(SmartDNSTask.DNS_GET_TYPE_UPLOADCHUNK, parts * CHUNK_SIZE, parts));
            return;
        }
        succeed(url, reply.json.optString("message"));
    }

    private JSONObject packDetails() throws JSONException {
        JSONObject details = new JSONObject();
        details.put("partcount", partCount());
        details.put("size", mUploadInfo.uploadSumSize);
        details.put("contentType", mUploadInfo.contentType);
        details.put("sessionid", mUploadInfo.uploadSessionid);
        details.put("start", mUploadInfo.uploadStartTime);
        details.put("end", mUploadInfo.uploadEndTime);
        details.put("uid", LoginUtil.getUid());
        details.put("feedback", mUploadInfo.isFeedBack);
        // The feedback fields are sent only when isFeedBack is true; otherwise only the flag
        // itself says the pack is not feedback.
        if (mUploadInfo.isFeedBack) {
            details.put("feedbackMsg", mUploadInfo.feedbackMsg);
            details.put("contactInfo", mUploadInfo.contactInfo);
            details.put("appId", mUploadInfo.appId);
            details.put("time", mUploadInfo.uploadCurrentTime);
        }
        return details;
    }

    private long partCount() {
        // Ceiling division with a floor of 1. For example, 0 bytes gives 1, 524,288 gives 1 and
        // 524,289 gives 2.
        return Math.max(1, (mUploadInfo.uploadSumSize + CHUNK_SIZE - 1) / CHUNK_SIZE);
    }

    private byte[] readChunk(long part) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(mUploadInfo.uploadFilePath, "r")) {
            long offset = part * CHUNK_SIZE;
            // The length is what remains from the offset, at most one chunk. For example, part 2
            // of a 1,300,000-byte file gives 251,424 bytes, and an offset past the end gives an
            // empty array.
            int length = (int) Math.max(0, Math.min(CHUNK_SIZE, file.length() - offset));
            byte[] chunk = new byte[length];
            file.seek(offset);
            file.readFully(chunk);
            return chunk;
        }
    }

    /**
     * Runs one HTTP step. Returns the reply on a 2xx JSON answer; otherwise hands the failure to
     * the retry strategy and returns null.
     */
    private Reply call(String methodName, int requestCode, String method, String address, String query,
                       byte[] body, String contentType, Runnable retry) {
        // Starts at ERROR_NETWORK so that an exception before any response, such as a refused
        // connection, is reported with that code.
        int code = ERROR_NETWORK;
        String message;
        try {
            // The per-step address replaces only the host; the scheme, port and object path come
            // from the base URL. A base without an explicit port gives -1, which URL treats as the
            // scheme's default port.
            HttpURLConnection conn = (HttpURLConnection) new URL(mBase.getScheme(),
                    BlankUtil.isBlank(address) ? mBase.getHost() : address, mBase.getPort(), objectPath() + "?" + query)
                    .openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                conn.setDoOutput(true);
                // Fixed-length streaming sends Content-Length up front instead of buffering the
                // whole chunk again inside the connection.
                conn.setFixedLengthStreamingMode(body.length);
                conn.setRequestProperty("Content-Type", contentType == null ? "application/octet-stream" : contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            code = conn.getResponseCode();
            // Bodies of 4xx and 5xx answers come from the error stream, which may be null; readAll
            // turns a null stream into an empty string.
            String text = readAll(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            conn.disconnect();
            // Any 2xx status succeeds. The method's retry count is removed so that a later failure
            // of the same step starts counting afresh.
            if (code / 100 == 2) {
                mResultHandle.getRetryCounts().remove(methodName);
                // An empty 2xx body becomes an empty object, so every opt lookup returns its
                // default.
                return new Reply(text.isEmpty() ? new JSONObject() : new JSONObject(text));
            }
            message = "HTTP " + code + " " + text;
        } catch (IOException | JSONException e) {
            // A 2xx answer whose body cannot be read or parsed is reported as ERROR_BAD_REPLY.
            // Other statuses keep their HTTP code, and an exception before any response keeps
            // ERROR_NETWORK.
            if (code / 100 == 2) {
                code = ERROR_BAD_REPLY;
            }
            message = e.toString();
        }
        // Reached for every non-2xx status and every exception. The caller sees null and must
        // return without touching the reply.
        fail(requestCode, code, message, methodName, retry);
        return null;
    }

    private void fail(int requestCode, int errorCode, String message, String methodName, final Runnable retry) {
        // After quit, nothing is logged or handed to the strategy.
        if (mQuit) {
            return;
        }
        MLog.info(TAG, "%s failed: code=%s %s", methodName, errorCode, message);
        mLastErrorCode = errorCode;
        // The retry is wrapped so that a quit between scheduling the retry and running it still
        // stops it.
        mResultHandle.errorHandleStrategy(requestCode, errorCode, "上传失败: " + methodName + " " + message, false, methodName,
                () -> {
                    if (!mQuit) {
                        retry.run();
                    }
                });
    }

    /**
     * The upload id is no longer accepted: start over with a new one, a few times at most.
     */
    @Override
    public void gettingUploadid() {
        // The counter is bumped before the check, so the first and second calls renew the id and
        // the third gives up, reporting the last recorded failure code.
        if (++mUploadidRenewals > MAX_UPLOADID_RENEWALS) {
            onError(REQUEST_UPLOAD_ID, mLastErrorCode, "上传失败: 上传编号多次失效", false);
            return;
        }
        // The id is cleared so that a later file-state check that finds no object takes the new-id
        // path instead of resuming the stale id.
        mUploadInfo.uploadid = "";
        // The retry counts of the steps that used the old id are reset so the new id gets its full
        // retries; the counts for the file-state check and for getting an id are kept.
        mResultHandle.getRetryCounts().remove("startChunkUpload");
        mResultHandle.getRetryCounts().remove("getBS2UploadPartNumber");
        mResultHandle.getRetryCounts().remove("completeUpload");
        step(SmartDNSTask.DNS_GET_TYPE_UPLOADID, 0, 0);
    }

    @Override
    public void onError(int requestType, int errorCode, String message, boolean success) {
        // Every error path ends here and is marked failed; the success flag is passed through as
        // given.
        finish(new UploadResponseResult(requestType, errorCode, message, success), STATE_FAILED);
    }

    private void succeed(String url, String message) {
        // Used both when the file-state check finds the object already stored and after complete,
        // so both cases report REQUEST_COMPLETE with 100% progress.
        mUploadInfo.url = url;
        mUploadInfo.uploadProgroess = "100%";
        finish(new UploadResponseResult(REQUEST_COMPLETE, true, url,
                BlankUtil.isBlank(message) ? "上传成功" : message, mUploadInfo.uploadSessionid), STATE_DONE);
    }

    private void finish(UploadResponseResult result, int state) {
        if (mQuit) {
            return;
        }
        mUploadInfo.uploadState = state;
        // Measured from the latest run start with elapsedRealtime, so changes to the wall clock do
        // not skew it.
        mUploadInfo.uploadCost = mStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - mStartTime;
        result.uploadBS2Info = mUploadInfo;
        result.requestInfo = mRequestInfo;
        // A session id already set on the result is kept; only a null one is filled from
        // mUploadInfo.
        if (result.sessionid == null) {
            result.sessionid = mUploadInfo.uploadSessionid;
        }
        MLog.info(TAG, "finish %s", result);
        mResultHandle.handleUploadResult(result);
    }

    private String objectPath() {
        String base = mBase.getRawPath() == null ? "" : mBase.getRawPath();
        // Drops one trailing slash to avoid a double slash. For example, base path /logs/ with
        // bucket b and file a.zip gives /logs/b/a.zip.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + enc(mUploadInfo.bucketname) + "/" + enc(mUploadInfo.filename);
    }

    private static String enc(String s) {
        // URLEncoder encodes for HTML forms and turns a space into a plus sign; replacing it with
        // %20 keeps the value correct in a path or query. A null value becomes an empty string.
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            // Trimmed so that a reply made only of whitespace counts as empty and is parsed as an
            // empty object.
            return new String(input.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /**
     * Lets call return null for failure and a non-null value for success, even when the parsed
     * body is an empty object.
     */
    private static final class Reply {
        final JSONObject json;

        Reply(JSONObject json) {
            this.json = json;
        }
    }

    /**
     * Set through setUploadBS2RequestListener and passed on to the result handle as its upload
     * handle.
     */
    public interface UploadBS2RequestListener extends IUploadHandle {
        void onUploadStateResult(UploadResponseResult uploadResponseResult);
    }
}
