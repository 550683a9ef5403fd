// Stand-in for the ARouter fork's @AutowiredDoc annotation (route extra documentation).
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface AutowiredDoc {
    String desc();

    String minVer() default "";

    String eg() default "";
}
