/*
 * Drives RssService synchronously against a FeedServer started fresh for each test. fetch builds
 * the service intent for channel 7 with media support, calls onHandleIntent directly and reads the
 * stored entries back through the provider, newest first by its default order. Each test serves
 * its own feed body, or the server's YouTube feed, and checks the columns the parser filled.
 */
package com.mivorio.dev7228.app7098;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Feeds fetched by RssService, parsed and stored as entries. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest {
    private FeedServer server;

    @Before
    public void startServer() throws Exception {
        server = new FeedServer();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** The entries of channel 7 after RssService fetched the path (newest first). */
    private Cursor fetch(String path, boolean youTubeFeed) {
        Intent intent = new Intent().putExtra("URL", server.url(path)).putExtra("CHANNEL_ID", 7L)
                .putExtra("MEDIA_SUPPORT", true).putExtra("YOU_TUBE_FEED", youTubeFeed);
        // onHandleIntent runs on the test thread, so the fetch and its inserts are finished when
        // the query below runs.
        Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
        Cursor entries = RuntimeEnvironment.getApplication().getContentResolver()
                .query(EntryColumns.ENTRIES_URI, null, "channel_id=?", new String[] { "7" }, null);
        // Fails the test when nothing was stored, and leaves the cursor on the newest entry for
        // the assertions.
        assertTrue(entries.moveToFirst());
        return entries;
    }

    private static String field(Cursor entry, String column) {
        return entry.getString(entry.getColumnIndexOrThrow(column));
    }

    @Test
    public void rssItemsGiveTitleLinkEncodedContentDateAndMediaLink() {
        server.bodies.put("/rss", ("<?xml version='1.0'?><rss version='2.0'"
                + " xmlns:content='http://purl.org/rss/1.0/modules/content/' xmlns:media='http://search.yahoo.com/mrss/'>"
                + "<channel><title>News</title><item><title>Story</title><link>http://news.example/story</link>"
                + "<content:encoded><![CDATA[<p>Full <i>story</i></p>]]></content:encoded>"
                + "<pubDate>Tue, 01 Jan 2013 10:00:00 GMT</pubDate>"
                + "<media:content url='http://news.example/clip.mp4'/></item></channel></rss>")
                .getBytes(StandardCharsets.UTF_8));
        try (Cursor entry = fetch("/rss", false)) {
            assertEquals(1, entry.getCount());
            assertEquals("Story", field(entry, "title"));
            assertEquals("http://news.example/story", field(entry, "link"));
            // content:encoded fills description as given, while summary holds the same text with
            // its tags removed.
            assertEquals("<p>Full <i>story</i></p>", field(entry, "description"));
            assertEquals("Full story", field(entry, "summary"));
            // The RFC 822 date in GMT is stored in the sortable UTC form.
            assertEquals("2013-01-01 10:00:00", field(entry, "pubdate"));
            // media:content is read because fetch sets MEDIA_SUPPORT.
            assertEquals("http://news.example/clip.mp4", field(entry, "media_link"));
        }
    }

    @Test
    public void youTubeEntriesTakeTheMediaGroupAndTheUploadDateWhenNotPublished() {
        // Uses the YouTube feed the server serves by default. The first video was published two
        // hours ago and the second carries only yt:uploaded from 2013, so the first sorts first.
        try (Cursor entries = fetch("/feed", true)) {
            assertEquals(2, entries.getCount());
            // The escaped markup in media:description is stored decoded.
            assertEquals("A <b>first</b> clip", field(entries, "description"));
            assertEquals(server.url("/thumb.png"), field(entries, "thumb"));
            assertTrue(entries.moveToNext());
            assertEquals("http://www.youtube.com/watch?v=vid2", field(entries, "link"));
            // The second video has only an rtsp content URL, and its media_link is empty rather
            // than that URL.
            assertEquals("", field(entries, "media_link"));
            // With no published element, the upload date is stored as pubdate.
            assertEquals("2013-01-01 09:00:00", field(entries, "pubdate"));
        }
    }

    @Test
    public void atomLinksResolveAgainstTheFeedAndEntryXmlBase() {
        server.bodies.put("/atom", ("<feed xmlns='http://www.w3.org/2005/Atom' xml:base='http://site.example/blog/index.xml'>"
                + "<entry xml:base='posts/'><title>Post</title><link rel='enclosure' href='clip.mp3'/>"
                + "<link href='first.html'/><updated>2013-01-03T08:00:00Z</updated></entry></feed>")
                .getBytes(StandardCharsets.UTF_8));
        try (Cursor entry = fetch("/atom", false)) {
            assertEquals("http://site.example/blog/posts/first.html", field(entry, "link"));
            // With no published element, the Z-suffixed updated time gives pubdate.
            assertEquals("2013-01-03 08:00:00", field(entry, "pubdate"));
        }
    }

    @Test
    public void aBareHostBaseKeepsItsHostAndAbsoluteSecureLinksStayAsGiven() {
        server.bodies.put("/atom", ("<feed xmlns='http://www.w3.org/2005/Atom' xml:base='http://site.example'>"
                + "<entry xml:base='posts/'><title>Old</title><link href='https://cdn.example/old.html'/>"
                + "<updated>2013-01-02T08:00:00Z</updated></entry>"
                + "<entry xml:base='posts/'><title>New</title><link href='new.html'/>"
                + "<updated>2013-01-03T08:00:00Z</updated></entry></feed>").getBytes(StandardCharsets.UTF_8));
        try (Cursor entries = fetch("/atom", false)) {
            assertEquals("http://site.example/posts/new.html", field(entries, "link"));
            assertTrue(entries.moveToNext());
            // An absolute https link ignores both bases.
            assertEquals("https://cdn.example/old.html", field(entries, "link"));
        }
    }

    @Test
    public void aFeedThatCannotBeFetchedStillEndsWithFeedProcessed() {
        // /missing has no body, so the server answers 404 and opening the stream fails.
        Intent intent = new Intent().putExtra("URL", server.url("/missing")).putExtra("CHANNEL_ID", 7L);
        Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.mivorio.dev7228.app7098.intent.action.FEED_PROCESSED", last.getAction());
        assertEquals(server.url("/missing"), last.getStringExtra("URL"));
        // The default of true makes a missing STARTING extra fail this check.
        assertFalse(last.getBooleanExtra("STARTING", true));
    }
}
