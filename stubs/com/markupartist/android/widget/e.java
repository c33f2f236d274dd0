/*
 * Replacement for the markupartist ActionBar widget, which can't be had: one item of the bar, over
 * the MenuItem that the bar's menu holds.
 */
package com.markupartist.android.widget;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

public class e {
    final MenuItem item;
    View button;
    private MenuItem.OnMenuItemClickListener listener;

    e(MenuItem item) {
        this.item = item;
    }

    public e a(int iconRes) {
        item.setIcon(iconRes);
        return this;
    }

    /** What pressing the item calls. */
    public void a(MenuItem.OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void a(boolean enabled) {
        item.setEnabled(enabled);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /** The intent that pressing the item starts when it has no listener. */
    public void a(Intent intent) {
        item.setIntent(intent);
    }

    void press(View view) {
        if (listener != null) {
            listener.onMenuItemClick(item);
        } else if (item.getIntent() != null) {
            view.getContext().startActivity(item.getIntent());
        }
    }
}
