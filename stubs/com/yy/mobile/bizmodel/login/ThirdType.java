// Stand-in for the host's third-party account type enum (bizmodel); toString() is name().
package com.yy.mobile.bizmodel.login;

public enum ThirdType {
    None,
    QQ,
    SINA,
    WECHAT
}
