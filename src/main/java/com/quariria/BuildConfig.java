package com.quariria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
