package com.spring.assistant;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
