package com.mivorio.dev7228.app7098;

/**
 * Actions for a feed item; reordering constants changes their ordinal values.
 */
enum RssItemAction2 {
    SHOW_RSS_CONTENT, OPEN_LINK_IN_APP, OPEN_LINK_IN_BROWSER;
}
