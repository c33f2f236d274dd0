/*
 * Publishes the content URI for the feed provider's channels, along with the standard _ID column.
 */
package com.mivorio.dev7228.app7098;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev7228.app7098.provider.RSSFeed" +
            "/channels");
}
