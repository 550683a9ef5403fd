// Stand-in for the sniper @BusEvent annotation marking an event-bus handler method.
package com.yy.android.sniper.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface BusEvent {
    /** 0: the project (default) bus; 1: a plug-in bus named by busName. */
    int busType() default 0;

    String busName() default "";

    /** Deliver on the posting thread at once instead of the main thread. */
    boolean sync() default false;
}
