package com.mivorio.dev7228.app7098;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the action bar when a feed update starts for this activity's FEED_URL. Broadcasts for
 * other URLs are ignored.
 */
public class Youtube955$RSSStartReceiver extends BroadcastReceiver {

    final Youtube955 activity;

    public Youtube955$RSSStartReceiver(Youtube955 act) {
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String urlExtra = intent.getStringExtra("URL");
        if ((urlExtra != null) && (urlExtra.equals(Youtube955.FEED_URL))) {
            activity.showActionBar();
        }
    }
}
