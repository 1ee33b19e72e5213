/*
 * Filters out repeat clicks with one static record, the last accepted view and its time, shared by
 * all callers. A click counts as a repeat only when it is on that same view within the interval.
 */
package com.yy.leopard.bizutils.singleclick;

import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 判断是否快速重复点击
 */
public class XClickUtil {

    /** 上次被放行的点击的 view (weak: does not keep its activity alive) */
    private static WeakReference<View> lastView;
    private static long lastClickTime;

    /**
     * @return true when the same view was let through less than intervalMillis ago; otherwise the
     *         click is recorded and false is returned
     */
    public static boolean isFastDoubleClick(View view, long intervalMillis) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot open or close the
        // window.
        long now = SystemClock.elapsedRealtime();
        // Example: interval 5000, accepted at 10000, same view at 13000 gives 3000 < 5000, so
        // true; a rejected click leaves lastClickTime unchanged.
        if (lastView != null && lastView.get() == view && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastView = new WeakReference<>(view);
        lastClickTime = now;
        return false;
    }
}
