/*
 * Writes the url of a media:group thumbnail into the FeedEntry "thumb" field. addMediaMappings
 * registers it, and each match calls setField again with the same key.
 */
package com.mivorio.dev7228.app7098;

import com.feedxml.path.handler.PathHandler;
import com.feedxml.path.handler.PathHandlerType;

final class RssGroupThumbnailMapping extends PathHandler {
        final RssItemMappingBase owner;

        RssGroupThumbnailMapping(RssItemMappingBase owner, PathHandlerType type, String path, String... attrs) {
            super(type, path, attrs);
            this.owner = owner;
        }

        @Override
        public final void onValue(int index, String value, Object result) {
            FeedEntry entry = (FeedEntry) result;
            entry.setField("thumb", value);
        }
    }
