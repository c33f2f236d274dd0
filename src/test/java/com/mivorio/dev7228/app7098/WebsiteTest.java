/*
 * Drives Website4657 under Robolectric. The first test checks that the WebView loads the page
 * named by a string resource, that the client's page callbacks toggle the progress view and
 * pageLoaded, and that the back key steps back through history. The second test checks that, with
 * no ad, the fallback shows, opens the site through an implicit intent, and that the ad container
 * is hidden after a delay.
 */
package com.mivorio.dev7228.app7098;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivorio.dev7228.app70982015.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The web screen and its ad. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

    @Test
    public void webScreenLoadsItsPageShowsProgressAndBackWalksItsHistory() {
        Website4657 screen = Robolectric.buildActivity(Website4657.class).setup().get();
        WebView page = screen.findViewById(R.id.webView1);
        assertEquals(screen.getString(R.string.Website4657_webview_content), page.getUrl());

        View progress = screen.findViewById(android.R.id.progress);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The client's callbacks are called directly with the current URL. Start must show the
        // progress view, and finish must set it to GONE and set pageLoaded.
        client.onPageStarted(page, page.getUrl(), null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(page, page.getUrl());
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(screen.pageLoaded);

        // Robolectric's WebView keeps no history of its own: the pages visited are recorded as the engine would
        shadowOf(page).pushEntryToHistory(page.getUrl());
        page.loadUrl("http://www.mivorio.com/apps");
        shadowOf(page).pushEntryToHistory(page.getUrl());
        // With two history entries recorded, the back key is reported as handled (true) and
        // returns the WebView to the first page.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(screen.getString(R.string.Website4657_webview_content), page.getUrl());
    }

    @Test
    public void withNoAdTheFallbackShowsOpensTheSiteAndTheAdSlidesAwayOnASmallScreen() {
        Website4657 screen = Robolectric.buildActivity(Website4657.class).setup().get();
        View fallback = screen.findViewById(R.id.mivorio_ad);
        // The AdView used here fails every request, so it is hidden and the fallback is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, fallback.getVisibility());

        fallback.performClick();
        Intent site = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.mivorio.com", site.getDataString());
        // With no component, the intent is an implicit ACTION_VIEW, left to whichever app handles
        // the site URL.
        assertNull(site.getComponent());

        View ad = (View) fallback.getParent();
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Advancing the main looper 21 seconds runs any delayed work due by then. After that, the
        // fallback's parent, the ad container, must be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.GONE, ad.getVisibility());
    }
}
