/*
 * Shows one RSS feed, whose URL comes from a string resource, in a pull-to-refresh list. It
 * supplies the list view, row layout, refresh hooks and detail screen that RSSActivityBase asks
 * for. onCreate sets up the list before calling super, and list positions are shifted by
 * itemOffset before an entry is opened or its menu is shown. The list's scroll state is saved and
 * restored across recreation.
 */
package com.mivorio.dev37130.app345637;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

public class Rss53021 extends RSSActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    private PullToRefreshListView refreshList;
    private boolean useTextRows = true;
    private boolean useMediaRows = false;
    RssContentMode contentMode = RssContentMode.SHOW_RSS_CONTENT;
    private Parcelable listState = null;
    /**
     * Starts at 0 and is decremented once in onCreate, so clicks use -1: list position 1 maps to
     * entry 0.
     */
    private int itemOffset = 0;
    /**
     * Never changed here, so style 0 always applies, which means plain dividers and non-card
     * layouts.
     */
    private int cardStyle = 0;


    @Override
    protected final RssContentMode getContentMode()
    {
        return contentMode;
    }


    @Override
    protected final void setAdapter(RssEntryAdapter adapter)
    {
        if (refreshList != null) {
            ListView lv = refreshList.getRefreshableView();
            if (lv != null) {
                lv.setAdapter(adapter);
            }
        }
    }


    @Override
    protected final String getFeedUrl()
    {
        return getString(R.string.Rss53021_rss_feed_url);
    }


    @Override
    protected final boolean shouldUseTextRows()
    {
        return useTextRows;
    }


    @Override
    protected final boolean shouldUseMediaRows()
    {
        return useMediaRows;
    }


    @Override
    protected final int getLayoutResId()
    {
        // With useTextRows true the condition is false, so a media row layout is chosen; with
        // cardStyle 0 that is rss_media_entry_row.
        final int resId  =  (!useTextRows && !useMediaRows)
                            ? (cardStyle == 1 ? R.layout.rss_entry_row_card : R.layout.rss_entry_row)
                            : (cardStyle == 1 ? R.layout.rss_media_entry_row_card : R.layout.rss_media_entry_row);
        return resId;
    }


    @Override
    protected final ListView getListView()
    {
        return refreshList != null ? refreshList.getRefreshableView() : null;
    }


    @Override
    protected final void beginRefresh()
    {
        if (refreshList != null) {
            refreshList.setRefreshing();
        }
    }


    @Override
    protected final void endRefresh()
    {
        if (refreshList != null) {
            refreshList.onRefreshComplete();
        }
    }


    @Override
    protected final Class getDetailActivityClass()
    {
        return RSSClassicContentActivity.class;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.rss_list_rss53021);

        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // Runs once per new activity instance, leaving itemOffset at -1.
        itemOffset--;

        if (refreshList != null) {
            refreshList.setOnRefreshListener(new Rss53021RefreshListener(this));
            ListView lv = refreshList.getRefreshableView();
            if (lv != null) {
                if (cardStyle == 0) {
                    // Style 0 draws a 2-pixel divider in the list divider colour, while style 1
                    // removes dividers.
                    lv.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
                    lv.setDividerHeight(2);
                }
                else if (cardStyle == 1) {
                    lv.setDivider(null);
                    lv.setDividerHeight(0);
                }
                lv.setOnItemLongClickListener(this);
                lv.setOnItemClickListener(this);
            }
        }

        // The base class's onCreate runs only after the list, its refresh listener and its click
        // listeners are in place.
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mn = getSupportMenuInflater();
        mn.inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        openEntry(itemOffset + position);
    }


    @Override
    public boolean onItemLongClick(final AdapterView parent, final View view, int position, long id)
    {
        showEntryMenu(itemOffset + position);

        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // The state is only stored here and is applied later in onResume.
        listState = savedInstanceState.getParcelable("listState");
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume()
    {
        // Applied once and then cleared, so a later resume with no new restore keeps the current
        // scroll position.
        if (listState != null) {
            if (refreshList != null) {
                refreshList.getRefreshableView().onRestoreInstanceState(listState);
            }
            listState = null;
        }
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (refreshList != null) {
            // Read fresh from the list; if refreshList is null, the last stored state (possibly
            // null) is written instead.
            listState = refreshList.getRefreshableView().onSaveInstanceState();
        }
        outState.putParcelable("listState", listState);
    }

}
