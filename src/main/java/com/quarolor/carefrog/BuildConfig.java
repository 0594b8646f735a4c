package com.quarolor.carefrog;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
