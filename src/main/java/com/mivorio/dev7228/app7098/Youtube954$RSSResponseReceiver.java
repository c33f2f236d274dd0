package com.mivorio.dev7228.app7098;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * Handles FEED_PROCESSED for the activity and ignores messages for other URLs. A final message
 * (STARTING false) requeries the cursor and unregisters this receiver. It then stamps last_update
 * with the current time, which refreshFeed's five-minute check reads.
 */
public class Youtube954$RSSResponseReceiver extends BroadcastReceiver {

	final Youtube954 activity;

	public Youtube954$RSSResponseReceiver(Youtube954 activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("URL");
		boolean starting = intent.getBooleanExtra("STARTING", false);

		if (intent.getAction().equals("com.mivorio.dev7228.app7098.intent.action.FEED_STARTING"))
		{
			activity.showProgress();
		}
		else
			if (url != null && url.equals(Youtube954.feedUrl)) {
				if (starting) {
					activity.showProgress();

				} else {

					activity.hideProgress();

					activity.cursor.requery();
					activity.refreshItem.a(true);
					activity.unregisterResponseReceiver();

					String timenow = FeedDates.getCurrentDate();

					ContentResolver cr = activity.getContentResolver();

					ContentValues cv = new ContentValues();
					cv.put("last_update", timenow);

					cr.update(ChannelColumns.CONTENT_URI, cv, "_id=?",
							new String[] { activity.channelId + "" });
				}
			}

	}

}
