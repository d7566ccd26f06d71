package net.talveren.asdk.webview;

/**
 * Manages the buttons of the navigation bar.
 */
public class WebViewAppNavigationButtonManager {
}
