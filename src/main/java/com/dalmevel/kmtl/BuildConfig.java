package com.dalmevel.kmtl;

/**
 * Build constants, written by hand since the Maven build has no Android Gradle plugin to make them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
