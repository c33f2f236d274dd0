package com.mivorio.dev7228.app7098;

import android.view.MenuItem;

/**
 * Any menu item using this listener calls startFeedUpdate(true) on the Youtube955 activity and
 * reports the click as handled.
 */
final class Youtube955MenuClickListener implements MenuItem.OnMenuItemClickListener
{
    final Youtube955 activity;
    
    Youtube955MenuClickListener(Youtube955 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        activity.startFeedUpdate(true);
        return true;
    }
}
