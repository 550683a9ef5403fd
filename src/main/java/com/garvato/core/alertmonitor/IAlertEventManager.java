/*
 * Declares adding and removing alert events and switching their reporting on or off.
 */
package com.garvato.core.alertmonitor;

public interface IAlertEventManager {

    void addAlertEvent(AlertEvent alertEvent);

    void removeAlertEvent(AlertEvent alertEvent);

    void enableReport(boolean enable);

    boolean shouldReportAlert();
}
