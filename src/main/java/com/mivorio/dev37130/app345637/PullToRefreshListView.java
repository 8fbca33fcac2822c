/*
 * Turns a drag on the list into a refresh request. The list's touch listener remembers where a
 * drag started only if the list was at its top, updates the header text while the finger moves,
 * and calls the listener on a release past the threshold. It always returns false, so the ListView
 * still scrolls and handles the touch as usual.
 */
package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row is a refresh header. Pulling the list down at its top past a
 * threshold and releasing it calls the OnRefreshListener; setRefreshing() shows the refreshing
 * state in the header and onRefreshComplete() clears it. The header is list position 0, so
 * entries start at position 1.
 */
public class PullToRefreshListView extends FrameLayout implements View.OnTouchListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * In dp; onTouch converts it to pixels, e.g. a density of 2 makes 120 pixels.
     */
    private static final int PULL_THRESHOLD_DP = 60;

    private final ListView listView;
    private final TextView headerText;
    private OnRefreshListener listener;
    private boolean refreshing = false;
    /**
     * -1 means the current gesture did not start at the top and is not tracked.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setId(android.R.id.list);
        View header = LayoutInflater.from(context).inflate(R.layout.rss_refresh_header, listView, false);
        headerText = (TextView) header.findViewById(R.id.rss_refresh_text);
        // Added as a non-selectable header, so it takes list position 0 without being clickable.
        listView.addHeaderView(header, null, false);
        listView.setOnTouchListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the refreshing state.
     */
    public void setRefreshing() {
        refreshing = true;
        headerText.setText(R.string.rss_refreshing);
        headerText.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the refreshing state once the refresh is done.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headerText.setVisibility(View.GONE);
    }

    /**
     * True when position 0 is visible and the first child is not scrolled above the top padding;
     * an empty list counts as at the top.
     */
    private boolean isAtTop() {
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While refreshing, every gesture is ignored, so no second refresh can start before
        // onRefreshComplete().
        if (refreshing) {
            return false;
        }
        float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0) {
                    float pulled = event.getY() - downY;
                    // With a 120-pixel threshold, a 130-pixel pull shows the release text and a
                    // 90-pixel pull shows the pull text.
                    headerText.setText(pulled > threshold ? R.string.rss_release_to_refresh : R.string.rss_pull_to_refresh);
                    // Dragging back above the starting point hides the header.
                    headerText.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never refreshes; only an up event past the threshold does.
                boolean release = downY >= 0 && event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getY() - downY > threshold;
                // Reset so the next gesture must start at the top again.
                downY = -1;
                headerText.setVisibility(View.GONE);
                if (release && listener != null) {
                    listener.onRefresh();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
