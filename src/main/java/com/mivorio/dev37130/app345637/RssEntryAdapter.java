/*
 * Binds feed entries to rows of one layout, reusing recycled rows. Each bind resets the optional
 * text and thumbnail views, so a reused row keeps nothing from its earlier entry. A thumbnail row
 * is tagged with its entry's thumb url before the ImageLoader is asked for it; the loader's
 * callback gets the view and url, and the tag lets a load that arrives after the row was rebound
 * be dropped.
 */
package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists feed entries in the given row layout: title and date always, the description as plain
 * text in text rows, and the entry's thumbnail (loaded by the ImageLoader) in media entry rows.
 */
public final class RssEntryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutResId;
    private final List entries;
    private final boolean showText;
    private final boolean showThumbnail;
    private final ImageLoader imageLoader;

    public RssEntryAdapter(Context context, int layoutResId, List entries, boolean showText,
            boolean showThumbnail, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.entries = entries;
        this.showText = showText;
        this.showThumbnail = showThumbnail;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids are not stable when the entries change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every view it shows is set again below.
        View row = convertView != null ? convertView : inflater.inflate(layoutResId, parent, false);
        FeedEntry entry = (FeedEntry) entries.get(position);
        ((TextView) row.findViewById(R.id.rss_title)).setText(entry.title);
        ((TextView) row.findViewById(R.id.rss_date)).setText(entry.pubdate);
        // Layouts without rss_text or rss_thumbnail simply skip those parts.
        TextView text = (TextView) row.findViewById(R.id.rss_text);
        if (text != null) {
            // Html.fromHtml drops the description's markup, and trim removes surrounding
            // whitespace.
            text.setText(showText ? Html.fromHtml(entry.description).toString().trim() : "");
            text.setVisibility(showText ? View.VISIBLE : View.GONE);
        }
        ImageView thumbnail = (ImageView) row.findViewById(R.id.rss_thumbnail);
        if (thumbnail != null) {
            // Cleared first so a recycled row never shows the previous entry's image while the new
            // one loads.
            thumbnail.setImageDrawable(null);
            if (!showThumbnail || "".equals(entry.thumb)) {
                // No url matches "", so a late load for an earlier entry of this row is dropped.
                thumbnail.setTag("");
                thumbnail.setVisibility(View.GONE);
            } else {
                thumbnail.setVisibility(View.VISIBLE);
                // The tag records which url this row now waits for.
                thumbnail.setTag(entry.thumb);
                Drawable cached = imageLoader.loadDrawable(entry.thumb, new ImageViewCallback(thumbnail, entry.thumb));
                // A drawable returned right away is shown at once; otherwise the row stays empty
                // until the callback delivers one.
                if (cached != null) {
                    thumbnail.setImageDrawable(cached);
                }
            }
        }
        return row;
    }
}
