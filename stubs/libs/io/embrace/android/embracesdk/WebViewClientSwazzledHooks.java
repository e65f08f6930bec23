// Stand-in for the Embrace Android SDK's WebViewClientSwazzledHooks (io.embrace:embrace-android-sdk): a breadcrumb for each web page started.
package io.embrace.android.embracesdk;

import android.graphics.Bitmap;
import android.webkit.WebView;

public final class WebViewClientSwazzledHooks {

    private WebViewClientSwazzledHooks() {
    }

    public static void _preOnPageStarted(WebView view, String url, Bitmap favicon) {
        Embrace.getInstance().breadcrumb("web view page started " + url);
    }
}
