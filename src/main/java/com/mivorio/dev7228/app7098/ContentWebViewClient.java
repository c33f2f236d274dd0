/*
 * Ties page loads in the WebView to the Website4657 screen: a started load shows its action bar,
 * and a finished load hides the bar and sets pageLoaded.
 */
package com.mivorio.dev7228.app7098;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages that the site links inside the WebView and shows the bar's progress while one
 * loads.
 */
final class ContentWebViewClient extends WebViewClient {
    final Website4657 activity;

    ContentWebViewClient(Website4657 activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.showActionBar();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.hideActionBar();
        // pageLoaded is set here and never cleared here, so after the first finished page it stays
        // true through later loads.
        activity.pageLoaded = true;
    }
}
