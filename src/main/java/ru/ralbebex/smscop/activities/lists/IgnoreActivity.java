/*
 * Hosts the ignore list in a single-page ViewPager with its tab indicator hidden, and adds numbers
 * through an input dialog from the action bar. A non-empty number is stored in the ignore numbers
 * table. A background thread then calls Utils.Spam.moveToSpamMessagesFromNumber for it and posts
 * the current page index to mHandler, which rebuilds the pager on the UI thread so the list shows
 * the new entry. The dontupdateadapter flag is set in onStop and cleared in onStart, and it blocks
 * that rebuild while the activity is stopped.
 */
package ru.ralbebex.smscop.activities.lists;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.viewpagerindicator.TabPageIndicator;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.Utils;
import ru.ralbebex.smscop.dialogs.AddDialog;
import ru.ralbebex.smscop.dialogs.DeleteCancelDialog;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumber;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumbersTable;

/**
 * This activity displays the ignore list.
 */
public class IgnoreActivity extends SherlockFragmentActivity implements DeleteCancelDialog.DeleteDialogCallbacks, AddDialog.AddDialogCallbacks {
	private static final String ADD_DIALOG = "addDialog";

	public static final String TAG = "[hwl]IgnoreActivity";
	private ViewPager mViewPager;

	private TabPageIndicator mPageIndicator;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		case R.id.menu_blacklist_add:
			// The dialog result comes back through onPositive with this activity as the callback.
			AddDialog.newInstance(getString(R.string.dialog_add_title_ignore), this).show(getSupportFragmentManager(), ADD_DIALOG);
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.Theme_Tabber);
		setContentView(R.layout.screen_lists);
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mViewPager.setAdapter(new BWAdapter(getSupportFragmentManager()));
		
		mPageIndicator = (TabPageIndicator)this.findViewById(R.id.mainScreen_viewPagerIndicator);
		mPageIndicator.setViewPager(mViewPager);
		mPageIndicator.setVisibility(View.GONE);
		
		ActionBar bar = getSupportActionBar();
		bar.setTitle(getString(R.string.title_ignore_list));
		bar.setDisplayHomeAsUpEnabled(true);
	}
	/**
	 * This is set in onStop and cleared in onStart. While it is true, mHandler skips rebuilding
	 * the pager, so a background thread that finishes after stop does not touch the fragments.
	 */
	private boolean dontupdateadapter = false;
	@Override
	protected void onStart() {
		super.onStart();
		// Each start installs a new adapter, and so new fragments, before clearing the flag that
		// lets mHandler rebuild again.
		mViewPager.setAdapter(new BWAdapter(getSupportFragmentManager()));
		dontupdateadapter = false;
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		dontupdateadapter = true;
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.black_list, menu);
		return true;
	}
	
	public class BWAdapter extends FragmentPagerAdapter {

		private Fragment[] fragments;
		private String[] labels;

		public BWAdapter(FragmentManager fm) {
			super(fm);
			// There is one page, so getCount returns 1 and index 0 is the only valid position for
			// getItem and getPageTitle.
			fragments = new Fragment[] { new IgnoreList() };
			labels =  new String[] {getResources().getString(R.string.label_ignore_list)};
		}

		@Override
		public Fragment getItem(int i) {
			return fragments[i];
		}

		@Override
		public int getCount() {
			return labels.length;
		}
		
		@Override
	    public CharSequence getPageTitle(int position) {
			return labels[position];
	    }
	}

	@Override
	public void onPositive(final String guid) {
		if (!"".equals(guid)) {
			// Only page 0, the ignore list, is handled; any other index adds nothing.
			int currentIndex = mViewPager.getCurrentItem();
			switch (currentIndex) {
			case 0: // Ignore list
				IgnoreNumbersTable ignoreTable = (IgnoreNumbersTable) App.getInstance()
						.getDB().getTableByName(IgnoreNumbersTable.NAME);
				ignoreTable.addObject(new IgnoreNumber(guid));
				// Moving the messages runs off the UI thread. When it finishes, the page index is
				// read there and sent as msg.what, so the UI work happens in mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Utils.Spam.moveToSpamMessagesFromNumber(guid, "");
						mHandler.sendEmptyMessage(mViewPager.getCurrentItem());
					}
				}).start();
				break;
			}
		}
	}

	@Override
	public void onNegative(String guid) {
		
	}
	
	// Rebuilds the pager on the UI thread unless the activity is stopped
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (!dontupdateadapter) {
				mViewPager.setAdapter(new BWAdapter(getSupportFragmentManager()));
				// setAdapter returns the pager to its first page, so the index carried in msg.what
				// puts the user back where they were.
				mViewPager.setCurrentItem(msg.what);
			}
		};
	};
	
}
