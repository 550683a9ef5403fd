package com.garvato.core.auth;

/**
 * A second verification step asked for by the server (picture code, SMS, token, slide).
 */
public class DynamicAuth {
    public String data;
    public int dataType;
    public String promptContent;
    public String promptTitle;
    public String selectTitle;
    public int strategy;

    @Override
    public String toString() {
        return "DynamicAuth{strategy=" + strategy + ", dataType=" + dataType
                + ", promptTitle='" + promptTitle + "'}";
    }
}
