/*
 * Creates and maintains the SQLite store for feed channels and their entries, and trims old
 * entries each time the helper is built. The constructor opens the writable database, which first
 * runs onCreate or onUpgrade as needed. It then prunes every channel holding more than 200 entries
 * down to its newest 100 by pubdate, deleting each pruned row's _data file. An upgrade from
 * version 1 only adds the media_link column, while any other upgrade drops both tables, empties
 * the thumbnail cache directory and rebuilds the schema.
 */
package com.mivorio.dev7228.app7098;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

final class DatabaseHelper extends SQLiteOpenHelper {
	DatabaseHelper(final Context context) {
		// Version 2 is the schema onCreate builds, so a stored version of 1 goes through
		// onUpgrade.
		super(context, "rssfeed.db", null, 2);
        // This runs right away, so constructing the helper does disk and database work on the
        // calling thread.
        deleteOldEntries();
	}

	@Override
    public final void onCreate(final SQLiteDatabase db) {
		// Channel titles and links are UNIQUE, so inserting a duplicate of either fails.
		db.execSQL("CREATE TABLE rssfeed_channel ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT UNIQUE,"
				+ "link TEXT UNIQUE,"
				+ "last_update TEXT);");

        db.execSQL("CREATE TABLE rssfeed_entry ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "channel_id INTEGER,"
                + "title TEXT,"
                + "description TEXT,"
                + "summary TEXT,"
                + "content TEXT,"
                + "link TEXT,"
                + "pubdate TEXT,"
                + "updated TEXT,"
                + "author TEXT,"
                + "thumb TEXT,"
                + "has_been_read boolean,"
                + "media_link TEXT,"
                + "_data TEXT" + ");");
	}

	@Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                                final int newVersion) {
        assert newVersion == 2;
        // Version 1 tables lack only media_link, so existing rows are kept and the column is
        // added.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN media_link TEXT");
            } catch (SQLException e) {
            }
        } else {
            // Any other path rebuilds from empty, and cached thumbnails are cleared as well
            // because their entries are gone.
            db.execSQL("DROP TABLE IF EXISTS rssfeed_channel");
            db.execSQL("DROP TABLE IF EXISTS rssfeed_entry");
            clearCacheDirectory();
            onCreate(db);
        }
	}
	/** Where the entries' thumbnail files are written. */
	static File cacheDirectory() {
		String path = Environment.getExternalStorageDirectory()
        					           + "/Android/data/com.mivorio.dev7228.app7098/cache";
		return new File(path);
	}
	/**
	 * Deletes the files directly inside the cache directory, and returns at once if the path is
	 * missing or is not a directory.
	 */
	private static void clearCacheDirectory() {
		File directory = cacheDirectory();
		if (!directory.isDirectory()) {
			return;
		}
		String[] fileNames = directory.list();
		for (int i = 0; i < fileNames.length; i++) {
			File currentFile = new File(directory, fileNames[i]);
			currentFile.delete();
		}
	}

    /**
     * Keeps per-channel entry counts bounded. A channel is pruned only when it holds more than 200
     * entries, and then back down to 100, so pruning happens in bursts rather than on every open.
     */
    private void deleteOldEntries() {
        Cursor deleteCursor = null;
        Cursor cursorChannel = null;
        SQLiteDatabase db = getWritableDatabase();
        String queryChannel = "SELECT * FROM rssfeed_channel";
        cursorChannel = db.rawQuery(queryChannel, null);
        if (cursorChannel != null && cursorChannel.moveToFirst()) {
            do {
                // Column 0 of SELECT * is _id, the first column declared in onCreate.
                long channelId = cursorChannel.getLong(0);
                long value = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id"
                        + "=" + channelId, null);
                if (value > 200) {
                    // LIMIT -1 OFFSET 100 selects every row after the newest 100 by pubdate text,
                    // so a channel with 250 entries yields 150 rows.
                    deleteCursor = db.rawQuery("SELECT * FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry"
                            + " WHERE channel_id=" + channelId
                            + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)", null);
                    if (deleteCursor.moveToFirst()) {
                        do {
                            int colIdx = deleteCursor.getColumnIndex("_data");
                            // The rows' _data file paths are read and deleted first, because once
                            // the rows are gone the paths can no longer be read.
                            if (colIdx != -1) {
                                String fn = deleteCursor.getString(colIdx);
                                File f = new File(fn);
                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                        }
                        while (deleteCursor.moveToNext());
                    }
                    deleteCursor.close();
                    // Uses the same subquery as the cursor above, so the rows removed are exactly
                    // those whose files were just deleted.
                    db.execSQL("DELETE FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry"
                            + " WHERE channel_id=" + channelId
                            + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)");
                }
            } while (cursorChannel.moveToNext());
        }
        if (cursorChannel != null)
            cursorChannel.close();
        if (deleteCursor != null)
            deleteCursor.close();
    }
}
