package com.yy.mobile.login;

/**
 * Where a login prompt was opened from.
 */
public enum LoginEntranceType {
    Default,
    PersonalCenter,
    Subscribe,
    Live
}
