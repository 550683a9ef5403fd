// Stand-in for the sign-in SDK event: result of a picture-code refresh.
package com.yy.mobile.sdkwrapper.login.event;

public final class RefreshPicCodeEventArgs {
    public final boolean isSuccess;
    public final byte[] pic;
    public final int errCode;
    public final String description;

    public RefreshPicCodeEventArgs(boolean isSuccess, byte[] pic, int errCode, String description) {
        this.isSuccess = isSuccess;
        this.pic = pic;
        this.errCode = errCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "RefreshPicCodeEventArgs{isSuccess=" + isSuccess + ", picBytes=" + (pic == null ? 0 : pic.length) + ", errCode=" + errCode + ", description=" + description + '}';
    }
}
