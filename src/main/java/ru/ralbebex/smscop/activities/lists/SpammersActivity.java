/*
 * Hosts the blacklist in a single-page ViewPager with its tab indicator hidden. The title shows
 * the number of blacklist entries counted at creation. The action bar add item opens an input
 * dialog. A non-empty result is stored in the table chosen by the current page index. A background
 * thread then posts that index to mHandler, which rebuilds the pager on the UI thread and returns
 * to the same page.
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
import ru.ralbebex.smscop.dialogs.AddDialog;
import ru.ralbebex.smscop.dialogs.DeleteCancelDialog;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumber;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumbersTable;

/**
 * This activity displays the list of spammers.
 */
public class SpammersActivity extends SherlockFragmentActivity implements DeleteCancelDialog.DeleteDialogCallbacks, AddDialog.AddDialogCallbacks {
	private static final String ADD_DIALOG = "addDialog";

	public static final String TAG = "[hwl]SpammersActivity";
	private ViewPager mViewPager;
	private TabPageIndicator mPageIndicator;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		case R.id.menu_blacklist_add:
			AddDialog.newInstance(getString(R.string.dialog_add_title_black), this).show(getSupportFragmentManager(), ADD_DIALOG);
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
		BlackListTable blt = (BlackListTable)App.getInstance().getDB().getTableByName(BlackListTable.NAME);
		// The count is read only in onCreate, so the title reflects the table as it was when the
		// activity was created.
		bar.setTitle(getString(R.string.title_spammers) + " [" + blt.getCount() + "]");
		bar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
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
			// getItem indexes this array while getCount uses the labels array, so the two must
			// have the same length for every page index to be valid.
			fragments = new Fragment[] { new BlackList()};
			labels =  getResources().getStringArray(R.array.labels_black_white);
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
			int currentIndex = mViewPager.getCurrentItem();
			// The page index picks the target table: 0 is the blacklist and 1 the ignore list; any
			// other index adds nothing.
			switch (currentIndex) {
			case 0: // Blacklist
				BlackListTable blt = (BlackListTable) App.getInstance()
						.getDB().getTableByName(BlackListTable.NAME);
				blt.addObject(new BlackListPhone(guid));
				// The table write has already happened on the UI thread; this thread only reads
				// the current page and posts it to mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(mViewPager.getCurrentItem());
					}
				}).start();
				break;
			case 1: // Ignore list
				IgnoreNumbersTable ignoreTable = (IgnoreNumbersTable) App.getInstance()
						.getDB().getTableByName(IgnoreNumbersTable.NAME);
				ignoreTable.addObject(new IgnoreNumber(guid));
				new Thread(new Runnable() {
					@Override
					public void run() {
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
	
	// Rebuilds the pager on the UI thread and restores the selected page
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The handler is created with the activity, so this runs on the UI thread. setAdapter
			// returns the pager to its first page, and msg.what restores the page that was
			// showing.
			mViewPager.setAdapter(new BWAdapter(getSupportFragmentManager()));
			mViewPager.setCurrentItem(msg.what);
		};
	};
	
}
