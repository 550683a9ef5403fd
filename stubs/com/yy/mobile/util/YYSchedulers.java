// Stand-in for the host's YYSchedulers: the shared RxJava schedulers.
package com.yy.mobile.util;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class YYSchedulers {
    public static final Scheduler io = Schedulers.io();
    public static final Scheduler computation = Schedulers.computation();
}
