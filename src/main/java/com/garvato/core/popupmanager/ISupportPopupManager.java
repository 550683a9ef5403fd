package com.garvato.core.popupmanager;

/**
 * A popup that states its own level for IPopupManagerCore.checkPopupPermission.
 */
public interface ISupportPopupManager {
    int getDefinedPopupLevel();
}
