/*
 * Returns one shared transparent drawable for every image source, so inline HTML images show
 * nothing.
 */
package com.mivorio.dev7228.app7098;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class PlaceholderImageGetter implements Html.ImageGetter {
	@Override
    public final Drawable getDrawable(final String source) {
		return RssEntryAdapter.placeholder;
	}
}
