/*
 * Replacement for the markupartist ActionBar widget, which can't be had: one item of the bar, over
 * the MenuItem that the bar's menu holds.
 */
package com.markupartist.android.widget;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

public class ActionBarItem {
    final MenuItem item;
    View button;
    private MenuItem.OnMenuItemClickListener listener;

    ActionBarItem(MenuItem item) {
        this.item = item;
    }

    public ActionBarItem setIcon(int iconRes) {
        item.setIcon(iconRes);
        return this;
    }

    /** What pressing the item calls. */
    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        item.setEnabled(enabled);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /** The intent that pressing the item starts when it has no listener. */
    public void setIntent(Intent intent) {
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
