package com.garvato.core.popupmanager;

import io.reactivex.Observable;

/**
 * Popup allowance level (0 to 4) that decides which popups may show.
 */
public interface IPopupManagerCore {
    int getPopupAllowanceLevel();

    void setPopupAllowanceLevel(int level);

    boolean checkPopupPermission(ISupportPopupManager target);

    Observable<Integer> popupAllowanceLevelChanged();
}
