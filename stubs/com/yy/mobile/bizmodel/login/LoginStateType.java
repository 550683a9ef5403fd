// Stand-in for the host's login state enum (bizmodel).
package com.yy.mobile.bizmodel.login;

public enum LoginStateType {
    NotLogin,
    Connecting,
    Logined,
    Failed,
    Disconnect
}
