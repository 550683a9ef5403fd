// Stand-in for the UDB auth SDK: the web token of the signed-in session, from the sign-in SDK stand-in.
package com.yy.udbauth;

import com.yy.mobile.sdkwrapper.login.LoginProtocol;

public final class AuthSDK {

    private AuthSDK() {
    }

    /** Null while nobody is signed in. */
    public static String getWebToken() {
        return LoginProtocol.Factory.get().getWebToken();
    }
}
