package com.garvato.core.auth;

/**
 * The record of the last signed-in account, kept in the "AccountInfo" preferences.
 */
public class LastLoginAccountInfo extends AccountInfo {

    public LastLoginAccountInfo() {
    }
}
