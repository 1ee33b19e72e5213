/*
 * Around advice that runs on the execution of every method annotated with SingleClick. It takes
 * the first View among the call's arguments and asks XClickUtil whether that view was clicked
 * again within the interval given by the annotation's value. The original method runs only when
 * that check says the click is not a fast repeat. A single aspect instance is built in the static
 * initializer; if that fails, the error is kept and getInstance later throws
 * NoAspectBoundException carrying it.
 */
package com.yy.leopard.bizutils.singleclick;

import android.view.View;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 防快速点击 Aspect AOP
 */
@Aspect
public class SingleClickAspect {

    public static SingleClickAspect instance = null;

    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            // The failure is kept rather than thrown, so class loading still succeeds and
            // getInstance reports the cause later.
            initError = e;
        }
    }

    public static SingleClickAspect getInstance() {
        if (instance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.yy.leopard.bizutils.singleclick.SingleClickAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new SingleClickAspect();
    }

    /*
     * 定义切点
     * execution 以方法执行时作为切点
     */
    @Pointcut("execution(@SingleClick * *(..))")
    public void methodAnnotated() {
    }

    private static final long clickIntervalMs = 5 * 1000;
    /*
     * 定义advice
     */

    @Around("methodAnnotated()")
    public void aroundClick(final ProceedingJoinPoint joinPoint) throws Throwable {
        // 取出方法的参数
        Object[] args = joinPoint.getArgs();

        View view = null;
        // Only the first View argument is used; any later View arguments are ignored.
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }

        // A matched method with no View argument is never run, because returning here skips
        // proceed.
        if (view == null) {
            return;
        }

        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();

        if (method.isAnnotationPresent(SingleClick.class)) {
            // The interval comes from the SingleClick value on the intercepted method, so each
            // annotated method can set its own threshold.
            boolean fastClick = XClickUtil.isFastDoubleClick(view, method.getAnnotation(SingleClick.class).value());
            if (fastClick) {
                return;
            }
        } else {
            return;
        }

        // 执行原方法
        joinPoint.proceed();
    }

}
