/*
 * Copies the url attribute of an item's media:content element into the FeedEntry "media_link"
 * field. RssItemMapping adds this handler only when media is enabled.
 */
package com.mivorio.dev7228.app7098;

import com.feedxml.path.handler.PathHandler;
import com.feedxml.path.handler.PathHandlerType;

final class RssMediaLinkMapping extends PathHandler {
    final RssItemMapping mapping;

    RssMediaLinkMapping(RssItemMapping mapping, PathHandlerType type, String path, String... attrs) {
        super(type, path, attrs);
        this.mapping = mapping;
    }

    @Override
    public final void onValue(int index, String value, Object result) {
        FeedEntry entry = (FeedEntry) result;
        entry.setField("media_link", value);
    }
}
