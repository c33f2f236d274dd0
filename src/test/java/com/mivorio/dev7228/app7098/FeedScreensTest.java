package com.mivorio.dev7228.app7098;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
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

/** Jobs 2 to 6 through the YouTube screens, their feeds served by a local server. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    private FeedServer server;

    @Before
    public void serveFeeds() throws Exception {
        server = new FeedServer();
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
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no fetch started", intent);
        Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
        ShadowLooper.idleMainLooper();
        return intent;
    }

    @Test
    public void youTubeScreenListsTheServedFeed() throws Exception {
        ListActivity screen = open(Youtube953.class).get();
        ListView list = screen.getListView();
        assertEquals(3, list.getAdapter().getCount());

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("First video", ((TextView) row.findViewById(R.id.entry_title)).getText().toString());
        assertEquals("A first clip", ((TextView) row.findViewById(R.id.entry_description)).getText().toString());
        assertEquals("2 hours ago", ((TextView) row.findViewById(R.id.entry_date)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        for (int i = 0; i < 100 && !(thumbnail.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);

        try (Cursor entries = screen.getContentResolver().query(EntryColumns.ENTRIES_URI, null, null, null, null)) {
            assertTrue(entries.moveToFirst());
            assertEquals("http://www.youtube.com/v/vid1?version=3", entries.getString(entries.getColumnIndexOrThrow("media_link")));
            assertTrue(new File(entries.getString(entries.getColumnIndexOrThrow("_data"))).length() > 0);
        }
    }
}
