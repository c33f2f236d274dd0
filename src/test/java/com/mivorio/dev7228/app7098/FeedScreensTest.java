/*
 * Exercises the three YouTube list screens against FeedServer's feed. Each test points the
 * screens' static feed URLs at the server and opens a screen. It runs by hand the RssService fetch
 * the screen requested, then idles the main looper so the screen receives FEED_STARTING and
 * FEED_PROCESSED. The tests then check the rows, the refresh controls, when resuming starts a
 * fetch, what a tap opens and what a long press shares.
 */
package com.mivorio.dev7228.app7098;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivorio.dev7228.app70982015.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The YouTube screens: listing, refresh, the five-minute check, tap and long press, their feeds
 * served by a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    private FeedServer server;

    @Before
    public void serveFeeds() throws Exception {
        server = new FeedServer();
        // Set before any screen is built, so the fetch each screen requests goes to the local
        // server.
        Youtube953.feedUrl = server.url("/feed");
        Youtube954.feedUrl = server.url("/feed");
        Youtube955.FEED_URL = server.url("/feed");
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        fetch();
        return controller;
    }

    /** Runs the fetch that a screen asked RssService for, and delivers its broadcasts. */
    private static Intent fetch() {
        // getNextStartedService removes the intent it returns, so each call sees the next request,
        // and null once none is left.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no fetch started", intent);
        Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
        // Delivers the broadcasts the service sent, which the screen handles on the main thread.
        ShadowLooper.idleMainLooper();
        return intent;
    }

    @Test
    public void youTubeScreenListsTheServedFeed() throws Exception {
        ListActivity screen = open(Youtube953.class).get();
        ListView list = screen.getListView();
        // Three rows: an ad row at position 0 and the two videos.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.mivorio_ad).getVisibility());

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("First video", ((TextView) row.findViewById(R.id.entry_title)).getText().toString());
        assertEquals("A first clip", ((TextView) row.findViewById(R.id.entry_description)).getText().toString());
        // The first video was published two hours and a minute before the feed was built, so its
        // row reads "2 hours ago".
        assertEquals("2 hours ago", ((TextView) row.findViewById(R.id.entry_date)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        // The thumbnail loads off the main thread. This polls up to 100 times, 20 ms apart (about
        // two seconds), idling the looper each time so the finished image can be set.
        for (int i = 0; i < 100 && !(thumbnail.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);

        try (Cursor entries = screen.getContentResolver().query(EntryColumns.ENTRIES_URI, null, null, null, null)) {
            assertTrue(entries.moveToFirst());
            // Of the first video's two media:content URLs, the yt:format 5 one is stored, not the
            // rtsp one.
            assertEquals("http://www.youtube.com/v/vid1?version=3", entries.getString(entries.getColumnIndexOrThrow("media_link")));
            // The thumbnail was also written to the file the provider named in _data.
            assertTrue(new File(entries.getString(entries.getColumnIndexOrThrow("_data"))).length() > 0);
        }
    }

    @Test
    public void refreshFromTheBarAndTheMenuFetchesAgainWithoutDuplicates() {
        ListActivity screen = open(Youtube954.class).get();
        View refresh = screen.findViewById(R.id.item_refresh);
        View progress = screen.findViewById(android.R.id.progress);
        assertTrue(refresh.isEnabled());

        // A click starts a fetch of feedUrl and disables refresh until that fetch ends.
        refresh.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Youtube954.feedUrl, intent.getStringExtra("URL"));
        assertFalse(refresh.isEnabled());
        Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
        // Runs only the first pending task, the FEED_STARTING broadcast, so the progress view is
        // seen while the fetch is open; idling then delivers FEED_PROCESSED.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, progress.getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(refresh.isEnabled());

        shadowOf(screen).clickMenuItem(R.id.refresh);
        assertFalse(refresh.isEnabled());
        fetch();
        assertTrue(refresh.isEnabled());
        // Three requests of /feed came from opening, the bar and the menu. The rows stay three
        // because the provider matches entries by channel and link.
        assertEquals(3, server.feedRequests.get());
        assertEquals(3, screen.getListView().getAdapter().getCount());
        try (Cursor channel = screen.getContentResolver().query(ChannelColumns.CONTENT_URI, null, null, null, null)) {
            assertTrue(channel.moveToFirst());
            // A finished fetch records last_update in the stored date form.
            assertNotNull(FeedDates.parseDate(channel.getString(channel.getColumnIndexOrThrow("last_update"))));
        }
    }

    /**
     * With no selection, every channel row gets this value.
     */
    private static void stampLastUpdate(String lastUpdate) {
        ContentValues values = new ContentValues();
        values.put("last_update", lastUpdate);
        RuntimeEnvironment.getApplication().getContentResolver().update(ChannelColumns.CONTENT_URI, values, null, null);
    }

    @Test
    public void resumeFetchesOnlyWhenTheLastFetchIsOverFiveMinutesOldOrUnreadable() {
        ActivityController<Youtube955> controller = open(Youtube955.class);
        controller.pause().resume();
        // Resuming right after the open's fetch starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        stored.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Six minutes back, in the same UTC text form FeedDates stores, is over the five-minute
        // limit.
        stampLastUpdate(stored.format(new Date(System.currentTimeMillis() - 6 * 60 * 1000)));
        controller.pause().resume();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Text that parseDate cannot read counts as due.
        stampLastUpdate("yesterday");
        controller.pause().resume();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void tapOpensTheVideoInTheYouTubeAppElseTheMediaLinkElseTheLink() {
        ListActivity screen = open(Youtube954.class).get();
        // the ad row that heads the list takes no selection: a key press selects the first video, the next opens it
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        // The first press only selects, so nothing starts yet.
        assertNull(shadowOf(screen).getNextStartedActivity());
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("http://www.youtube.com/v/vid1?version=3", shadowOf(screen).getNextStartedActivity().getDataString());

        ListView list = screen.getListView();
        // With no YouTube app known, a tap opens the media_link.
        list.performItemClick(null, 1, 0);
        assertEquals("http://www.youtube.com/v/vid1?version=3", shadowOf(screen).getNextStartedActivity().getDataString());
        list.performItemClick(null, 2, 0);
        // The second video's media_link is empty, so its link is opened.
        assertEquals("http://www.youtube.com/watch?v=vid2", shadowOf(screen).getNextStartedActivity().getDataString());

        Intent youTube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:vid1"));
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new android.content.pm.ActivityInfo();
        player.activityInfo.packageName = "com.google.android.youtube";
        player.activityInfo.name = "Player";
        // Once an activity resolves the vnd.youtube intent, a tap opens the video by id in that
        // app. The earlier taps ran before this, so they fell back.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(youTube, player);
        list.performItemClick(null, 1, 0);
        assertEquals("vnd.youtube:vid1", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    private static void press(Activity screen, int key) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void longPressSharesTheLink() {
        ListActivity screen = open(Youtube955.class).get();
        ListView list = screen.getListView();
        // Position 1 is the first video, below the ad row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is "title: link", with the &amp; of the feed's href decoded.
        assertEquals("First video: http://www.youtube.com/watch?v=vid1&feature=youtube_gdata", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
