/*
 * Pairs the url and format attributes of a media:content element inside media:group. It sets
 * "media_link" only when the format equals "5".
 */
package com.mivorio.dev7228.app7098;

import com.feedxml.path.handler.PathHandler;
import com.feedxml.path.handler.PathHandlerType;

final class RssContentFormatMapping extends PathHandler {
    final RssItemMappingBase owner;

    /**
     * These persist between onValue calls, so index 0 (url) must arrive before index 1 (format)
     * for the same element; an empty url is stored if format comes first.
     */
    private String url = "";
    private String format = "";

    RssContentFormatMapping(RssItemMappingBase owner, PathHandlerType type, String path, String... attrs) {
        super(type, path, attrs);
        this.owner = owner;
    }

    @Override
    public final void onValue(int index, String value, Object result) {
        FeedEntry entry = (FeedEntry) result;
        switch (index) {
            case 0:
                url = value;
                break;
            case 1:
                format = value;
                // only the content url of format 5 becomes the media link
                if ((format != null) && (format.equals("5"))) {
                    entry.setField("media_link", url);
                }
                break;
        }
    }
}
