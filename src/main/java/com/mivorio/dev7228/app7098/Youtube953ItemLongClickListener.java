/*
 * A long press on a list item asks the Youtube953 activity to share the item at that position.
 * Returning true marks the press as handled.
 */
package com.mivorio.dev7228.app7098;

import android.view.View;
import android.widget.AdapterView;

final class Youtube953ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Youtube953 activity;
	Youtube953ItemLongClickListener(Youtube953 activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		activity.shareItemAt(position);
		return true;
	}
}
