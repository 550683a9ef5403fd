/*
 * Tests how AlertEventManager batches alert events into reports posted to
 * UriProvider.SHENQU_ABNORMAL_REPORT, counted through the requests HttpStandIn received. Events
 * are added in pairs, and the shadow clock is moved at least a day ahead so the report interval
 * has passed. The tests read the private fields mLastReportTime and mWaitingReportAlertEvents by
 * reflection. These show when a report run happened and how many keys are waiting.
 */
package com.yy.mobile.plugin.ycloud.alertmonitor;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvato.core.UriProvider;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.alertmonitor.ProtocolAlertEvent;
import com.garvato.core.alertmonitor.ProxyAlertManager;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.server.HttpStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertEventManagerTest {

    @Before
    public void setUp() {
        PluginTestStart.start();
    }

    @Test
    public void startManagerPostsBatchesOnlyWhileSwitchIsOn() throws Exception {
        // This is the plug-in's shared manager, so report counts are taken relative to what was
        // already sent.
        AlertEventManager manager = (AlertEventManager) ProxyAlertManager.getAlertEventManager();
        int before = reports().size();
        // past the report interval, so the report runs as soon as a key reaches 2 events
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // With the switch off a report run still happens and updates mLastReportTime, but nothing
        // is posted.
        manager.enableReport(false);
        long lastRun = (long) field(manager, "mLastReportTime");
        addPair(0x0C26, 0x92);
        await("the report run", () -> (long) field(manager, "mLastReportTime") != lastRun);
        assertEquals(before, reports().size());

        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        manager.enableReport(true);
        // Another day ahead lets the next run post; only this pair's min type ends up in the
        // batch.
        addPair(0x0C26, 0x94);

        await("the alert report", () -> reports().size() == before + 1);
        JSONObject report = new JSONObject(reports().get(before).text());
        assertEquals("android", report.getString("os"));
        assertEquals(2, report.getInt("version"));
        JSONArray events = report.getJSONArray("alertevents");
        // the batch dropped while the switch was off is not sent later
        assertEquals(1, events.length());
        JSONObject key = new JSONObject(events.getJSONObject(0).getString("alert_key"));
        assertEquals(0x94, key.getInt("minType"));
        // The count of 2 is one per event of the pair, and the code extra set in event appears
        // inside content.
        assertEquals(2, events.getJSONObject(0).getInt("count"));
        assertTrue(events.getJSONObject(0).getString("content").contains("\"code\":\"1\""));
    }

    @Test
    public void oneReportCarriesAtMostFifteenKeys() throws Exception {
        // A new manager, so its waiting list holds only this test's keys.
        AlertEventManager manager = new AlertEventManager();
        manager.enableReport(true);
        int before = reports().size();
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        // The first report sets the last report time to now, so the adds that follow fall within
        // the interval and wait.
        addPair(manager, 1, 0);
        await("the alert report", () -> reports().size() == before + 1);
        // within the interval now: the next 17 keys wait for one report
        for (int min = 1; min <= 17; min++) {
            addPair(manager, 1, min);
        }
        await("the alert report", () -> ((List<?>) field(manager, "mWaitingReportAlertEvents")).size() == 17);
        // After another day, adding key 18 starts a run with 18 keys waiting, yet the report
        // carries only 15.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        addPair(manager, 1, 18);

        await("the alert report", () -> reports().size() == before + 2);
        JSONObject report = new JSONObject(reports().get(before + 1).text());
        assertEquals(15, report.getJSONArray("alertevents").length());
    }

    /**
     * Two events with the same max and min types, 20 ms apart, with descriptions result:1 and
     * result:2.
     */
    private static void addPair(int max, int min) throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            ProxyAlertManager.addAlertEvent(event(max, min, i));
            Thread.sleep(20);
        }
    }

    private static void addPair(AlertEventManager manager, int max, int min) throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            manager.addAlertEvent(event(max, min, i));
            Thread.sleep(20);
        }
    }

    private static AlertEvent event(int max, int min, int i) {
        AlertEvent event = new ProtocolAlertEvent(max, min, AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);
        event.setAlertEventDesc("result:" + (i + 1));
        event.addExtra("code", "1");
        return event;
    }

    /**
     * Reads a private field by reflection, turning any failure into IllegalStateException.
     */
    private static Object field(AlertEventManager manager, String name) {
        try {
            java.lang.reflect.Field f = AlertEventManager.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<HttpStandIn.Received> reports() {
        return HttpStandIn.get().received(UriProvider.SHENQU_ABNORMAL_REPORT);
    }
}
