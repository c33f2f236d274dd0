package com.mivorio.dev7228.app7098;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows progress when the service announces a start for the current feedUrl. Starts for other URLs
 * are ignored.
 */
public class Youtube954$RSSStartReceiver extends BroadcastReceiver {

	final Youtube954 activity;

	public Youtube954$RSSStartReceiver(Youtube954 activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("URL");
		if (url != null && url.equals(Youtube954.feedUrl)) {
			activity.showProgress();
		}
	}

}
