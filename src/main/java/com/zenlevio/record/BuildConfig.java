package com.zenlevio.record;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
