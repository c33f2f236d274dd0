/*
 * Binds feed entry rows from a cursor into a ListView: the title as HTML, the summary, a relative
 * publish time and, in the media layout, a thumbnail. Thumbnails come from a static soft-reference
 * cache keyed by entry URI. On a cache miss it starts a ThumbnailLoadTask, which the row's
 * ImageView holds as its tag until the load finishes. The cursor requeries itself when content
 * changes, and onContentChanged keeps the entry that was at the top of the list in place across
 * that requery.
 */
package com.mivorio.dev7228.app7098;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivorio.dev7228.app70982015.R;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class RssEntryAdapter extends CursorAdapter {
    Context context;
    private ListView listView = null;
    private boolean hasHeaderView = false;
    private final LayoutInflater inflater;
    /**
     * Shared with PlaceholderImageGetter, which returns it for every image found in titles.
     */
    static ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);
    /**
     * Soft references let the system reclaim bitmaps under memory pressure, and bindView removes
     * cleared entries when it meets them. The cache is shared by all adapters and all load tasks.
     */
    static final ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<>(
            15);

    static Html.ImageGetter imageGetter = new PlaceholderImageGetter();

    private int rowLayout = 0;
    private int titleColumn = -1;
    private int summaryColumn = -1;
    private int contentColumn = -1;
    private int linkColumn = -1;
    private int idColumn = -1;
    private int thumbColumn = -1;
    private int pubdateColumn = -1;

    private int titleViewId = -1;
    private int descriptionViewId = -1;
    private int dateViewId = -1;
    private int thumbnailViewId = -1;
    private boolean showThumbnails = false;

    @SuppressWarnings("deprecation")
    public RssEntryAdapter(final Context context, final Cursor cursor, ListView listView, boolean hasHeaderView) {
        // autoRequery true makes the cursor requery on content changes, which goes through
        // onContentChanged below.
        super(context, cursor, true);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.hasHeaderView = hasHeaderView;
        rowLayout = R.layout.rss_media_entry_row;
        // Each lookup throws if the cursor lacks that column, so the query must project _id,
        // title, summary, link, content, pubdate and thumb.
        idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
        titleColumn = cursor.getColumnIndexOrThrow("title");
        summaryColumn = cursor.getColumnIndexOrThrow("summary");
        linkColumn = cursor.getColumnIndexOrThrow("link");
        contentColumn = cursor.getColumnIndexOrThrow("content");
        pubdateColumn = cursor.getColumnIndexOrThrow("pubdate");
        thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        titleViewId = R.id.entry_title;
        descriptionViewId = R.id.entry_description;
        dateViewId = R.id.entry_date;
        thumbnailViewId = R.id.thumbnail;
        // Only this constructor turns thumbnails on.
        showThumbnails = true;
    }

    @SuppressWarnings("deprecation")
    public RssEntryAdapter(final Context context, final Cursor cursor, ListView listView, boolean hasHeaderView, byte type) {
        super(context, cursor, true);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.hasHeaderView = hasHeaderView;
        // This layout is used with showThumbnails left false, so bindView skips images entirely.
        rowLayout = R.layout.rss_entry_row;
        idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
        titleColumn = cursor.getColumnIndexOrThrow("title");
        summaryColumn = cursor.getColumnIndexOrThrow("summary");
        linkColumn = cursor.getColumnIndexOrThrow("link");
        contentColumn = cursor.getColumnIndexOrThrow("content");
        pubdateColumn = cursor.getColumnIndexOrThrow("pubdate");
        thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        titleViewId = R.id.entry_title;
        descriptionViewId = R.id.entry_description;
        dateViewId = R.id.entry_date;
    }


    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Views are looked up once here and kept in a ViewHolder tag, so bindView avoids
        // findViewById on recycled rows.
        View view = inflater.inflate(rowLayout, parent, false);
        if (view != null) {
            ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(titleViewId);
            holder.descriptionView = (TextView) view.findViewById(descriptionViewId);
            holder.dateView = (TextView) view.findViewById(dateViewId);
            if (showThumbnails)
                holder.thumbnailView = (ImageView) view.findViewById(thumbnailViewId);
            else
                holder.thumbnailView = null;
            view.setTag(holder);
        }
        return view;
    }

    @Override
    public final void bindView(View itemView, Context context, Cursor cursor) {
        if (itemView == null || cursor == null)
            return;
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null)
            return;
        // Stored so onContentChanged can tell which entry sits at the top of the list.
        holder.entryId = cursor.getInt(idColumn);
        if (showThumbnails) {
            if (holder.thumbnailView != null) {
                // Clearing the tag detaches any load still running for the entry this recycled row
                // showed before, so that load's result is not drawn here.
                holder.thumbnailView.setTag(null);
                try {
                    // The cache key is the entry URI, such as .../entries/42, not the thumb URL;
                    // the load task opens this same URI.
                    Uri entryUri = ContentUris.withAppendedId(EntryColumns.ENTRIES_URI, cursor.getInt(idColumn));
                    if (entryUri != null) {
                        String uri = entryUri.toString();
                        Bitmap bitmap = null;
                        SoftReference<Bitmap> softRef = bitmapCache.get(uri);
                        if (softRef != null) {
                            bitmap = softRef.get();
                            // The bitmap was reclaimed, so the stale cache entry is dropped and
                            // the thumbnail reloads below.
                            if (bitmap == null)
                                bitmapCache.remove(uri);
                        }
                        if (bitmap != null) {
                            holder.thumbnailView.setImageBitmap(bitmap);
                            holder.thumbnailView.setTag(null);
                        } else {
                            String thumbUrl = cursor.getString(thumbColumn);
                            // The thumb column only decides whether a load is attempted; a null or
                            // empty value shows the default feed image.
                            if (thumbUrl != null && !thumbUrl.equals("")) {
                                // Blanked first so the previous entry's image does not show while
                                // loading.
                                holder.thumbnailView.setImageBitmap(null);
                                ThumbnailLoadTask loadTask = new ThumbnailLoadTask(this,holder.thumbnailView);
                                // Tagging the view with the task lets the task check on completion
                                // that the row still wants its bitmap.
                                holder.thumbnailView.setTag(loadTask);
                                loadTask.execute(entryUri);
                            } else
                                holder.thumbnailView.setImageResource(R.drawable.rss_feed_default);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        if (holder.titleView != null) {
            String title = cursor.getString(titleColumn);
            if (title != null) {
                // Parsed as HTML so entities and tags render, and images resolve to the
                // transparent placeholder.
                holder.titleView.setText(Html.fromHtml(title, imageGetter, null));
            } else {
                holder.titleView.setText("");
            }
        }
        if (holder.descriptionView != null) {
            String summary = cursor.getString(summaryColumn);
            if (summary != null) {
                // The view is hidden when the summary repeats the title, is empty, or is null.
                if (summary.equals(cursor.getString(titleColumn)) || summary.equals(""))
                    holder.descriptionView.setVisibility(View.GONE);
                else {
                    // Only leading whitespace is trimmed.
                    holder.descriptionView.setText(summary.replaceAll("^\\s+", ""));
                    if (holder.descriptionView.getVisibility() != View.VISIBLE)
                        holder.descriptionView.setVisibility(View.VISIBLE);
                }
            } else
                holder.descriptionView.setVisibility(View.GONE);
        }
        if (holder.dateView != null) {
            String pubdate = cursor.getString(pubdateColumn);
            if (pubdate != null && !pubdate.equals("")) {
                // A pubdate that parses to null leaves the date text blank.
                Date feedDate = FeedDates.parseDate(pubdate);
                Date currentDate = new Date();
                if (feedDate != null) {
                    String dateText = "";
                    boolean ok = false;
                    if (this.context != null) {
                        long delta = currentDate.getTime() - feedDate.getTime();
                        // A future date gives a negative delta, so it falls through to the
                        // absolute format.
                        if (delta >= 0) {
                            // less than one minute ago
                            if (delta < DateUtils.MINUTE_IN_MILLIS) {
                                // Counts use integer division, so 45300 ms becomes 45 seconds; the
                                // count picks the plural form and also fills in the text.
                                delta = delta / DateUtils.SECOND_IN_MILLIS;
                                dateText = this.context.getResources().getQuantityString(R.plurals.seconds_ago, (int) delta, delta);
                                ok = true;
                            }
                            // less than an hour ago
                            else if (delta < DateUtils.HOUR_IN_MILLIS) {
                                // For example, 90000 ms is 1 minute, because 90000 / 60000
                                // truncates to 1.
                                delta = delta / DateUtils.MINUTE_IN_MILLIS;
                                if (delta >= 0) {
                                    dateText = this.context.getResources().getQuantityString(R.plurals.minutes_ago, (int) delta, delta);
                                    ok = true;
                                }

                            }
                            // less than one day ago
                            else if (delta < DateUtils.DAY_IN_MILLIS) {
                                delta = delta / DateUtils.HOUR_IN_MILLIS;
                                if (delta >= 0) {
                                    dateText = this.context.getResources().getQuantityString(R.plurals.hours_ago, (int) delta, delta);
                                    ok = true;
                                }

                            }
                            // less than three days ago
                            else if (delta < 3 * DateUtils.DAY_IN_MILLIS) {
                                // From one day up to under three days the count is 1 or 2,
                                // followed by the short time of day.
                                delta = delta / DateUtils.DAY_IN_MILLIS;
                                if (delta >= 0) {
                                    dateText = this.context.getResources().getQuantityString(R.plurals.days_ago, (int) delta, delta);
                                    dateText += " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(feedDate);
                                    ok = true;
                                }
                            }
                        }
                    }
                    // Used when the delta is negative, three days or more, or context is null, and
                    // shows a medium date with a short time.
                    if (!ok)
                        dateText = DateFormat.getDateInstance(DateFormat.MEDIUM).format(feedDate) + " - "
                                + DateFormat.getTimeInstance(DateFormat.SHORT).format(feedDate);
                    holder.dateView.setText(dateText);
                } else
                    holder.dateView.setText("");
            } else
                holder.dateView.setText("");
        }
    }

    @Override
    protected final void onContentChanged() {
        // Captures the top row's entry id and adapter position before the requery moves rows.
        int topId = -1;
        int idx = 0;
        if (listView != null) {
            idx = listView.getFirstVisiblePosition();
            // Subtracts the header row so that idx is an adapter position. If the header is the
            // first visible row, idx goes negative and no anchor is taken.
            if (hasHeaderView)
                --idx;
            if (idx >= 0) {
                View v = listView.getChildAt(0);
                if (v != null) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    if (holder != null)
                        topId = holder.entryId;
                }

            }
        }
        // Requeries the cursor, after which positions may have shifted because entries were
        // inserted or removed.
        super.onContentChanged();
        if (topId != -1 && listView != null) {
            Cursor cursor = getCursor();
            if (cursor == null || cursor.isClosed())
                return;
            if (cursor.moveToFirst()) {
                int position = 0;
                do {
                    // Linear scan for the anchored entry, with position counting cursor rows from
                    // 0.
                    if (cursor.getInt(idColumn) == topId) {
                        if (position != idx) {
                            // Shifts the first visible position by how far the entry moved. For
                            // example, with a header, a first visible position of 6 gives idx 5;
                            // if the entry is now at 8, the list moves to 6 + 3 = 9, which is the
                            // entry's list position, and keeps the row's pixel offset.
                            int newIdx = position - idx;
                            newIdx = listView.getFirstVisiblePosition() + newIdx;
                            View v = listView.getChildAt(0);
                            int top = 0;
                            if (v != null)
                                top = v.getTop();
                            listView.setSelectionFromTop(newIdx, top);
                        }
                        break;
                    }
                    ++position;
                } while (cursor.moveToNext());
            }
        }
    }

}
