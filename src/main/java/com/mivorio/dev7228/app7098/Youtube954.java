/*
 * Shows the entries of one video feed from a content provider and keeps them fresh using a
 * background service and two broadcast receivers. onCreate rewrites the shared static feedUrl to
 * carry v=2, registers the start receiver and calls refreshFeed, then queries the entries for
 * channelId and binds them to a list, optionally under a non-selectable ad header row. refreshFeed
 * records the channel and checks its last_update against a five-minute window. If the data is
 * stale, it registers RSSResponseReceiver and starts RssService. When the service reports
 * completion, that receiver requeries the list, re-enables the refresh button and stamps
 * last_update. onResume and onPause pair the receiver registrations, and click positions are
 * shifted by one whenever the header row is present.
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

public class Youtube954 extends ListActivity {

	/**
	 * Static, so the rewrite in onCreate outlives this instance and both receivers compare
	 * broadcast URLs against it; a later onCreate finds v=2 already present and leaves it
	 * unchanged.
	 */
	static String feedUrl = "http://gdata.youtube.com/feeds/api/videos?max-results=50&q=bikinibabe";
	ActionBarItem refreshItem;
	RssItemAction itemAction = RssItemAction.SHOW_RSS_CONTENT;
	int sectionId = -1;

	Cursor cursor = null;
	long channelId = -1;

	private boolean hasAdHeader = true;
	private boolean mediaSupport = true;
	private boolean youTubeFeed = true;
	private RSSResponseReceiver responseReceiver;
	private RSSStartReceiver startReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_list_youtube954);

		// Forces the feed URL to use parameter v=2. With no v parameter, the builder appends it,
		// so "...?max-results=50&q=x" becomes "...&q=x&v=2". An existing "&v=1" or "?v=1" is
		// rewritten in place to "&v=2" or "?v=2".
		if (youTubeFeed && feedUrl != null && !feedUrl.equals("")) {
			Uri uri = Uri.parse(feedUrl);

			if (uri != null) {
				String v = uri.getQueryParameter("v");
				if (v != null) {
					if (!v.equals("2")) {
						feedUrl = feedUrl.replaceAll("\\?v=[^\\&]*", "?v=2");
						feedUrl = feedUrl.replaceAll("&v=[^\\&]*", "&v=2");
					}
				} else {
					Uri.Builder ub = uri.buildUpon();
					if (ub != null) {
						ub.appendQueryParameter("v", "2");
						Uri res = ub.build();
						if (res != null) {
							String newFeedUrl = res.toString();
							if (newFeedUrl != null && !newFeedUrl.equals("")) {
								feedUrl = newFeedUrl;
							}
						}
					}
				}
			}
		}

		// A value of -1 means no section was assigned yet, so it is looked up from the activity.
		if (sectionId == -1)
			sectionId = ActivityBarHelper.getActivityIndex(this);

		ActivityBarHelper.setupActionBar(this, sectionId, MivorioDashboardActivity.createIntent(this));

		
		ActionBar actionBar =
				(ActionBar) findViewById(R.id.actionbar);
				
				if (actionBar != null)
				{
				refreshItem = 
					actionBar.findItem(R.id.item_refresh)
					.setIcon(R.drawable.ic_title_refresh_default);
				
				if (refreshItem != null)
				{
					// The refresh item is disabled while a fetch runs and re-enabled by
					// RSSResponseReceiver.
					refreshItem.setOnMenuItemClickListener(new Youtube954MenuClickListener(this));
					actionBar.addItem(refreshItem);
				}
				}

		// refreshFeed must run before the query below, because it sets channelId, which the where
		// clause filters on; otherwise the filter would be "channel_id = -1".
		registerStartReceiver();
		refreshFeed(false);

		ActivityBarHelper.getActivityTitle(this, sectionId);

		if (feedUrl != null && !feedUrl.equals("")) {
			ContentResolver cr = getContentResolver();

			String[] projection = new String[] { "_id",
					"title", "summary", "description",
					"content", "link", "media_link",
					"pubdate", "_data", "thumb" };

			String whereStr = "channel_id = "
					+ Long.toString(channelId);

			// Releases any earlier managed cursor before replacing it, so the old one is neither
			// leaked nor still managed.
			if (cursor != null) {
				stopManagingCursor(cursor);
				cursor.deactivate();
				cursor = null;
			}
			cursor = cr.query(EntryColumns.ENTRIES_URI, projection, whereStr,
					null, null);

			startManagingCursor(cursor);

			RssEntryAdapter adapter;
			// Both flags are true here, so the first constructor is the one used.
			if (mediaSupport || youTubeFeed) {
				adapter = new RssEntryAdapter(this, cursor, getListView(),
						hasAdHeader);
			} else {
				adapter = new RssEntryAdapter(this, cursor, getListView(),
						hasAdHeader, (byte) 0);
			}

			if (hasAdHeader) {

				View layout = AdViewHelper.createAdView(getLayoutInflater());

				if (layout != null) {
					AdView adView = (AdView) layout.findViewById(R.id.adView);
					if (adView != null) {
						adView.setVisibility(View.VISIBLE);
						AdRequest ar = AdViewHelper.createAdRequest();
						if (ar != null)
							adView.loadAd(ar);
					}
					// The header is added before setListAdapter, as older platform versions
					// require, and passing false makes it unclickable. It still takes list
					// position 0, which is why click and share positions are shifted by one.
					getListView().addHeaderView(layout, null, false);
				}
			}
			setListAdapter(adapter);

		}

		// Needed to intercept long clicks
		getListView().setOnItemLongClickListener(
				new Youtube954ItemLongClickListener(this));

	}

	/**
	 * Safe to call repeatedly. Clearing the field is what lets refreshFeed start another fetch.
	 */
	protected final void unregisterResponseReceiver() {
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
			responseReceiver = null;
		}
	}
	
	private void registerStartReceiver() {
		// The guard avoids a second registration, since both onCreate and onResume call this
		// method.
		if (startReceiver == null)
		{
			IntentFilter statusIntentFilter = new IntentFilter(
			"com.mivorio.dev7228.app7098.intent.action.FEED_STARTING");
			statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			startReceiver = new RSSStartReceiver(this);
			registerReceiver(startReceiver, statusIntentFilter);
		}
		
		
	}

	public final void refreshFeed(boolean forceRefresh) {
		// A non-null responseReceiver means a fetch is already running, so the call does nothing
		// until that fetch completes.
		if (responseReceiver == null && feedUrl != null && !feedUrl.equals("")) {

			ContentResolver cr = getContentResolver();

			ContentValues cv = new ContentValues();
			cv.put("title", feedUrl);
			cv.put("link", feedUrl);
			Uri uri = cr.insert(ChannelColumns.CONTENT_URI, cv);

			String now = FeedDates.getCurrentDate();
			Cursor cursor = cr.query(uri, null, null, null, null);

			boolean doRefresh = false;

			if (cursor != null && cursor.moveToFirst()) {
				// channelId is taken from the row URI returned by the insert, and only once that
				// row can be read back.
				channelId = ContentUris.parseId(uri);

				doRefresh = forceRefresh;

				// Refreshes when last_update is empty or unparseable, or when it is more than five
				// minutes old. For example, a last update at 10:00 gives 10:05, which is before a
				// current time of 10:07, so the feed is refreshed; at 10:03 the cached entries are
				// kept.
				if (!forceRefresh) {
					int lastUpdateIdx = cursor
							.getColumnIndexOrThrow("last_update");

					String lastUpdate = cursor.getString(lastUpdateIdx);

					if (lastUpdate == null || lastUpdate.equals(""))
						doRefresh = true;
					else {

						Date lastUpdateDate = FeedDates.parseDate(lastUpdate);
						if (lastUpdateDate == null)
							doRefresh = true;
						else {
							// Allow a 5 minute refresh time; anything less than
							// this just uses the cached value.

							Calendar cal = Calendar.getInstance();

							cal.setTime(lastUpdateDate);
							cal.add(Calendar.MINUTE, 5);

							if (cal.getTime().compareTo(FeedDates.parseDate(now)) < 0)
								doRefresh = true;
						}

					}
				}

			}
			if (cursor != null)
				cursor.close();
			if (doRefresh) {
				IntentFilter statusIntentFilter = new IntentFilter(
						"com.mivorio.dev7228.app7098.intent.action.FEED_PROCESSED");
				statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

				responseReceiver = new RSSResponseReceiver(this);

				registerReceiver(responseReceiver, statusIntentFilter);

				// Make sure feed's are refreshed as and when required
				cv = new ContentValues();
				cv.put("last_update", "");
				cr.update(ChannelColumns.CONTENT_URI, cv,
						"_id=?",
						new String[] { channelId + "" });

				Intent msgIntent = new Intent(this, RssService.class);
				msgIntent.putExtra("URL", feedUrl);
				msgIntent.putExtra("CHANNEL_ID", channelId);
				msgIntent.putExtra("MEDIA_SUPPORT", mediaSupport);
				msgIntent.putExtra("YOU_TUBE_FEED", youTubeFeed);
				
				if(refreshItem != null)
				refreshItem.setEnabled(false);
				startService(msgIntent);
			} else
				unregisterResponseReceiver();

		}
	}

	private void openItem(int position) {

		// The position is a cursor row, already adjusted for the header by the caller.
		cursor.moveToPosition(position);

		String link = cursor.getString(cursor
				.getColumnIndexOrThrow("link"));

		Intent intent = null;

		if (youTubeFeed) {
			String mediaLink = cursor.getString(cursor
					.getColumnIndexOrThrow("media_link"));

			if (mediaLink == null || mediaLink.equals(""))
				mediaLink = link;

			// The video id comes from the link's v parameter, so ".../watch?v=abc" yields
			// "vnd.youtube:abc". If no installed activity handles that scheme, mediaLink is opened
			// instead, and mediaLink falls back to link when it is empty.
			Uri uri = Uri.parse(link);

			String videoId = uri.getQueryParameter("v");
			if (videoId != null) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"
						+ videoId));

				intent.putExtra("VIDEO_ID", videoId);
				PackageManager pm = getPackageManager();
				
				boolean showVideoInBrowser = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size()==0;
			
		         if (showVideoInBrowser)
		        	 intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaLink));
			} else
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaLink));

		} else {

			// This branch runs only when youTubeFeed is false. itemAction defaults to
			// SHOW_RSS_CONTENT, which differs from OPEN_LINK_IN_APP only in the OPEN_LINK_IN_APP
			// extra.
			switch (itemAction) {

			case OPEN_LINK_IN_BROWSER:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link));
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				break;

			case OPEN_LINK_IN_APP:

				intent = new Intent(this, RSSContentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.putExtra("title", cursor.getString(cursor
						.getColumnIndexOrThrow("title")));

				intent.putExtra("link", link);

				String description = getItemDescription(cursor);

				intent.putExtra("description", description);
				intent.putExtra("OPEN_LINK_IN_APP", true);
				intent.putExtra("POSITION", position);
				intent.putExtra("CHANNELID", channelId);

				break;

			case SHOW_RSS_CONTENT:
				intent = new Intent(this, RSSContentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.putExtra("title", cursor.getString(cursor
						.getColumnIndexOrThrow("title")));

				intent.putExtra("link", link);

				description = getItemDescription(cursor);

				intent.putExtra("description", description);
				intent.putExtra("OPEN_LINK_IN_APP", false);
				intent.putExtra("POSITION", position);
				intent.putExtra("CHANNELID", channelId);

				break;
			}

		}

		if (intent != null) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				// For video feeds, a failed launch is retried with the plain link. For other
				// feeds, the exception is swallowed and nothing opens.
				if (youTubeFeed) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Picks the first non-empty value among content, description and summary, in that order. The
	 * summary is returned even if it is empty, and a null summary becomes "".
	 */
	private static String getItemDescription(Cursor cursor) {
		String description = cursor.getString(cursor
				.getColumnIndexOrThrow("content"));

		if (description == null || description.equals(""))
			description = cursor.getString(cursor
					.getColumnIndexOrThrow("description"));

		if (description == null || description.equals(""))
			description = cursor.getString(cursor
					.getColumnIndexOrThrow("summary"));

		if (description == null)
			description = "";

		return description;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The ad header sits at list position 0, so a click at position 3 opens cursor row 2.
		if (hasAdHeader)
			openItem(position - 1);
		else
			openItem(position);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog id 0 is the about dialog, shown from the menu. If package information cannot be
		// found, null is returned and no dialog appears.
		case (0): {
			try {
				dialog = AboutDialogHelper.createAboutDialog(this);
			} catch (PackageManager.NameNotFoundException e) {
				dialog = null;
			}
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {
		case R.id.about:
			showDialog(0);
			break;
		case R.id.refresh:
			// A menu refresh passes true, which skips the five-minute check.
			refreshFeed(true);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}


	@Override
	protected void onStart() {
		super.onStart();

		ActionBar actionBar =
			(ActionBar) findViewById(R.id.actionbar);		
		
		// Highlights this activity's section in the action bar navigation.
		if(actionBar != null)
			actionBar.setSelectedNavigationItem(sectionId);
	}	
	
	
	/**
	 * Holds list scroll state from onRestoreInstanceState until onResume applies it once and
	 * clears it, so the state is not re-applied on later resumes.
	 */
	private Parcelable listState = null;
	
	@Override
	public void onSaveInstanceState(Bundle savedState)
	{
		super.onSaveInstanceState(savedState);
		listState = getListView().onSaveInstanceState();
		savedState.putParcelable("listState", listState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		listState = savedInstanceState.getParcelable("listState");
		super.onRestoreInstanceState(savedInstanceState);
	}	

	@Override
	protected void onResume() {
		// Starts the analytics session; onPause ends it.
		MobclickAgent.onResume(this);
		super.onResume();
		// Re-registers the start receiver that onPause removed, and refreshFeed then re-checks
		// freshness on every resume.
		registerStartReceiver();
		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		refreshFeed(false);

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		
		if (startReceiver != null)
		{
			// The start receiver is dropped while paused, so progress broadcasts are ignored until
			// onResume.
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}
		unregisterResponseReceiver();
		
		hideProgress();
		// Stopping the service while the response receiver is gone leaves last_update empty, so
		// the next resume fetches again.
		stopService(new Intent(this, RssService.class));
	}

	protected final void hideProgress() {
		
		ActionBar actionBar =
			(ActionBar) findViewById(R.id.actionbar);
		
		if (actionBar != null)
			actionBar.setProgressBarVisibility(View.GONE);
		
	}

	
	protected final void showProgress() {
		
		ActionBar actionBar =
			(ActionBar) findViewById(R.id.actionbar);
		
		if (actionBar != null)
			actionBar.setProgressBarVisibility(View.VISIBLE);
		
	}	
	
	/**
	 * The position includes the header row and is shifted the same way as clicks.
	 */
	protected final void shareItemAt(int position)
	{
		if (hasAdHeader)
			shareItem(position - 1);
		else
			shareItem(position);
	}
	
	private void shareItem(int position)
	{
		cursor.moveToPosition(position);

		Intent shareIntent=new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String shareText;
		String link = cursor.getString(cursor
				.getColumnIndexOrThrow("link"));

		shareText = cursor.getString(cursor
				.getColumnIndexOrThrow("title"));
		
		// A nonempty title is followed by ": " and the link.
		if (!shareText.equals(""))
			shareText += ": " + link;
		else
			shareText = link;
		
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
	}

	/**
	 * Shows the progress indicator when a fetch starts for this activity's feedUrl. Broadcasts for
	 * other URLs are ignored.
	 */
	static class RSSStartReceiver extends BroadcastReceiver {

		final Youtube954 activity;

		RSSStartReceiver(Youtube954 activity)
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

	/**
	 * Registered only while a fetch is running, and removed once a non-starting broadcast for this
	 * feed arrives.
	 */
	static class RSSResponseReceiver extends BroadcastReceiver {

		final Youtube954 activity;

		RSSResponseReceiver(Youtube954 activity)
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
					// The STARTING extra defaults to false, so a broadcast without it is treated
					// as completion.
					if (starting) {
						activity.showProgress();

					} else {

						activity.hideProgress();

						// Requeries the entry cursor so the list shows rows the service wrote.
						activity.cursor.requery();
						activity.refreshItem.setEnabled(true);
						// Clears responseReceiver so later refreshFeed calls can start a new
						// fetch.
						activity.unregisterResponseReceiver();

						String timenow = FeedDates.getCurrentDate();

						ContentResolver cr = activity.getContentResolver();

						ContentValues cv = new ContentValues();
						// This timestamp starts the five-minute window that refreshFeed checks.
						cv.put("last_update", timenow);

						cr.update(ChannelColumns.CONTENT_URI, cv, "_id=?",
								new String[] { activity.channelId + "" });
					}
				}

		}

	}
}
