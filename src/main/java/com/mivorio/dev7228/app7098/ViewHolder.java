/*
 * Caches one row's views and the id of the entry bound to it.
 */
package com.mivorio.dev7228.app7098;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    TextView titleView = null;
    TextView descriptionView = null;
    TextView dateView = null;
    ImageView thumbnailView = null;
    int entryId = 0;
}
