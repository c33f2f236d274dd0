/*
 * Serves two SQLite tables through content URIs: channels and entries, each as a whole table or as
 * one row by _id. table picks the table, and where and whereArgs add the row's _id to the caller's
 * selection. Every write notifies the URI it was made on, so cursors registered by query reload.
 * insert keeps links unique, and openFile opens an entry's thumbnail file through its _data
 * column.
 */
package com.mivorio.dev7228.app7098;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The channels and entries of DatabaseHelper. A channel is unique by its link and an entry by its
 * link within its channel: inserting one that is stored already gives its row, an entry updated.
 * Each entry's _data names the file in the cache folder that its thumbnail is written to.
 */
public final class RssFeedProvider extends ContentProvider {
    private static final String AUTHORITY = "com.mivorio.dev7228.app7098.provider.RSSFeed";
    private static final int CHANNELS = 1;
    private static final int CHANNEL = 2;
    private static final int ENTRIES = 3;
    private static final int ENTRY = 4;
    /**
     * # matches a numeric path segment, so "entries/5" is a single row, while "entries/abc"
     * matches nothing and makes table throw.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
        MATCHER.addURI(AUTHORITY, "channels/#", CHANNEL);
        MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
        MATCHER.addURI(AUTHORITY, "entries/#", ENTRY);
    }

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CHANNELS:
            case CHANNEL:
                return "rssfeed_channel";
            case ENTRIES:
            case ENTRY:
                return "rssfeed_entry";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static boolean isRow(Uri uri) {
        int match = MATCHER.match(uri);
        return match == CHANNEL || match == ENTRY;
    }

    private static String where(Uri uri, String selection) {
        // For a row URI the id test comes first: "entries/5" with selection "channel_id=?" becomes
        // "(_id=?) AND (channel_id=?)".
        return isRow(uri) ? DatabaseUtils.concatenateWhere("_id=?", selection) : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        String[] id = { Long.toString(ContentUris.parseId(uri)) };
        // The id must lead the arguments to match the "_id=?" that where puts first; in the
        // example above, selection args ["7"] become ["5", "7"].
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = table(uri);
        // Entries default to newest first; the stored date text sorts by time, so a text ordering
        // is a time ordering.
        if (sortOrder == null && table.equals("rssfeed_entry")) {
            sortOrder = "pubdate DESC";
        }
        Cursor cursor = helper.getReadableDatabase().query(table, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Registers the cursor on the query URI, so notifyChange from insert, update or delete on
        // that URI makes it reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        boolean entry = table.equals("rssfeed_entry");
        SQLiteDatabase db = helper.getWritableDatabase();
        // A channel is matched by link alone and an entry by channel and link, so the same link
        // may appear once per channel.
        String key = entry ? "channel_id=? AND link=?" : "link=?";
        String[] keyArgs = entry
                ? new String[] { values.getAsString("channel_id"), values.getAsString("link") }
                : new String[] { values.getAsString("link") };
        long id;
        try (Cursor stored = db.query(table, new String[] { "_id" }, key, keyArgs, null, null, null)) {
            // A stored channel is left as it is and its id returned. A stored entry takes the new
            // values, so fetching a feed again refreshes its entries instead of adding rows.
            if (stored.moveToFirst()) {
                id = stored.getLong(0);
                if (entry) {
                    db.update(table, values, "_id=?", new String[] { Long.toString(id) });
                }
            } else {
                id = db.insert(table, null, values);
                if (entry) {
                    // The file name needs the new row id, so _data is written in a second update
                    // once insert has returned it: id 12 gives "<cache>/12.jpg".
                    File cache = DatabaseHelper.cacheDirectory();
                    cache.mkdirs();
                    ContentValues data = new ContentValues();
                    data.put("_data", new File(cache, id + ".jpg").getPath());
                    db.update(table, data, "_id=?", new String[] { Long.toString(id) });
                }
            }
        }
        // Notifies even when a channel was only found, so observers refresh after every insert.
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI names the inserted or found row: "entries" with id 12 gives
        // "entries/12".
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection),
                whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The entry's thumbnail file, named by its _data. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // openFileHelper queries this provider for the row's _data and opens that file in the
        // given mode. A URI that does not give exactly one row with _data fails with
        // FileNotFoundException.
        return openFileHelper(uri, mode);
    }
}
