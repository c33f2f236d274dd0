/*
 * Lists the entries of one feed stored through a content provider and opens or shares them.
 * onCreate rewrites FEED_URL to carry v=2, registers a start receiver and calls startFeedUpdate
 * before querying entries, so the query uses the resolved channel id. startFeedUpdate inserts the
 * channel, checks its last_update stamp and, when a fetch is due, registers RSSResponseReceiver
 * and starts RssService. The receivers toggle the progress bar, and the processed broadcast for
 * FEED_URL requeries the list and writes last_update. onPause unregisters both receivers and stops
 * the service.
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
import android.content.pm.ResolveInfo;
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
import java.util.List;

public class Youtube955 extends ListActivity {

    /**
     * Static, so the v=2 rewrite in onCreate carries over to later instances in the same process;
     * both receivers compare the broadcast "URL" extra with this value.
     */
    static String FEED_URL = "http://gdata.youtube.com/feeds/api/videos?max-results=50&q=bustybikini";

    /**
     * Disabled when a fetch starts and re-enabled by RSSResponseReceiver once the processed
     * broadcast arrives.
     */
    ActionBarItem refreshItem;

    /**
     * Non-null only while a fetch is pending; startFeedUpdate returns at once while it is set, so
     * this activity requests one fetch at a time.
     */
    private RSSResponseReceiver responseReceiver;
    private RSSStartReceiver startReceiver;

    /**
     * Read only when youTubeMode is false, to choose how openItem opens an entry.
     */
    RssItemAction displayMode = RssItemAction.SHOW_RSS_CONTENT;
    /**
     * -1 means not yet resolved; onCreate fills it from ActivityBarHelper and onStart reselects
     * it.
     */
    int dashboardIndex = -1;
    Cursor cursor = null;
    /**
     * Stays -1 until startFeedUpdate reads the channel row; the entry query's selection is built
     * from it afterwards.
     */
    long channelId = -1;
    /**
     * When true, an ad header sits at list position 0, so click and share positions are shifted
     * down by one before the cursor is used.
     */
    private boolean hasHeader = true;
    private boolean mediaSupport = true;
    private boolean youTubeMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_list_youtube955);

        // YouTube feeds are always requested with v=2
        if ((youTubeMode) && (FEED_URL != null) && (!FEED_URL.equals(""))) {
            Uri builtUri = Uri.parse(FEED_URL);
            if (builtUri != null) {
                String v = builtUri.getQueryParameter("v");
                if (v != null) {
                    if (!v.equals("2")) {
                        // Example: "...videos?v=1&q=x" becomes "...videos?v=2&q=x"; the first
                        // pattern covers v as the first parameter, the second covers v after
                        // another parameter.
                        FEED_URL = FEED_URL.replaceAll("\\?v=[^\\&]*", "?v=2");
                        FEED_URL = FEED_URL.replaceAll("&v=[^\\&]*", "&v=2");
                    }
                } else {
                    // With no v parameter one is appended; the default FEED_URL has none, so it
                    // gains "&v=2" after its existing parameters.
                    Uri.Builder builder = builtUri.buildUpon();
                    if (builder != null) {
                        builder.appendQueryParameter("v", "2");
                        Uri newFeedUri = builder.build();
                        if (newFeedUri != null) {
                            String newFeed = newFeedUri.toString();
                            if ((newFeed != null) && (!newFeed.equals(""))) {
                                FEED_URL = newFeed;
                            }
                        }
                    }
                }
            }
        }

        // Resolved only once per instance.
        if (dashboardIndex == -1) {
            dashboardIndex = ActivityBarHelper.getActivityIndex(this);
        }
        ActivityBarHelper.setupActionBar(this, dashboardIndex, MivorioDashboardActivity.createIntent(this));

        ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);

        if (actionbar != null) {
            refreshItem = actionbar.findItem(R.id.item_refresh).setIcon(R.drawable.ic_title_refresh_default);
            if (refreshItem != null) {
                refreshItem.setOnMenuItemClickListener(new Youtube955MenuClickListener(this));
                actionbar.addItem(refreshItem);
            }
        }

        // The start receiver goes in before the update begins, so a FEED_STARTING broadcast for
        // this URL can turn on the progress bar.
        registerStartReceiver();
        // Must run before the query below, because it is what sets channelId from the channel row.
        startFeedUpdate(false);

        ActivityBarHelper.getActivityTitle(this, dashboardIndex);

        if ((FEED_URL != null) && (!FEED_URL.equals(""))) {

            ContentResolver cr = getContentResolver();
            String[] projection = new String[] {
                    "_id",
                    "title",
                    "summary",
                    "description",
                    "content",
                    "link",
                    "media_link",
                    "pubdate",
                    "_data",
                    "thumb"
            };
            // The id is a long, so concatenating it yields a plain numeric condition such as
            // "channel_id = 7".
            String selection = "channel_id = " + Long.toString(channelId);

            // Any earlier cursor is released before being replaced, so the activity does not keep
            // managing a stale one.
            if (cursor != null) {
                stopManagingCursor(cursor);
                cursor.deactivate();
                cursor = null;
            }

            cursor = cr.query(EntryColumns.ENTRIES_URI, projection, selection, null, null);

            // The activity manages this cursor's lifecycle; RSSResponseReceiver requeries it after
            // a fetch.
            startManagingCursor(cursor);
            RssEntryAdapter adapter = null;
            if ((!mediaSupport) && (!youTubeMode)) {
                adapter = new RssEntryAdapter(this, cursor, getListView(), hasHeader);
            } else {
                adapter = new RssEntryAdapter(this, cursor, getListView(), hasHeader);
            }

            // The header is added before setListAdapter, which older ListView versions require for
            // header views.
            if (hasHeader) {
                View header = AdViewHelper.createAdView(getLayoutInflater());
                if (header != null) {
                    AdView adView = (AdView) header.findViewById(R.id.adView);
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                        AdRequest adReq = AdViewHelper.createAdRequest();
                        if (adReq != null) {
                            adView.loadAd(adReq);
                        }
                    }
                    // Passed as not selectable, so taps on the ad header do not reach
                    // onListItemClick.
                    getListView().addHeaderView(header, null, false);
                }
            }

            setListAdapter(adapter);

        }

        ListView listView = getListView();
        listView.setOnItemLongClickListener(new Youtube955ItemLongClickListener(this));
    }

    /**
     * Clearing the field is what lets a later startFeedUpdate call request a new fetch.
     */
    protected final void unregisterResponseReceiver() {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    /**
     * The null check keeps the calls from onCreate and onResume from registering a second
     * receiver.
     */
    private void registerStartReceiver() {
        if (startReceiver == null) {
            IntentFilter startFilter = new IntentFilter("com.mivorio.dev7228.app7098.intent.action.FEED_STARTING");
            startFilter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new RSSStartReceiver(this);
            registerReceiver(startReceiver, startFilter);
        }
    }

    /**
     * forceUpdate skips the timestamp check and is used by the refresh menu item. Without it, a
     * fetch starts only when last_update is empty, unparseable or more than five minutes old.
     */
    public final void startFeedUpdate(boolean forceUpdate) {

        if ((responseReceiver != null) || (FEED_URL == null) || (FEED_URL.equals(""))) {
            return;
        }

        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", FEED_URL);
        values.put("link", FEED_URL);
        // Inserts a channel row with FEED_URL as title and link; the id in the returned Uri
        // becomes channelId.
        Uri channelUri = cr.insert(ChannelColumns.CONTENT_URI, values);

        String nowDatestamp = FeedDates.getCurrentDate();
        boolean doUpdate = false;

        Cursor c = cr.query(channelUri, null, null, null, null);
        // If the channel row cannot be read, doUpdate stays false and no fetch is started.
        if ((c != null) && (c.moveToFirst())) {
            channelId = ContentUris.parseId(channelUri);
            if (forceUpdate) {
                doUpdate = true;
            } else {
                int updateTimestampIndex = c.getColumnIndexOrThrow("last_update");
                String updateTimestamp = c.getString(updateTimestampIndex);
                // The stamp is emptied before each fetch and written back by the response
                // receiver, so an empty value also marks a fetch whose processed broadcast was not
                // received.
                if ((updateTimestamp == null) || (updateTimestamp.equals(""))) {
                    doUpdate = true;
                } else {
                    Date updateDate = FeedDates.parseDate(updateTimestamp);
                    if (updateDate != null) {
                        // refresh only when the last update is older than five minutes
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(updateDate);
                        cal.add(Calendar.MINUTE, 5);
                        Date updateDateHigh = cal.getTime();
                        Date nowDate = FeedDates.parseDate(nowDatestamp);
                        // Example: last update at 12:00 gives 12:05; at 12:06 compareTo is
                        // negative and a fetch starts, at 12:04 it is positive and nothing
                        // happens.
                        int compareResult = updateDateHigh.compareTo(nowDate);
                        if (compareResult < 0) {
                            doUpdate = true;
                        }
                    } else {
                        // An unparseable stamp is treated like a missing one and forces a fetch.
                        doUpdate = true;
                    }
                }
            }
        }
        if (c != null) {
            c.close();
        }

        if (doUpdate) {

            // The response receiver is registered before startService so the processed broadcast
            // cannot arrive while nothing is listening.
            IntentFilter responseFilter = new IntentFilter("com.mivorio.dev7228.app7098.intent.action.FEED_PROCESSED");
            responseFilter.addCategory(Intent.CATEGORY_DEFAULT);
            responseReceiver = new RSSResponseReceiver(this);
            registerReceiver(responseReceiver, responseFilter);

            ContentValues cv = new ContentValues();
            // Blanking last_update here means an interrupted fetch is retried on the next
            // non-forced call.
            cv.put("last_update", "");
            cr.update(ChannelColumns.CONTENT_URI, cv, "_id=?", new String[] {"" + channelId});

            // The service receives the URL, channel id and both mode flags; the channel id ties
            // the stored entries to the selection used by the list.
            Intent intent = new Intent(this, RssService.class);
            intent.putExtra("URL", Youtube955.FEED_URL);
            intent.putExtra("CHANNEL_ID", channelId);
            intent.putExtra("MEDIA_SUPPORT", mediaSupport);
            intent.putExtra("YOU_TUBE_FEED", youTubeMode);

            if (refreshItem != null) {
                refreshItem.setEnabled(false);
            }

            startService(intent);

        } else {
            unregisterResponseReceiver();
        }

    }

    /**
     * The position must already exclude the header. In YouTube mode the video id comes from the
     * link's v parameter and the vnd.youtube scheme is tried first. If no activity handles that,
     * or the link has no v parameter, it opens media_link, or link when media_link is empty;
     * otherwise displayMode decides.
     */
    private void openItem(int position) {
        Intent intent = null;
        Cursor c = cursor;
        String description = "";
        c.moveToPosition(position);
        String url = c.getString(c.getColumnIndexOrThrow("link"));
        if (youTubeMode) {
            String mediaUrl = c.getString(c.getColumnIndexOrThrow("media_link"));
            // An empty or null media_link falls back to the entry's link.
            if ((mediaUrl == null) || (mediaUrl.equals(""))) {
                mediaUrl = url;
            }
            Uri uri = Uri.parse(url);
            String videoId = uri.getQueryParameter("v");
            if (videoId != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                intent.putExtra("VIDEO_ID", videoId);
                PackageManager pm = getPackageManager();
                List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // No installed activity accepts the vnd.youtube Uri, so the web URL is opened
                // instead.
                if (matches.size() == 0) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaUrl));
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaUrl));
            }
        } else {
            String title = "";
            switch (displayMode) {
                case SHOW_RSS_CONTENT:
                    intent = new Intent(this, RSSContentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    title = c.getString(c.getColumnIndexOrThrow("title"));
                    description = getItemDescription(c);
                    intent.putExtra("title", title);
                    intent.putExtra("link", url);
                    intent.putExtra("description", description);
                    intent.putExtra("OPEN_LINK_IN_APP", false);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("CHANNELID", channelId);
                    break;
                case OPEN_LINK_IN_APP:
                    intent = new Intent(this, RSSContentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    title = c.getString(c.getColumnIndexOrThrow("title"));
                    description = getItemDescription(c);
                    intent.putExtra("title", title);
                    intent.putExtra("link", url);
                    intent.putExtra("description", description);
                    intent.putExtra("OPEN_LINK_IN_APP", true);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("CHANNELID", channelId);
                    break;
                case OPEN_LINK_IN_BROWSER:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Targets the stock browser component by name rather than letting the system
                    // pick a handler.
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    break;
            }
        }
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                if (youTubeMode) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Takes the first non-empty value among content, description and summary; for example empty
     * content and null description return the summary, and a null summary returns "".
     */
    private static String getItemDescription(Cursor c) {
        String description = c.getString(c.getColumnIndexOrThrow("content"));
        if ((description == null) || (description.equals(""))) {
            description = c.getString(c.getColumnIndexOrThrow("description"));
        }
        if ((description == null) || (description.equals(""))) {
            description = c.getString(c.getColumnIndexOrThrow("summary"));
            if (description == null) {
                description = "";
            }
        }
        return description;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (hasHeader) {
            // We have header views so adjust the position accordingly...
            openItem(position - 1);
        } else {
            openItem(position);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Dialog id 0 is the About dialog; it becomes null when the package lookup fails.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case 0:
                try {
                    dialog = AboutDialogHelper.createAboutDialog(this);
                } catch (PackageManager.NameNotFoundException ex) {
                    dialog = null;
                }
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.rss_list_options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.about:
                showDialog(0);
                break;
            case R.id.refresh:
                // Menu refresh passes true, so the five-minute window is bypassed; it still does
                // nothing while a fetch is pending.
                startFeedUpdate(true);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
        if (actionBar != null) {
            actionBar.setSelectedNavigationItem(dashboardIndex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the list scroll state; onResume applies it after a restore.
        super.onSaveInstanceState(outState);
        instanceStateList = getListView().onSaveInstanceState();
        outState.putParcelable("listState", instanceStateList);
    }

    /**
     * Holds the restored list state from onRestoreInstanceState until onResume applies it once and
     * clears it.
     */
    private Parcelable instanceStateList = null;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        instanceStateList = savedInstanceState.getParcelable("listState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();

        registerStartReceiver();

        if (instanceStateList != null) {
            getListView().onRestoreInstanceState(instanceStateList);
            instanceStateList = null;
        }

        // When onCreate has just started a fetch, this call returns early because responseReceiver
        // is set; otherwise the five-minute rule keeps it from refetching on every resume.
        startFeedUpdate(false);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();

        // Both receivers are dropped and RssService is stopped, so a fetch cut off here leaves
        // last_update empty and the next resume starts it again.
        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }

        unregisterResponseReceiver();
        hideActionBar();

        Intent intent = new Intent(this, RssService.class);
        stopService(intent);

    }

    /**
     * Only the progress indicator is hidden; the action bar itself stays visible.
     */
    protected final void hideActionBar() {
        ActionBar mbar = (ActionBar)findViewById(R.id.actionbar);
        if (mbar != null) {
            mbar.setProgressBarVisibility(View.GONE);
        }
    }

    protected final void showActionBar() {
        ActionBar mbar = (ActionBar)findViewById(R.id.actionbar);
        if (mbar != null) {
            mbar.setProgressBarVisibility(View.VISIBLE);
        }
    }

    protected final void shareItemAt(int position) {
        if (hasHeader) {
            // We have header views so adjust the position accordingly...
            shareItem(position - 1);
        } else {
            shareItem(position);
        }
    }

    private void shareItem(int position) {
           Cursor c = cursor;
           c.moveToPosition(position);
           Intent shareIntent = new Intent(Intent.ACTION_SEND);
           shareIntent.setType("text/plain");
           String link = c.getString(c.getColumnIndexOrThrow("link"));
           String title = c.getString(c.getColumnIndexOrThrow("title"));
           if (!title.equals("")) {
               link = title + ": " + link;
           }
           shareIntent.putExtra(Intent.EXTRA_TEXT, link);
           final String appName = getString(R.string.share_using);
           startActivity(Intent.createChooser(shareIntent, appName));
    }

    /**
     * Only shows the progress bar; it ignores broadcasts whose "URL" extra differs from FEED_URL.
     */
    static class RSSStartReceiver extends BroadcastReceiver {

        final Youtube955 activity;

        RSSStartReceiver(Youtube955 act) {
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

    /**
     * Registered only while a fetch is pending, for FEED_PROCESSED. A matching broadcast with
     * STARTING true shows progress; otherwise it ends the fetch.
     */
    static class RSSResponseReceiver extends BroadcastReceiver {

        final Youtube955 activity;

        RSSResponseReceiver(Youtube955 act) {
            activity = act;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String urlExtra = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);
            if (intent.getAction().equals("com.mivorio.dev7228.app7098.intent.action.FEED_STARTING")) {
                activity.showActionBar();
            } else if ((urlExtra != null) && (urlExtra.equals(Youtube955.FEED_URL))) {
                if (starting) {
                    activity.showActionBar();
                } else {
                    activity.hideActionBar();
                    // The cursor is requeried so the list shows the entries the service stored.
                    activity.cursor.requery();
                    activity.refreshItem.setEnabled(true);
                    // Unregistering clears responseReceiver, which lets startFeedUpdate run again.
                    activity.unregisterResponseReceiver();

                    String nowDatestamp = FeedDates.getCurrentDate();
                    ContentResolver cr = activity.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", nowDatestamp);
                    // Writing the current date starts the five-minute window that startFeedUpdate
                    // checks on non-forced calls.
                    cr.update(ChannelColumns.CONTENT_URI, values, "_id=?", new String[] {"" + activity.channelId});
                }
            }
        }
    }
}
