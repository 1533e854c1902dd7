package com.fenreren.memory;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
