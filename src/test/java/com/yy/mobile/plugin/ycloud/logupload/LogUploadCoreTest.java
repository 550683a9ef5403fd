/*
 * Robolectric tests for the log-upload core that CoreFactory returns for ILogUploadCore. Uploads
 * are ordered through LogModule or started directly with startUpload. Each finished upload shows
 * up in three places: a LogModule report, a BS2 file with JSON details held by HttpStandIn, and a
 * pulllog statistic record. Before each test the plugin is started and a line is appended to
 * today's log file, so a range covering the current hour has something to pack. Time bounds are
 * built relative to the current time with time(hours), so they stay valid on any run.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreFactory;
import com.garvato.core.logupload.ILogUploadCore;
import com.garvato.core.logupload.UploadRequestInfo;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.RxBus;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.ILogUploadClient_onRequestOtherInfoNotify_EventArgs;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.server.HttpStandIn;
import com.yy.mobile.server.LogModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.LogManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LogUploadCoreTest {

    /**
     * 3600 * 1000 fits in an int, but the L suffix makes HOUR a long, so hours * HOUR in time() is
     * computed in long.
     */
    private static final long HOUR = 3600 * 1000L;

    @Before
    public void setUp() throws Exception {
        PluginTestStart.start();
        // The log file is opened in append mode, so lines written before earlier tests are kept.
        writeLog("log line for the upload test");
    }

    @Test
    public void serverOrderedPullUploadsLogsAndReportsUrl() throws Exception {
        String start = time(-1);
        // This order is uploaded without any login or startUpload, unlike the orders made with
        // false in the other tests.
        LogModule.get().order("9001", start, time(1), true);

        LogModule.Report report = awaitReport("9001");
        // Status "0" marks success; the order must also be acknowledged and must no longer be
        // open.
        assertEquals("0", report.status);
        assertTrue(LogModule.get().acks().contains("9001"));
        assertFalse(LogModule.get().isOpen("9001"));
        // the zip behind the url holds the log file of the range
        byte[] zip = HttpStandIn.get().bs2File(report.url);
        assertNotNull(zip);
        // A zip stores entry names as raw bytes, so decoding with ISO-8859-1 (one char per byte)
        // lets a plain contains() find the log file name.
        assertTrue(new String(zip, StandardCharsets.ISO_8859_1).contains("logs-" + day() + ".txt"));
        JSONObject details = new JSONObject(HttpStandIn.get().bs2Details(report.url));
        assertEquals("9001", details.getString("sessionid"));
        assertEquals(start, details.getString("start"));
        // Exactly one pulllog record must exist for this session, carrying a zero return code.
        await("pulllog statistic", () -> statistics("sid=9001").size() == 1);
        assertTrue(statistics("sid=9001").get(0).contains("retcode=0"));
        // the pack is deleted once uploaded
        await("zip deleted", () -> zips().isEmpty());
    }

    @Test
    public void rangeWithoutLogsReportsErrorOnceAndQueueMovesOn() throws Exception {
        // A range in 2001 has no log file, so this order fails; the order queued after it must
        // still succeed.
        LogModule.get().order("9002", "2001-01-01 10:00:00", "2001-01-01 11:00:00", true);
        LogModule.get().order("9003", time(-2), time(1), true);

        assertEquals("0", awaitReport("9003").status);
        List<LogModule.Report> failed = LogModule.get().reports("9002");
        assertEquals(failed.toString(), 1, failed.size());
        // The failure is reported once, with LogManager.ERR_NO_LOG as status, and unlike
        // successful orders it stays open.
        assertEquals(String.valueOf(LogManager.ERR_NO_LOG), failed.get(0).status);
        assertTrue(LogModule.get().isOpen("9002"));
    }

    @Test
    public void loginCatchesUpSavedAndServerListedUploads() throws Exception {
        LogModule.get().order("9004", time(-3), time(1), false);
        LogModule.get().order("9005", time(-4), time(1), false);
        // An entry saved by an earlier run, written as the JSON list JsonParser makes, into the
        // file where the core keeps its saved uploads.
        UploadBS2Info saved = new UploadBS2Info(time(-4), time(1));
        saved.uploadSessionid = "9005";
        File store = new File(new File(BasicConfig.getInstance().getAppContext().getFilesDir(), "garvato/fd"), "LocalLogUploadInfo");
        store.getParentFile().mkdirs();
        Files.write(store.toPath(), JsonParser.toJson(Collections.singletonList(saved)).getBytes(StandardCharsets.UTF_8));

        // Posting the login event on RxBus starts the catch-up without a real login; both the
        // server-listed 9004 and the saved 9005 must then be uploaded.
        RxBus.getDefault().post(new IAuthClient_onLoginSucceed_EventArgs(System.nanoTime(), ""));

        assertEquals("0", awaitReport("9004").status);
        assertEquals("0", awaitReport("9005").status);
        assertFalse(LogModule.get().isOpen("9004"));
        assertFalse(LogModule.get().isOpen("9005"));
    }

    @Test
    public void feedbackUploadEndsInResultToast() throws Exception {
        // Feedback uploads carry an empty session id, so they are counted under reports(""), and
        // the new one sits at index before.
        int before = LogModule.get().reports("").size();
        CoreFactory.getCore(ILogUploadCore.class).startUpload(new UploadRequestInfo(time(-1), "", true,
                "the app froze", "yym", time(0), "qq 12345", ""));

        await("feedback report", () -> LogModule.get().reports("").size() > before);
        LogModule.Report report = LogModule.get().reports("").get(before);
        assertEquals("0", report.status);
        JSONObject details = new JSONObject(HttpStandIn.get().bs2Details(report.url));
        assertTrue(details.getBoolean("feedback"));
        assertEquals("the app froze", details.getString("feedbackMsg"));
        assertEquals("qq 12345", details.getString("contactInfo"));
        // The null check comes first because no toast may have been shown yet while polling.
        await("result toast", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("stored "));
    }

    @Test
    public void feedbackGoesAheadOfQueuedServerUploads() throws Exception {
        ILogUploadCore core = CoreFactory.getCore(ILogUploadCore.class);
        LogModule.get().order("9010", time(-7), time(1), false);
        LogModule.get().order("9011", time(-8), time(1), false);
        // Reports from earlier tests stay in LogModule, so only the ones added after this count
        // are compared.
        int before = LogModule.get().reports().size();
        core.startUpload(new UploadRequestInfo(time(-7), time(1), "9010"));
        core.startUpload(new UploadRequestInfo(time(-8), time(1), "9011"));
        core.startUpload(new UploadRequestInfo(time(-1), "", true, "queued feedback", "yym", time(0), "", ""));

        awaitReport("9011");
        List<String> order = new ArrayList<>();
        for (LogModule.Report r : LogModule.get().reports().subList(before, LogModule.get().reports().size())) {
            order.add(r.sessionId);
        }
        // Although started last, the feedback is reported before 9011, right after 9010, which was
        // started first.
        assertEquals(java.util.Arrays.asList("9010", "", "9011"), order);
    }

    @Test
    public void cancelSavesStartedUploadAndResumeFinishesIt() throws Exception {
        LogUploadCoreImpl core = (LogUploadCoreImpl) CoreFactory.getCore(ILogUploadCore.class);
        LogModule.get().order("9006", time(-5), time(1), false);
        // A pack left from an earlier run in logzip beside the log directory; the test checks that
        // these exact bytes reach BS2.
        File pack = new File(LogManager.getInstance().getLogDir().getParentFile(), "logzip/pending.zip");
        pack.getParentFile().mkdirs();
        Files.write(pack.toPath(), "zip bytes of an earlier run".getBytes(StandardCharsets.UTF_8));
        // a saved upload whose pack is on disk goes straight to the upload stage
        core.startUpload(new UploadRequestInfo(pack.getPath(), "", "", "", "", "9006", time(-5), time(1),
                false, "", "", "", 0, 0, 0, 0, ""));
        // Cancelling right after the start must put the upload into the saved list instead of
        // reporting it.
        core.cancelUpload();

        File store = new File(new File(BasicConfig.getInstance().getAppContext().getFilesDir(), "garvato/fd"), "LocalLogUploadInfo");
        await("saved list", () -> store.isFile());
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, saved.length());
        assertEquals("9006", saved.getJSONObject(0).getString("uploadSessionid"));
        // The pause gives any report that would still arrive after the cancel time to show up
        // before asserting that none exists.
        Thread.sleep(300);
        assertTrue(LogModule.get().reports("9006").isEmpty());

        core.resumeUpload();
        assertEquals("0", awaitReport("9006").status);
        // The uploaded bytes are the pack's own, so the resumed upload sent the existing pack, and
        // the pack is deleted afterwards.
        assertEquals("zip bytes of an earlier run",
                new String(HttpStandIn.get().bs2File(awaitReport("9006").url), StandardCharsets.UTF_8));
        assertFalse(pack.exists());
        // the finished upload leaves the saved list, so the next login does not upload it again
        await("saved list without 9006", () -> read(store).equals("[]"));
    }

    @Test
    public void logSwitchFlagsArePosted() throws Exception {
        LogUploadCoreImpl core = (LogUploadCoreImpl) CoreFactory.getCore(ILogUploadCore.class);
        List<JSONObject> got = new ArrayList<>();
        // got is checked right after the call without awaiting, so the event is expected to reach
        // the subscriber during requestLogSwitchFlag.
        RxBus.getDefault().register(ILogUploadClient_onRequestOtherInfoNotify_EventArgs.class)
                .subscribe(e -> got.add(e.getInfo()));

        core.requestLogSwitchFlag();

        assertEquals(1, got.size());
        JSONArray data = got.get(0).getJSONArray("data");
        assertEquals("newlog", data.getJSONObject(0).getString("itemKey"));
        assertEquals(1, data.getJSONObject(0).getInt("switchs"));
        // The first item is keyed newlog and switched on, the fifth switched off, and the core
        // keeps the same JSON object as its request info.
        assertEquals(0, data.getJSONObject(4).getInt("switchs"));
        assertEquals(got.get(0), core.getRequestOtherInfo());
    }

    private static LogModule.Report awaitReport(String sessionId) throws InterruptedException {
        // Waits until at least one report exists for the session and returns the first, so
        // repeated calls return the same report.
        await("0x94 report of " + sessionId, () -> !LogModule.get().reports(sessionId).isEmpty());
        return LogModule.get().reports(sessionId).get(0);
    }

    /**
     * Returns "" on a read error, for example while the file is being rewritten, so an await using
     * it simply tries again.
     */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Keeps only pulllog records that also contain part, such as "sid=9001".
     */
    private static List<String> statistics(String part) {
        List<String> out = new ArrayList<>();
        for (String r : HiidoSDK.instance().getRecords()) {
            if (r.contains("act=pulllog") && r.contains(part)) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<File> zips() {
        // listFiles returns null while the logzip directory does not exist; that case gives an
        // empty list.
        File[] files = new File(LogManager.getInstance().getLogDir().getParentFile(), "logzip").listFiles();
        List<File> out = new ArrayList<>();
        if (files != null) {
            Collections.addAll(out, files);
        }
        return out;
    }

    private static String time(int hours) {
        // Formats the current time plus the given hours in the default zone; for example, time(-1)
        // at 14:30:00 gives 13:30:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + hours * HOUR));
    }

    private static String day() {
        // Compact year-month-day form used in the log file name.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static void writeLog(String line) throws Exception {
        File dir = LogManager.getInstance().getLogDir();
        dir.mkdirs();
        // Appends to today's logs-<day>.txt, creating it if needed.
        try (FileWriter w = new FileWriter(new File(dir, "logs-" + day() + ".txt"), true)) {
            w.write(line + "\n");
        }
    }
}
