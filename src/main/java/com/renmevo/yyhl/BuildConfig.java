package com.renmevo.yyhl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
