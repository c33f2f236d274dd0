/*
 * Copies the url attribute of an item-level media:thumbnail into the FeedEntry "thumb" field.
 * addThumbnailMappings adds it whether or not group thumbnails are requested.
 */
package com.mivorio.dev7228.app7098;

import com.feedxml.path.handler.PathHandler;
import com.feedxml.path.handler.PathHandlerType;

final class RssItemThumbnailMapping extends PathHandler {
    final RssItemMappingBase owner;

    RssItemThumbnailMapping(RssItemMappingBase owner, PathHandlerType type, String path, String... attrs) {
        super(type, path, attrs);
        this.owner = owner;
    }

    @Override
    public final void onValue(int index, String value, Object result) {
        FeedEntry entry = (FeedEntry) result;
        entry.setField("thumb", value);
    }
}
