package com.yy.mobile.ui.utils.rest.base;

import java.util.List;

/**
 * Rest navigation core: the rest APIs added here are matched against navigation URIs.
 */
public interface INavRestCore {
    void addMatched(IRestApiEx iRestApiEx);

    void addMatchList(List<IRestApiEx> list);
}
