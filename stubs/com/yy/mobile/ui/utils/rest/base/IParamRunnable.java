// Stand-in for the host's rest-API action, run with the navigation parameters.
package com.yy.mobile.ui.utils.rest.base;

public interface IParamRunnable {
    void run(INavParam param);
}
