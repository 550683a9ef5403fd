// Stand-in for the host's web QR-code login operation enum (bizmodel).
package com.yy.mobile.bizmodel.login;

public enum QrCodeType {
    CHECK,
    CANCEL,
    CONFIRM
}
