/*
 * Shows a grid of section tiles and starts the activity whose class name matches the tapped tile,
 * while handing each lifecycle step to ActivityLifecycleHelper. TileAdapter builds the tiles from
 * activity_titles, and IconLoader supplies their icons. An icon the loader already has is shown at
 * once; otherwise it arrives later through a DrawableTarget, and the ImageView's tag decides
 * whether a late icon still belongs to that view. Position is the shared key: the same index picks
 * the title, the icon and the entry of activity_classes.
 */
package com.mivorio.dev37130.app345637;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The launcher: a grid with one tile per section of activity_titles. Tapping a tile opens the
 * section.
 */
public class MivorioDashboardActivity extends SherlockActivity implements AdapterView.OnItemClickListener {
	/**
	 * Loads the tile icons from activity_icons.
	 */
	private IconLoader iconLoader;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);

		// The loader must exist before the adapter is set, because TileAdapter.getView calls
		// iconLoader for every tile it draws.
		iconLoader = new IconLoader(new LruIconStore(this), this);

		final GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new TileAdapter());
		gridView.setOnItemClickListener(this);
		// Two or three columns, chosen by the grid's width on the first layout.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridColumnAdjuster(this));

		ActivityLifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(R.id.dashboard_layout), AdContainer.NONE, false);

		UpdateChecker.check(this);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The tile position indexes activity_classes directly, so that array needs at least as
		// many entries as activity_titles or a tap throws ArrayIndexOutOfBoundsException.
		final String[] classNames = getResources().getStringArray(R.array.activity_classes);
		final String className = NavigationUtils.getActivityClassName(this, classNames[position]);
		// A class name that cannot be loaded is only logged, so the tap then does nothing.
		try {
			startActivity(new Intent(this, Class.forName(className)));
		} catch (final ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch (id) {
		// Only dialog id 0 is built here, by DialogFactory; any other id falls through to the
		// platform's default.
		case 0:
			dialog = DialogFactory.createDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// NavigationUtils gets the item first, and the superclass sees it only when
		// NavigationUtils returns false.
		return NavigationUtils.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onActivityBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityLifecycleHelper.onActivityResumed(this);
	}

	@Override
	protected void onPause() {
		// The session and helper are paused before super.onPause, the reverse of onResume, where
		// the superclass runs first.
		ActivityLifecycleHelper.pauseSession();
		ActivityLifecycleHelper.onActivityPaused(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityLifecycleHelper.stopSession();
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onActivityDestroyed(this);
		// The loader's icons are released here, after the helper is told of the destruction and
		// before the superclass finishes tearing the activity down.
		iconLoader.recycleIcons();
		super.onDestroy();
	}

	/**
	 * One tile per entry of activity_titles, its icon from the same index of activity_icons.
	 */
	private final class TileAdapter extends BaseAdapter {
		/**
		 * The titles are read once when the adapter is built, and their count sets the number of
		 * tiles.
		 */
		private final String[] titles = getResources().getStringArray(R.array.activity_titles);

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(final int position) {
			return titles[position];
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// A view the grid hands back for reuse is refilled; a new one is inflated with the
			// parent for layout params but is not attached, because GridView adds it itself.
			final View tile = convertView != null ? convertView
					: LayoutInflater.from(MivorioDashboardActivity.this).inflate(R.layout.dashboard_tile, parent, false);
			((TextView) tile.findViewById(R.id.dashboard_tile_title)).setText(titles[position]);
			final ImageView icon = (ImageView) tile.findViewById(R.id.dashboard_tile_icon);
			// The tag marks the icon the view waits for; a reused view drops a late icon of its old
			// position.
			icon.setTag(Integer.valueOf(position));
			// Clearing the image keeps a reused tile from showing its previous position's icon
			// while the new one loads.
			icon.setImageDrawable(null);
			final Drawable cached = iconLoader.loadIcon(position, new DrawableTarget(icon, position));
			// A non-null result is an icon already at hand, so the tag is cleared and no delayed
			// delivery for this view is expected.
			if (cached != null) {
				icon.setTag(null);
				icon.setImageDrawable(cached);
			}
			return tile;
		}
	}
}
