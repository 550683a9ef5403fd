// Stand-in for the host's next-verification step of the sign-in SDK (bizmodel).
package com.yy.mobile.bizmodel.login;

/**
 * strategy: 1 picture code, 2 mobile token, 4 hardware token, 8 SMS down, 16 slide, 32 SMS up.
 */
public class NextVerify {
    public int strategy;
    public String data;
    public int dataType;
    public String promptContent;
    public String promptTitle;
    public String selectTitle;
}
