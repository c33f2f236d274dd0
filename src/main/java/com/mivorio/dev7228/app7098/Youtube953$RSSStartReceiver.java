package com.mivorio.dev7228.app7098;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered from onCreate and onResume and unregistered in onPause. Broadcasts for other feed
 * URLs are ignored.
 */
public class Youtube953$RSSStartReceiver extends BroadcastReceiver {	
	final Youtube953 activity;
	
	public Youtube953$RSSStartReceiver(Youtube953 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		String url = intent.getStringExtra("URL");
		if (url != null && url.equals(Youtube953.feedUrl)) {		
			activity.showActionBar();
		} 
	}
}
