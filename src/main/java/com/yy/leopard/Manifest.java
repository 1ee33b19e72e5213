/*
 * Declares three string constants naming custom permissions, grouped in a nested permission class
 * so code can refer to each by field name.
 */
package com.yy.leopard;

/** Manifest permission helpers */
public final class Manifest {
    public final static class permission {
        public static final String getuiService = "getui.permission.GetuiService.com.renmevo.yhb";
        public static final String processPushMsg = "com.renmevo.yhb.permission.PROCESS_PUSH_MSG";
        public static final String mipushReceive = "com.renmevo.yhb.permission.MIPUSH_RECEIVE";
    }
}
