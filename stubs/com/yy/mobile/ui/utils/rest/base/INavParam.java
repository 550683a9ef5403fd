// Stand-in for the host's rest-navigation parameters handed to a matched rest API.
package com.yy.mobile.ui.utils.rest.base;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public class INavParam {
    public Activity context;
    public Uri uri;
    public Object custom;
    public Bundle mBundle;
}
