/*
 * Shows one RSS feed, whose URL comes from a string resource, in a pull-to-refresh list, supplying
 * the list view, row layout, refresh hooks and detail screen that RSSActivityBase asks for. Its
 * list is configured in onCreate before super runs. Clicked positions are shifted by itemOffset
 * before an entry is opened or its menu is shown, and the list's scroll state survives recreation
 * through the saved-instance bundle and onResume.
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

public class Rss53022 extends RSSActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    private PullToRefreshListView refreshList;
    private boolean useTextRows = true;
    private boolean useMediaRows = false;
    RssContentMode contentMode = RssContentMode.SHOW_RSS_CONTENT;
    private Parcelable listState = null;
    /**
     * Becomes -1 after onCreate, so tapping list position 3 opens entry 2.
     */
    private int itemOffset = 0;
    /**
     * Stays 0 here, so the divider branch and non-card row layouts are the ones used.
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
        return getString(R.string.Rss53022_rss_feed_url);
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
        // useTextRows is true, so the media branch is taken and cardStyle 0 selects
        // rss_media_entry_row.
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
        setContentView(R.layout.rss_list_rss53022);

        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // Decremented once per new activity instance, giving -1.
        itemOffset--;

        if (refreshList != null) {
            refreshList.setOnRefreshListener(new Rss53022RefreshListener(this));
            ListView lv = refreshList.getRefreshableView();
            if (lv != null) {
                if (cardStyle == 0) {
                    // Style 0 gets a 2-pixel divider in the list divider colour, while style 1 has
                    // none.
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

        // Called last, so the base class starts with the list and its listeners already set.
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

        // Returning true consumes the long press so no click follows.
        return true;
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Held until onResume, where it is applied to the list.
        listState = savedInstanceState.getParcelable("listState");
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume()
    {
        // The restored state is applied once and then cleared, so later resumes keep the current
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
            // Taken fresh from the list view; without refreshList, the previously held state,
            // possibly null, is stored.
            listState = refreshList.getRefreshableView().onSaveInstanceState();
        }
        outState.putParcelable("listState", listState);
    }

}
