package net.talveren.asdk.webview;

/**
 * The prompt that asks to share the location with a page.
 */
public class GeolocationPermissionsPrompt {
}
