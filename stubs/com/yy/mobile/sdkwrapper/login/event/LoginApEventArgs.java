// Stand-in for the sign-in SDK event: the access-point link is up.
package com.yy.mobile.sdkwrapper.login.event;

public final class LoginApEventArgs {
    public LoginApEventArgs() {
    }
}
