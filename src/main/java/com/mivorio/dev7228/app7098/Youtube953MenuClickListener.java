package com.mivorio.dev7228.app7098;

import android.view.MenuItem;

/**
 * Any menu item using this listener calls refreshFeed(true) on the Youtube953 activity and reports
 * the click as handled.
 */
final class Youtube953MenuClickListener implements MenuItem.OnMenuItemClickListener
{
    final Youtube953 activity;
    
    Youtube953MenuClickListener(Youtube953 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        activity.refreshFeed(true);
        return true;
    }
}
