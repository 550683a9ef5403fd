// Stand-in for the ARouter IInterceptorGroup (a module's interceptors; this plug-in has none).
package com.alibaba.android.arouter.facade.template;

public interface IInterceptorGroup {
}
