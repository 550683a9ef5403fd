package com.garvato.core.logupload;

public interface IUploadInfo {

    /**
     * LOG packs are reported to the server (0x94) and counted in statistics. FIFE packs only hand
     * their URL to the plug-in bus.
     */
    enum UploadType {
        LOG,
        FIFE
    }
}
