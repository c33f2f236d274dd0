/*
 * Runs on IntentService's worker thread, one intent at a time. It broadcasts FEED_STARTING, builds
 * one handler list from both the RSS 2.0 and the Atom mapping, and streams the feed at URL through
 * ElementParser into a FeedEntry bound to the channel. It then sends FEED_PROCESSED. Receivers
 * tell the two broadcasts apart by action and by the STARTING extra.
 */
package com.mivorio.dev7228.app7098;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.parser.xml.element.ElementHandler;
import com.parser.xml.element.ElementParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches one feed (extra URL) into the entries of its channel (CHANNEL_ID). An RSS 2.0 feed and an
 * Atom feed both load. FEED_PROCESSED follows every FEED_STARTING, also when the fetch fails.
 */
public class RssService extends IntentService {

    public RssService() {
        super("RssService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("URL");
        broadcast("com.mivorio.dev7228.app7098.intent.action.FEED_STARTING", url, true);
        boolean mediaSupport = intent.getBooleanExtra("MEDIA_SUPPORT", false);
        boolean youTubeFeed = intent.getBooleanExtra("YOU_TUBE_FEED", false);
        ArrayList<ElementHandler> handlers = new ArrayList<>();
        FeedParser parser = new FeedParser();
        // Both mappings are given the same list, so one parse serves whichever root element the
        // document has.
        parser.parseItem(handlers, new RssItemMapping(mediaSupport), mediaSupport, youTubeFeed);
        parser.parseItem(handlers, new FeedHandler(), mediaSupport, youTubeFeed);
        FeedEntry entry = new FeedEntry(getContentResolver(), intent.getLongExtra("CHANNEL_ID", -1));
        try (InputStream in = new URL(url).openStream()) {
            ElementParser.parse(in, handlers, entry);
        } catch (Exception e) {
            // Failures are only logged: a missing or malformed URL, a 404 or unreadable XML all
            // end here, and control goes on to the finishing broadcast.
            Log.w("RssService", "Feed not loaded: " + url, e);
        }
        broadcast("com.mivorio.dev7228.app7098.intent.action.FEED_PROCESSED", url, false);
    }

    private void broadcast(String action, String url, boolean starting) {
        Intent intent = new Intent(action);
        intent.putExtra("URL", url);
        intent.putExtra("STARTING", starting);
        sendBroadcast(intent);
    }
}
