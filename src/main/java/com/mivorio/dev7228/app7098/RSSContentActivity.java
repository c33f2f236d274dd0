/*
 * Shows one feed entry from its intent extras in a WebView: the page at link when OPEN_LINK_IN_APP
 * is set, otherwise a small HTML page built from title and description.
 */
package com.mivorio.dev7228.app7098;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * One entry of a feed that is not YouTube's: its title and description, or its link when
 * OPEN_LINK_IN_APP is true.
 */
public class RSSContentActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String link = intent.getStringExtra("link");
        WebView webView = new WebView(this);
        setContentView(webView);
        if (intent.getBooleanExtra("OPEN_LINK_IN_APP", false)) {
            webView.loadUrl(link);
        } else {
            // link is the base URL, so relative links and images in the description resolve
            // against the entry's page.
            webView.loadDataWithBaseURL(link, "<h3>" + intent.getStringExtra("title") + "</h3>"
                    + intent.getStringExtra("description"), "text/html", "utf-8", null);
        }
    }
}
