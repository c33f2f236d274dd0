/*
 * Exercises the feed store through the content resolver under Robolectric, and at times reads its
 * SQLite file directly through DatabaseHelper. The private helpers build ContentValues for a
 * channel or an entry and insert them, or read an entry's _data column, which holds the path of
 * the file behind the entry's streams. The tests cover de-duplication, per-entry thumbnail files,
 * trimming of an oversized channel, and the upgrade of a version-1 schema.
 */
package com.mivorio.dev7228.app7098;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/** The store behind the feed content provider. */
@RunWith(RobolectricTestRunner.class)
public class FeedStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private Uri insertChannel(String feedUrl) {
        ContentValues values = new ContentValues();
        values.put("title", feedUrl);
        values.put("link", feedUrl);
        return resolver.insert(ChannelColumns.CONTENT_URI, values);
    }

    /**
     * pubdate is fixed-width text, so the string order that MIN uses in the trimming test is also
     * time order.
     */
    private Uri insertEntry(long channelId, String link, String pubdate) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("link", link);
        values.put("pubdate", pubdate);
        return resolver.insert(EntryColumns.ENTRIES_URI, values);
    }

    private String dataOf(Uri entry) {
        try (Cursor cursor = resolver.query(entry, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        }
    }

    @Test
    public void channelsAreUniqueByFeedEntriesByLinkInTheirChannelEachWithAThumbnailFile() throws Exception {
        Uri channel = insertChannel("http://one.example/feed");
        assertEquals(channel, insertChannel("http://one.example/feed"));
        Uri other = insertChannel("http://two.example/feed");
        assertNotEquals(channel, other);

        // A repeated link in the same channel gives back the existing URI, while the same link in
        // another channel makes a new row.
        Uri entry = insertEntry(ContentUris.parseId(channel), "http://one.example/1", "2013-01-01 10:00:00");
        assertEquals(entry, insertEntry(ContentUris.parseId(channel), "http://one.example/1", "2013-01-02 10:00:00"));
        assertNotEquals(entry, insertEntry(ContentUris.parseId(other), "http://one.example/1", "2013-01-01 10:00:00"));
        // Two rows share this link, one per channel. The first row returned must hold the second
        // insert's date, so the repeated insert updated the row.
        try (Cursor entries = resolver.query(EntryColumns.ENTRIES_URI, null, "link=?",
                new String[] { "http://one.example/1" }, null)) {
            assertEquals(2, entries.getCount());
            assertTrue(entries.moveToFirst());
            assertEquals("2013-01-02 10:00:00", entries.getString(entries.getColumnIndexOrThrow("pubdate")));
        }

        // Writing through the entry URI fills the file named in _data. Both the stream read back
        // and that file must hold all of the thumbnail's bytes.
        try (OutputStream out = resolver.openOutputStream(entry, "w")) {
            out.write(FeedServer.THUMBNAIL);
        }
        try (InputStream in = resolver.openInputStream(entry)) {
            assertEquals(FeedServer.THUMBNAIL.length, in.readAllBytes().length);
        }
        assertEquals(FeedServer.THUMBNAIL.length, new File(dataOf(entry)).length());
    }

    @Test
    public void startingTheStoreTrimsAChannelPastTwoHundredEntriesToTheNewestHundred() throws Exception {
        // Both channels get exactly 200 entries. Channel one's are a minute apart, from i=0 at
        // 00:00 to i=199 at 03:19.
        long channel = ContentUris.parseId(insertChannel("http://one.example/feed"));
        long other = ContentUris.parseId(insertChannel("http://two.example/feed"));
        Uri oldest = null;
        for (int i = 0; i < 200; i++) {
            Uri entry = insertEntry(channel, "http://one.example/" + i, String.format("2013-01-01 %02d:%02d:00", i / 60, i % 60));
            oldest = oldest == null ? entry : oldest;
            insertEntry(other, "http://two.example/" + i, "2013-01-01 00:00:00");
        }
        try (OutputStream out = resolver.openOutputStream(oldest, "w")) {
            out.write(FeedServer.THUMBNAIL);
        }
        File oldestThumbnail = new File(dataOf(oldest));
        // 400 rows show that a channel holding exactly 200 entries is left whole.
        assertEquals(400, DatabaseUtils.queryNumEntries(new DatabaseHelper(context).getReadableDatabase(), "rssfeed_entry"));

        for (int i = 200; i < 210; i++) {
            insertEntry(channel, "http://one.example/" + i, String.format("2013-01-01 %02d:%02d:00", i / 60, i % 60));
        }
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // Channel one, now at 210 entries, keeps its newest 100, i=110 to 209. i=110 gives 01:50
        // (110/60 = 1, 110%60 = 50), the expected minimum. Channel two, at 200, is untouched, and
        // the oldest entry's thumbnail file goes with its row.
        assertEquals(100, DatabaseUtils.queryNumEntries(db, "rssfeed_entry", "channel_id=?", new String[] { "" + channel }));
        assertEquals(200, DatabaseUtils.queryNumEntries(db, "rssfeed_entry", "channel_id=?", new String[] { "" + other }));
        assertEquals("2013-01-01 01:50:00", DatabaseUtils.stringForQuery(db,
                "SELECT MIN(pubdate) FROM rssfeed_entry WHERE channel_id=?", new String[] { "" + channel }));
        assertFalse(oldestThumbnail.exists());
    }

    @Test
    public void upgradeFromSchemaOneAddsTheMediaLinkAndKeepsTheEntries() {
        // Deleting first makes the hand-built version-1 file the one that DatabaseHelper opens.
        context.deleteDatabase("rssfeed.db");
        SQLiteDatabase old = context.openOrCreateDatabase("rssfeed.db", 0, null);
        old.execSQL("CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,"
                + " link TEXT UNIQUE, last_update TEXT)");
        old.execSQL("CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,"
                + " title TEXT, link TEXT, pubdate TEXT, thumb TEXT, _data TEXT)");
        old.execSQL("INSERT INTO rssfeed_entry (channel_id, title, link) VALUES (1, 'Kept', 'http://one.example/1')");
        // Version 1 on the file makes the helper upgrade it on open. The file is closed first, so
        // the helper opens the finished file.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // The upgrade reaches version 2, keeps the row and adds media_link, which is NULL for it.
        assertEquals(2, db.getVersion());
        try (Cursor cursor = db.rawQuery("SELECT title, media_link FROM rssfeed_entry", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Kept", cursor.getString(0));
            assertTrue(cursor.isNull(1));
        }
    }
}
