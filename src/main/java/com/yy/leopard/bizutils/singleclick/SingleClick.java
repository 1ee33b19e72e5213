package com.yy.leopard.bizutils.singleclick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防快速点击: SingleClickAspect 拦截带此注解的方法, 间隔内的重复点击被忽略.
 * Read at run time by reflection (isAnnotationPresent), so RUNTIME retention.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    /** 点击间隔, 毫秒 */
    long value() default 5 * 1000;
}
