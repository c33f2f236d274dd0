package com.mivorio.dev7228.app7098;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * Handles broadcasts about this activity's feed. A completed fetch hides the bar, reloads the list
 * and stamps last_update.
 */
public class Youtube955$RSSResponseReceiver extends BroadcastReceiver {

    final Youtube955 activity;

    public Youtube955$RSSResponseReceiver(Youtube955 act) {
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String urlExtra = intent.getStringExtra("URL");
        boolean starting = intent.getBooleanExtra("STARTING", false);
        // A FEED_STARTING action shows the bar whatever URL it carries.
        if (intent.getAction().equals("com.mivorio.dev7228.app7098.intent.action.FEED_STARTING")) {
            activity.showActionBar();
        } else if ((urlExtra != null) && (urlExtra.equals(Youtube955.FEED_URL))) {
            if (starting) {
                activity.showActionBar();
            } else {
                activity.hideActionBar();
                activity.cursor.requery();
                activity.refreshItem.a(true);
                activity.unregisterResponseReceiver();

                // This timestamp is what the five-minute check in startFeedUpdate compares
                // against.
                String nowDatestamp = FeedDates.getCurrentDate();
                ContentResolver cr = activity.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("last_update", nowDatestamp);
                cr.update(ChannelColumns.CONTENT_URI, values, "_id=?", new String[] {"" + activity.channelId});
            }
        }
    }
}
