package com.priterex.android.qzzs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
