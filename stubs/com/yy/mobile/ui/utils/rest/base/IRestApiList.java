// Stand-in for the host's list of rest APIs registered together.
package com.yy.mobile.ui.utils.rest.base;

import java.util.List;

public interface IRestApiList {
    List<IRestApiEx> getList();
}
