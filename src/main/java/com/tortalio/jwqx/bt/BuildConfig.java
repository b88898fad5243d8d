package com.tortalio.jwqx.bt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
