// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.WebSettings, which no registry serves.
// Every setting is handed on to the Android android.webkit.WebSettings of the WebView it belongs to.
// The app calls three setters by one-letter names, c, g and h(boolean), with no comment at the
// call site; taken here as g = JavaScript (the page bridge talks through prompt(), so script must
// run), h = DOM storage, c = multiple windows.
package com.tencent.smtt.sdk;

import java.lang.reflect.Method;

public class WebSettings {

    /**
     * Only NARROW_COLUMNS exists here, while the SDK's enum also has NORMAL and SINGLE_COLUMN;
     * setLayoutAlgorithm maps each value by name onto Android's enum.
     */
    public enum LayoutAlgorithm {
        NARROW_COLUMNS
    }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    /** setSupportMultipleWindows */
    public void c(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    public void setDatabaseEnabled(boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    /** Android dropped the app cache in API 33, so it is set only where the platform still has it. */
    public void setAppCacheEnabled(boolean enabled) {
        try {
            Method m = settings.getClass().getMethod("setAppCacheEnabled", boolean.class);
            m.invoke(settings, enabled);
        } catch (ReflectiveOperationException e) {
            // no app cache on this platform
        }
    }

    /** setJavaScriptEnabled */
    public void g(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    /** setDomStorageEnabled */
    public void h(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }
}
