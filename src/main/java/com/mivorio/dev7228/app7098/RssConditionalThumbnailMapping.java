/*
 * Writes each matched value into the current FeedEntry's "thumb" field. RssItemMappingBase adds it
 * for the media:group thumbnail only when group thumbnails are requested; the result object must
 * be a FeedEntry.
 */
package com.mivorio.dev7228.app7098;

import com.feedxml.path.handler.PathHandler;
import com.feedxml.path.handler.PathHandlerType;

final class RssConditionalThumbnailMapping extends PathHandler {
    final RssItemMappingBase owner;

    RssConditionalThumbnailMapping(RssItemMappingBase owner, PathHandlerType type, String path, String... attrs) {
        super(type, path, attrs);
        this.owner = owner;
    }

    @Override
    public final void onValue(int index, String value, Object result) {
        FeedEntry entry = (FeedEntry) result;
        entry.setField("thumb", value);
    }
}
