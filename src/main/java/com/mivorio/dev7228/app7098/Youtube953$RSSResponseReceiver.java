package com.mivorio.dev7228.app7098;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * Registered only while a refresh started by refreshFeed is pending. Broadcasts for other feed
 * URLs are ignored.
 */
public class Youtube953$RSSResponseReceiver extends BroadcastReceiver {
	final Youtube953 activity;
	
	public Youtube953$RSSResponseReceiver(Youtube953 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("URL");
		boolean starting = intent.getBooleanExtra("STARTING", false);
		String action = intent.getAction();
		if (action.equals("com.mivorio.dev7228.app7098.intent.action.FEED_STARTING")) {
			activity.showActionBar();
		} else if (url != null && url.equals(Youtube953.feedUrl)) {		
			if (starting) {
				activity.showActionBar();
			} else {
				// On completion the list is requeried and the receiver unregistered, so
				// refreshFeed can start again. last_update is stamped with now, and the 5-minute
				// window counts from this stamp.
				activity.hideActionBar();
				activity.cursor.requery();
				activity.refreshMenuItem.a(true);
				activity.unregisterResponseReceiver();
				String now = FeedDates.getCurrentDate();
				ContentResolver resolver = activity.getContentResolver();
				ContentValues values = new ContentValues();
				values.put("last_update", now);
				resolver.update(ChannelColumns.CONTENT_URI, values, "_id=?", new String[] { activity.channelId + "" });			
			}	
		}
	}

	
}
