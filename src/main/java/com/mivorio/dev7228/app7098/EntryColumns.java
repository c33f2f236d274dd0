/*
 * Content URIs for the feed provider's entries; the adapter appends an entry id to ENTRIES_URI to
 * load that entry's thumbnail.
 */
package com.mivorio.dev7228.app7098;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EntryColumns implements BaseColumns {
    public static final Uri ENTRIES_URI = Uri.parse("content://com.mivorio.dev7228.app7098.provider.RSSFeed" +
            "/entries");

    public static final Uri ENTRIES_LIST_URI = Uri.parse("content://com.mivorio.dev7228.app7098.provider.RSSFeed" +
            "/entrieslist");
}
