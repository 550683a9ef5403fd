// Stand-in for the host's login type enum (bizmodel).
package com.yy.mobile.bizmodel.login;

public enum LoginType {
    None,
    Passport,
    YY,
    Phone,
    Email,
    Credit,
    ThirParty
}
