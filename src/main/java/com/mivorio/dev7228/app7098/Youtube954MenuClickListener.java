package com.mivorio.dev7228.app7098;

import android.view.MenuItem;

/**
 * Any menu item using this listener calls refreshFeed(true) on the Youtube954 activity and reports
 * the click as handled.
 */
final class Youtube954MenuClickListener implements MenuItem.OnMenuItemClickListener
{
    final Youtube954 activity;
    
    Youtube954MenuClickListener(Youtube954 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        activity.refreshFeed(true);
        return true;
    }
}
