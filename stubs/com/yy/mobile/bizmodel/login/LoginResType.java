// Stand-in for the host's access-point result enum (bizmodel).
package com.yy.mobile.bizmodel.login;

public enum LoginResType {
    LoginSuccess,
    NetBroken,
    Apkickoff,
    Timeout
}
