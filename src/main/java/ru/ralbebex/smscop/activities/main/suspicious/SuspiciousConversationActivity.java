/*
 * Shows every stored suspicious message from one sender, given by the KEY_SUSPICIOUS_NUMBER extra,
 * and lets the user mark that sender as spam or not spam. The list is rebuilt from the
 * suspicious-messages table on each start, through a CursorAdapter set on the layout's
 * ListViewWithFooter fragment. A menu choice raises a counter of running operations and starts a
 * worker thread. That thread posts to mFinish, which lowers the counter on the main thread and
 * closes the screen. While the counter is above zero the menu is inflated empty, and while the
 * suspicious-screen hint flag is on, menu choices are ignored and a two-step showcase tour runs
 * instead.
 */
package ru.ralbebex.smscop.activities.main.suspicious;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.espiandev.showcaseview.ShowcaseView;
import com.google.analytics.tracking.android.EasyTracker;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.ListViewWithFooter;
import ru.ralbebex.smscop.activities.main.Utils;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.network.HttpRequests;
import ru.ralbebex.smscop.network.contracts.User;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessage;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessagesTable;
import ru.ralbebex.smscop.utils.SMSCOPDateUtils;

public class SuspiciousConversationActivity extends SherlockFragmentActivity {

	/**
	 * Intent extra key holding the sender number; SuspiciousFragment fills it and onCreate reads
	 * it.
	 */
	public static final String KEY_SUSPICIOUS_NUMBER = "suspicious_number";
	private static final String TAG = "[hwl]SpamListConversation";
	private String mSuspiciousNumber;
	private SuspiciousMessagesTable mTable;
	private User mUser;
	protected ListViewWithFooter mView;
	private ShowcaseView sv;
	private ShowcaseView.ConfigOptions mOptions = new ShowcaseView.ConfigOptions();
	/**
	 * Lock guarding mIntNetwork; both the increment and the decrement hold it around the count
	 * change and the matching progress-bar update.
	 */
	private final Object mNetworkOpMonitor = new Object();
	/**
	 * Number of report operations started but not yet answered through mFinish; only at zero does
	 * onCreateOptionsMenu inflate the actions.
	 */
	private int mIntNetwork = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Tabber);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The number becomes the action bar title, the filter value for the message query and the
		// argument to both report calls.
		mSuspiciousNumber = getIntent().getStringExtra(
				KEY_SUSPICIOUS_NUMBER);

		mTable = (SuspiciousMessagesTable) App.getInstance().getDB()
				.getTableByName(SuspiciousMessagesTable.NAME);

		setContentView(R.layout.spam_conversation);
		setProgressBarIndeterminateVisibility(true);
		getSupportActionBar().setTitle(mSuspiciousNumber);
		// Must come after setContentView, because the fragment comes from the inflated layout;
		// hideFooter, refreshCursor and the hint code all use this reference.
		this.mView = (ListViewWithFooter) getSupportFragmentManager()
				.findFragmentById(R.id.spamlist_conversation);
		getSherlock().setProgressBarIndeterminateVisibility(false);

	}

	/**
	 * Прячем футер после открытия активити.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mView.hideFooter();
	}

	private void tryShowCaseView() {
		// The list is hidden while the tour is shown, and the hide listener in hintSpam brings it
		// back.
		if (Storage.HINT_SUSP.isOn(this)) {
			mView.hideView();
			hintNotSpam();
		}
	}

	private void hintNotSpam() {
		Log.e(">>", "hintNotSpam");
		mOptions.block = false;
		sv = ShowcaseView.insertShowcaseViewWithType(
				ShowcaseView.ITEM_ACTION_ITEM, R.id.menu_suspicious_not_spam,
				this, R.string.hints_susp_inbox_title,
				R.string.hints_susp_inbox_label, mOptions);

		sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {
			@Override
			public void onShowcaseViewShow(ShowcaseView showcaseView) {
			}

			@Override
			public void onShowcaseViewHide(ShowcaseView showcaseView) {
				// Dismissing the first hint chains to the second, so the not-spam action is shown
				// first and then the spam action.
				hintSpam();
			}
		});

	}

	private void hintSpam() {
		sv = ShowcaseView.insertShowcaseViewWithType(
				ShowcaseView.ITEM_ACTION_ITEM, R.id.menu_suspicious_spam, this,
				R.string.hints_susp_spam_title, R.string.hints_susp_spam_label,
				mOptions);
		sv.setOnShowcaseEventListener(

		new ShowcaseView.OnShowcaseEventListener() {
			@Override
			public void onShowcaseViewShow(ShowcaseView showcaseView) {
			}

			@Override
			public void onShowcaseViewHide(ShowcaseView showcaseView) {
				// The list is restored and the flag is cleared only after the last hint closes,
				// and clearing the flag is what unlocks onOptionsItemSelected.
				mView.showNormal();
				Storage.HINT_SUSP.set(SuspiciousConversationActivity.this,
						false);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Cleared first because each invalidate after a choice calls this method again; with an
		// operation running the menu stays empty, so neither action can be pressed a second time.
		menu.clear();
		if (mIntNetwork == 0) {
			getSupportMenuInflater().inflate(R.menu.suspicious_conversation,
					menu);
			tryShowCaseView();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While the hint flag is on, every item, home included, falls through to the superclass
		// without action.
		if (!Storage.HINT_SUSP.isOn(this))
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				// Items are told apart by their title text, compared with the action_not_spam and
				// action_spam strings; an item with any other title only triggers the menu
				// refresh.
				String itemTitle = item.getTitle().toString();
				if (itemTitle.equals(getString(R.string.action_not_spam))) {
					// The counter is raised on the main thread before the worker starts, so the
					// invalidate that follows rebuilds the menu empty.
					incrementNetworkOperation();
					notSpam();
				} else if (itemTitle.equals(getString(R.string.action_spam))) {
					incrementNetworkOperation();
					spam();
				}
				invalidateOptionsMenu();
			}

		return super.onOptionsItemSelected(item);
	}

	private void spam() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread: the report request and the move into the spam store
				// happen in that order, and only then is FINISH sent to mFinish.
				HttpRequests.REPORT_SPAM
						.reportSpamFromSuspicious(mSuspiciousNumber);
				Utils.Spam.moveFromSuspiciousToSpam(mSuspiciousNumber);
				mFinish.sendEmptyMessage(ACTION.FINISH);

			}
		}).start();
	}

	/**
	 * Runs on the main thread; every message lowers the operation counter first, balancing the
	 * increment made before spam or notSpam started.
	 */
	Handler mFinish = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			decrementNetworkOperation();
			switch (msg.what) {
			case ACTION.FINISH:
				finish();
				break;
			case ACTION.END_OPERATION:
				supportInvalidateOptionsMenu();
				break;
			}
		}
	};

	private void notSpam() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Moves the sender's messages to the inbox; unlike spam, this path sends no report
				// request.
				Utils.NotSpam
						.addToInboxMessagesFromSuspiciousNumber(mSuspiciousNumber);
				mFinish.sendEmptyMessage(ACTION.FINISH);
			}
		}).start();
	}

	/**
	 * What codes for mFinish; both workers send FINISH.
	 */
	private class ACTION {
		public final static int FINISH = 0;
		public final static int END_OPERATION = 1;
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshCursor();
		// Hidden again on each start, as well as in onAttachedToWindow.
		mView.hideFooter();
		mUser = new User();
		EasyTracker.getInstance(this).activityStart(this);
	}

	public void refreshCursor() {
		// changeCursor(null) closes the previous adapter's cursor before the new adapter replaces
		// it, so repeated starts keep only one open query.
		if (mView.getListView().getAdapter() != null) ((CursorAdapter) mView.getListView().getAdapter()).changeCursor(null);
		// Loads the rows whose mSender column equals the number from the intent.
		mView.getListView()
				.setAdapter(new SuspiciousMessagesAdapter(
						this,
						mTable.getCursorObjectsWithValue("mSender",
								mSuspiciousNumber)));
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public class SuspiciousMessagesAdapter extends CursorAdapter {

		public SuspiciousMessagesAdapter(Context context, Cursor c) {
			super(context, c, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Each row is converted to a SuspiciousMessage so that its text and its formatted
			// timestamp can be shown.
			final SuspiciousMessage suspiciousMessage = mTable
					.convertCursorToObject(cursor);
			TextView mBody = (TextView) view.findViewById(R.id.message_body);
			TextView mDate = (TextView) view.findViewById(R.id.message_date);
			mBody.setText(suspiciousMessage.mMessage);
			mDate.setText(SMSCOPDateUtils
					.formatTimeStampString(suspiciousMessage.mTimeStamp));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) App.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater
					.inflate(R.layout.message_list_item, null);
			return view;
		}

	}

	private void incrementNetworkOperation() {
		synchronized (mNetworkOpMonitor) {
			mIntNetwork++;
			if (mIntNetwork != 0) {
				// Starting from 0, one increment gives 1, so the spinner turns on for the first
				// operation and stays on for any later ones.
				setSupportProgressBarIndeterminateVisibility(true);
				setSupportProgressBarIndeterminate(true);
			}
		}
	}

	private void decrementNetworkOperation() {
		synchronized (mNetworkOpMonitor) {
			mIntNetwork--;
			// The spinner stops only when the last running operation reports back; for example,
			// two reports go 2, then 1, then 0.
			if (mIntNetwork == 0) {
				setSupportProgressBarIndeterminateVisibility(false);
			}
		}
	}

}
