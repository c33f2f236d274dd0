/*
 * Lists the entries of one feed, read from a content provider, and refreshes them through
 * RssService at most once every five minutes unless the user forces a refresh. onCreate rewrites
 * the static feedUrl so that it asks for version 2 of the feed, registers a start receiver, runs
 * refreshFeed, and binds an entries cursor for the channel to the list. refreshFeed reads the
 * channel row's last_update and decides whether to start the service; while a refresh is running,
 * a response receiver is registered. When the matching broadcast arrives, that receiver requeries
 * the cursor, enables refresh again and stamps last_update. When an ad header is shown, it takes
 * list position 0, so click and share handlers subtract one before using the cursor.
 */
package com.mivorio.dev7228.app7098;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.mivorio.dev7228.app70982015.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBarItem;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

public class Youtube953 extends ListActivity {
	/**
	 * Static, so the version rewrite in onCreate lasts across instances; both receivers compare
	 * the broadcast URL extra against this value.
	 */
	static String feedUrl = "http://gdata.youtube.com/feeds/api/videos?max-results=50&q=bikini";
	private RSSResponseReceiver responseReceiver;
	private RSSStartReceiver startReceiver;
	ActionBarItem refreshMenuItem;
	/**
	 * Only read by openItem when the feed is not a YouTube feed.
	 */
	RssItemAction displayMode = RssItemAction.SHOW_RSS_CONTENT;
	int dashboardId = -1;
	/**
	 * Entries cursor for the current channel, shared by openItem, shareItem and the response
	 * receiver, which requeries it when a refresh ends.
	 */
	Cursor cursor = null;
	/**
	 * Stays -1 until refreshFeed parses the id from the channel row's uri; onCreate calls
	 * refreshFeed before it builds the entries query that filters on this value.
	 */
	long channelId = -1;
	private boolean hasHeaderAd = true;
	private boolean mediaSupport = true;
	private boolean isYoutubeFeed = true;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_list_youtube953);		

		// make sure the feed url asks for version 2 of the feed
		if (isYoutubeFeed && feedUrl != null && !feedUrl.equals("")) {
			// For example "...?v=1&max-results=50" becomes "...?v=2&max-results=50"; if there is
			// no v parameter, builder appends "&v=2" to the end of the query instead.
			Uri uri = Uri.parse(feedUrl);
			if (uri != null) {
				String version = uri.getQueryParameter("v");
				if (version != null) {
					if (!(version.equals("2"))) {
						// Two patterns are needed because v may be the first parameter, after "?",
						// or a later one, after "&"; each replaces the value up to the next "&".
						feedUrl = feedUrl.replaceAll("\\?v\\=[^\\&]*", "?v=2");
						feedUrl = feedUrl.replaceAll("&v\\=[^\\&]*", "&v=2");
					}
				} else {
					Uri.Builder builder = uri.buildUpon();
					if (builder != null) {
						builder.appendQueryParameter("v", "2");
						uri = builder.build();
						if (uri != null) {
							String url = uri.toString();
							if (url != null && !url.equals("")) {
								feedUrl = url;
							}
						}
					}
				}
			}
		}

		if (dashboardId == -1) {
			dashboardId = ActivityBarHelper.getActivityIndex(this);
		}
		ActivityBarHelper.setupActionBar(this, dashboardId, MivorioDashboardActivity.createIntent(this));
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			refreshMenuItem = actionBar.findItem(R.id.item_refresh).setIcon(R.drawable.ic_title_refresh_default);
			if (refreshMenuItem != null) {
				refreshMenuItem.setOnMenuItemClickListener(new Youtube953MenuClickListener(this));
				actionBar.addItem(refreshMenuItem);
			}
		}
		
		
		// The start receiver is registered before the first refresh, so a FEED_STARTING broadcast
		// from the service can already show the progress indicator.
		registerStartReceiver();		
		refreshFeed(false);

		ActivityBarHelper.getActivityTitle(this, dashboardId);

		if (!(feedUrl == null || feedUrl.equals(""))) {
			ContentResolver resolver = getContentResolver();
			String columns[] = {"_id", "title", "summary", "description", "content", "link", "media_link", "pubdate", "_data", "thumb"};
			String where = "channel_id = " + Long.toString(channelId);
			// Any earlier cursor is released before it is replaced, so the activity never manages
			// two entry cursors.
			if (cursor != null) {
				stopManagingCursor(cursor);
				cursor.deactivate();
				cursor = null;
			}
			cursor = resolver.query(EntryColumns.ENTRIES_URI, columns, where, null, null);
			startManagingCursor(cursor);
			RssEntryAdapter adapter;
			if (mediaSupport || isYoutubeFeed) {
				adapter = new RssEntryAdapter(this, cursor, getListView(), hasHeaderAd);
			} else {
				adapter = new RssEntryAdapter(this, cursor, getListView(), hasHeaderAd, (byte) 0);
			}
			if (hasHeaderAd) {
				View adView = AdViewHelper.createAdView(getLayoutInflater());
				if (adView != null){
					AdView googleAdView = (AdView) adView.findViewById(R.id.adView);
					if (googleAdView != null) {
						googleAdView.setVisibility(View.VISIBLE);
						AdRequest adRequest = AdViewHelper.createAdRequest();
						if (adRequest != null) {
							googleAdView.loadAd(adRequest);
						}
					}
					// The header is added before setListAdapter, which older platform versions
					// require; it is not selectable and moves every entry down by one position.
					getListView().addHeaderView(adView, null, false);
				}
			}
			setListAdapter(adapter);
		}
		// A long press is handled by Youtube953ItemLongClickListener, which gets the activity;
		// shareItemAt takes raw list positions and subtracts the header itself.
		getListView().setOnItemLongClickListener(new Youtube953ItemLongClickListener(this));
	}
	
	/**
	 * Setting the field back to null reopens the gate in refreshFeed, which does nothing while a
	 * response receiver is registered.
	 */
	protected final void unregisterResponseReceiver() {
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
			responseReceiver = null;			
		}
	}

	private void registerStartReceiver() {		
		// The null check stops a second registration, because onResume calls this again after
		// onCreate.
		if (startReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev7228.app7098.intent.action.FEED_STARTING");
			filter.addCategory(Intent.CATEGORY_DEFAULT);	
			startReceiver = new RSSStartReceiver(this);
			registerReceiver(startReceiver, filter);			
		}		
	}

	
	
	public final void  refreshFeed(boolean reset) {
		// A non-null responseReceiver means a refresh is already running, so repeated calls from
		// onCreate, onResume or the menu are ignored until it ends.
		if (responseReceiver == null && !(feedUrl == null || feedUrl.equals(""))) {
			ContentResolver resolver = getContentResolver();
			ContentValues channelValues = new ContentValues();
			channelValues.put("title", feedUrl);
			channelValues.put("link", feedUrl);
			Uri uri = resolver.insert(ChannelColumns.CONTENT_URI, channelValues);

			// Open new cursor after Insert.
			String now = FeedDates.getCurrentDate();
			Cursor cursor = resolver.query(uri, null, null, null, null);
			boolean shouldUpdate = false;
			// channelId is only set, and an update only decided, when the channel row can be read
			// back; otherwise shouldUpdate stays false.
			if (cursor != null && cursor.moveToFirst()) {
				channelId = ContentUris.parseId(uri);

				// a forced refresh always updates
				if (reset) { 
					shouldUpdate = true;
				} else {
					// check to see if an update is needed
					String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));
					// An empty last_update marks a refresh that never finished, so it always
					// triggers a new one.
					if (lastUpdate == null || lastUpdate.equals("")) {
						shouldUpdate = true;
					} else {
						Date lastDate = FeedDates.parseDate(lastUpdate);
						if (lastDate == null) {
							shouldUpdate = true;
						} else {
							// Example: with last_update at 10:00 the expiry is 10:05; at 10:06 the
							// expiry is earlier than now, so it updates, while at 10:03 it does
							// not.
							Calendar c = Calendar.getInstance();
							c.setTime(lastDate);
							c.add(Calendar.MINUTE, 5);
							Date expireDate = c.getTime();
							Date currentDate = FeedDates.parseDate(now);
							shouldUpdate = expireDate.compareTo(currentDate) < 0;
						}
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			if (shouldUpdate) {
				IntentFilter filter = new IntentFilter("com.mivorio.dev7228.app7098.intent.action.FEED_PROCESSED");
				filter.addCategory(Intent.CATEGORY_DEFAULT);
				responseReceiver = new RSSResponseReceiver(this);
				registerReceiver(responseReceiver, filter);

				// reset last_update to empty
				ContentValues values = new ContentValues();
				// Clearing the stamp before the service starts means that a refresh cut short, for
				// example when onPause stops the service, is retried on the next refreshFeed.
				values.put("last_update", "");
				resolver.update(ChannelColumns.CONTENT_URI, values, "_id=?", new String[] { channelId + "" });
				Intent intent = new Intent(this, RssService.class);
				intent.putExtra("URL", feedUrl);
				intent.putExtra("CHANNEL_ID", channelId);
				intent.putExtra("MEDIA_SUPPORT", mediaSupport);
				intent.putExtra("YOU_TUBE_FEED", isYoutubeFeed);
				if (refreshMenuItem != null) {
					// Refresh stays disabled until the response receiver sees the completion
					// broadcast and enables it again.
					refreshMenuItem.setEnabled(false);
				}
				startService(intent);
			} else {
				unregisterResponseReceiver();
			}	
		}
	}
	


	/**
	 * Expects a cursor position that has already been corrected for the ad header.
	 */
	private void openItem(int position) {
		cursor.moveToPosition(position);
		String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));		
		Intent intent = null; 
		
		if (isYoutubeFeed) {
			String mediaLink = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
			if (mediaLink == null || mediaLink.equals("")) {
				mediaLink = link;
			}
			Uri uri = Uri.parse(link);
			// For a watch link such as ".../watch?v=abc", the id "abc" becomes "vnd.youtube:abc"
			// for a dedicated player; if no activity can handle that, the media link, or the page
			// link when there is none, opens instead.
			String id = uri.getQueryParameter("v");
			if (id != null) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
				intent.putExtra("VIDEO_ID", id);
				if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
					intent = new Intent(Intent.ACTION_VIEW,	Uri.parse(mediaLink));
				}
			} else {			
				intent = new Intent(Intent.ACTION_VIEW,	Uri.parse(mediaLink));
			}
		} else {
			switch (displayMode) {
			case SHOW_RSS_CONTENT:
				intent = new Intent(this, RSSContentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", cursor.getString(cursor.getColumnIndexOrThrow("title")));
				intent.putExtra("link", link);
				intent.putExtra("description", getDescription(cursor));		
				intent.putExtra("OPEN_LINK_IN_APP", false);
				intent.putExtra("POSITION", position);
				intent.putExtra("CHANNELID", channelId);
				break;
			case OPEN_LINK_IN_APP:
				intent = new Intent(this, RSSContentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", cursor.getString(cursor.getColumnIndexOrThrow("title")));
				intent.putExtra("link", link);
				intent.putExtra("description", getDescription(cursor));		
				intent.putExtra("OPEN_LINK_IN_APP", true);
				intent.putExtra("POSITION", position);
				intent.putExtra("CHANNELID", channelId);
				break;
			case OPEN_LINK_IN_BROWSER:
				intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(link);						
				intent.setData(uri);
				// Sends the link straight to the stock browser component, not through a chooser.
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");				
			}
		}
		if (intent != null) {		
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				// The fallback to the plain link is only for YouTube feeds; a second
				// ActivityNotFoundException is not caught.
				if (isYoutubeFeed) {
					intent = new Intent(Intent.ACTION_VIEW,	Uri.parse(link));
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Tries content, then description, then summary, moving on at each null or empty value; an
	 * empty summary is returned as it is and a null one becomes "".
	 */
	private static String getDescription(Cursor cursor) {		
		String description = cursor.getString(cursor.getColumnIndexOrThrow("content"));		
		if (description == null || description.equals("")) {
			description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
			if (description == null || description.equals("")) {
				description = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
				if (description == null) {
					description = "";
				}
			}
		}		
		return description;
	}
	
	

	protected void onListItemClick(ListView l, View v, final int position, final long id) {
		if (hasHeaderAd) {
			// Subtracts one for the ad header that sits at list position 0.
			openItem(position - 1);
		} else {
			openItem(position);
		}
		super.onListItemClick(l, v, position, id);
	}
	private static final int DIALOG_ABOUT = 0;
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
        switch(id) {
        case DIALOG_ABOUT:
        	try {
				dialog = AboutDialogHelper.createAboutDialog(this);
			} catch (PackageManager.NameNotFoundException e) {
				// no dialog is shown
			}
			break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
	}

	
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.rss_list_options_menu, menu);
        
		return true;
    }    
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			refreshFeed(true);
			break;
		case R.id.about:
			showDialog(DIALOG_ABOUT);
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);			
		}
		return returnValue;
	}
	
	protected void onStart() {
		super.onStart();
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.setSelectedNavigationItem(this.dashboardId);
		}
	}
	
	private Parcelable listState = null;
	
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
	    // Scroll and selection state is saved so that it can be applied again once the list is
	    // rebuilt.
	    listState = getListView().onSaveInstanceState();
	    savedState.putParcelable("listState", listState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Only kept here; onResume applies it after the adapter exists and then clears it so it is
		// used once.
		listState = state.getParcelable("listState");
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// onPause unregisters the start receiver, so it is registered again on each resume.
		registerStartReceiver();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		// Subject to the five-minute window and to the in-flight gate, so resuming right after
		// onCreate does not start a second refresh.
		refreshFeed(false);
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;            
        }
		unregisterResponseReceiver();
		hideActionBar();
		// Stopping the service can leave last_update empty, which makes the next resume refresh
		// again.
		stopService(new Intent(this, RssService.class));
	}	
	
	protected final void hideActionBar() {
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.setProgressBarVisibility(View.GONE);
		}
	}
	
	protected final void showActionBar() {
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.setProgressBarVisibility(View.VISIBLE);
		}
	}

	protected final void shareItemAt(final int position) {
		if (hasHeaderAd) {
			shareItem(position - 1);
		} else {
			shareItem(position);
		}
	}
	
	private void shareItem(final int position) {
		cursor.moveToPosition(position);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
		String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		String text;
		// An empty title leaves just the link; otherwise the text reads "title: link".
		if (!title.equals("")) {
			text = title + ": " + link;
		} else {
			text = link;
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share_using)));	
	}	

	/**
	 * Shows the progress indicator only for a FEED_STARTING broadcast whose URL matches this
	 * activity's feed, so broadcasts for other feeds are ignored.
	 */
	static class RSSStartReceiver extends BroadcastReceiver {	
		final Youtube953 activity;
	
		RSSStartReceiver(Youtube953 activity) {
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

	/**
	 * Registered by refreshFeed only for the time a refresh is running; a matching broadcast with
	 * STARTING set shows progress, and any other matching broadcast finishes the refresh.
	 */
	static class RSSResponseReceiver extends BroadcastReceiver {
		final Youtube953 activity;
	
		RSSResponseReceiver(Youtube953 activity) {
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
					activity.hideActionBar();
					// The listed entries are reloaded before refresh is enabled again and the
					// receiver removes itself.
					activity.cursor.requery();
					activity.refreshMenuItem.setEnabled(true);
					activity.unregisterResponseReceiver();
					// Stamping the completion time makes refreshFeed(false) skip updates for the
					// next five minutes.
					String now = FeedDates.getCurrentDate();
					ContentResolver resolver = activity.getContentResolver();
					ContentValues values = new ContentValues();
					values.put("last_update", now);
					resolver.update(ChannelColumns.CONTENT_URI, values, "_id=?", new String[] { activity.channelId + "" });			
				}	
			}
		}

	
	}
}
