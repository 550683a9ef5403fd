// Stand-in for the host's app-id platform core contract.
package com.yy.mobile.ycloud.sdkwrapper.deversityapi;

public interface IAppIdPlatformCore {
    /** Whether the host lets the plug-in sign in again with the saved account on start. */
    boolean isAllowAutoLogin();

    /** The market key Publess pulls are made for; null when the app has none. */
    String publessMarketKey();
}
