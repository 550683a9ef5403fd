// Stand-in for the host's alert-manager holder (com.garvato.core.alertmonitor.ProxyAlertManager).
package com.garvato.core.alertmonitor;

/**
 * Holds the alert manager a plug-in installs, so host code can hand it events.
 */
public final class ProxyAlertManager {

    private static volatile IAlertEventManager sAlertEventManager;

    private ProxyAlertManager() {
    }

    public static void setAlertEventManager(IAlertEventManager manager) {
        sAlertEventManager = manager;
    }

    public static IAlertEventManager getAlertEventManager() {
        return sAlertEventManager;
    }

    public static void addAlertEvent(AlertEvent alertEvent) {
        IAlertEventManager manager = sAlertEventManager;
        if (manager != null) {
            manager.addAlertEvent(alertEvent);
        }
    }
}
