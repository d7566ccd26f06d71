package net.talveren.asdk.webview;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
