// Stand-in for the host's ProductFlavorStringReplace: picks the string of the current product flavor.
package com.yy.mobile.util;

public class ProductFlavorStringReplace {
    public static final ProductFlavorStringReplace INSTANCE = new ProductFlavorStringReplace();

    private ProductFlavorStringReplace() {
    }

    /** This host is built in the main flavor only, so its string is the first one. */
    public int currentProductFlavorString(int mainFlavorRes, int otherFlavorRes) {
        return mainFlavorRes;
    }
}
