/*
 * Shows every blocked message from the one sender passed under KEY_SPAMER_NUMBER, and offers four
 * menu actions: ignore, not spam, send to FAS and delete. Opening the screen clears that sender's
 * unread entry. Each action runs on a worker thread and then posts to mFinish, which either closes
 * the screen or rebuilds the menu. A counter of pending operations keeps the menu empty and the
 * spinner on until it drops back to zero. While the HINT_SPAM flag is on, a chain of showcase
 * hints walks through the menu items, and item selections are ignored until the chain ends.
 */
package ru.ralbebex.smscop.activities.main.spam;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import ru.ralbebex.smscop.dialogs.FillFasApplication;
import ru.ralbebex.smscop.network.HttpRequests;
import ru.ralbebex.smscop.network.contracts.User;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessage;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessagesTable;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumber;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumbersTable;
import ru.ralbebex.smscop.tables.unreadsmsspam.UnreadTable;
import ru.ralbebex.smscop.tables.whitelist.WhiteNumber;
import ru.ralbebex.smscop.tables.whitelist.WhiteNumbersTable;
import ru.ralbebex.smscop.utils.SMSCOPDateUtils;

public class SpamListConversation extends SherlockFragmentActivity implements FillFasApplication.FFACallback{
	
	/**
	 * The number stored under this key is used as the GUID in the unread and ignore tables and as
	 * the mSender value in the blocked-message table.
	 */
	public static final String KEY_SPAMER_NUMBER = "spamer_number";
	private static final String TAG = "[hwl]SpamListConversation";
	
	private static final String DIALOG_FILL_FORM                = SpamListConversation.class.getName() + ".DIALOG_FILL_FORM";
	
	private ListViewWithFooter mView;
	private BlockedMessagesTable mTable;
	private String mSpamerNumber;
	private User mUser;

	private UnreadTable mUnreadTable;
	private IgnoreNumbersTable mIgnoreNumbersTable;
	private ShowcaseView sv;
	private ShowcaseView.ConfigOptions mOptions = new ShowcaseView.ConfigOptions();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_Tabber);
		// A window feature must be requested before setContentView, which is why this call comes
		// before the layout is set.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		mSpamerNumber = getIntent().getStringExtra(SpamListConversation.KEY_SPAMER_NUMBER);
		mTable = (BlockedMessagesTable) App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME);
		
		mIgnoreNumbersTable = (IgnoreNumbersTable) App.getInstance().getDB().getTableByName(IgnoreNumbersTable.NAME);
		mUnreadTable = (UnreadTable) App.getInstance().getDB().getTableByName(UnreadTable.NAME);
		// Opening the conversation removes the sender from the unread table, so the list's new
		// marker disappears for this number.
		mUnreadTable.deleteItemWithGuid(mSpamerNumber);

        setContentView(R.layout.spam_conversation);

		setProgressBarIndeterminateVisibility(true);
        
        getSupportActionBar().setTitle(mSpamerNumber);
        
        // The message list is a fragment inside the layout; mView also controls the footer and the
        // view switching done around the hints.
        mView = (ListViewWithFooter) getSupportFragmentManager().findFragmentById(R.id.spamlist_conversation);
        
        setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        mView.hideFooter();
	}
	
	
	/**
	 * Runs each time the menu is built with no operation pending. The hints point at menu items,
	 * so they can only start after the menu exists.
	 */
	private void tryShowCaseView() {
		if (Storage.HINT_SPAM.isOn(this)) {
			mView.hideView();
			hintFas();
		}
	}

	/**
	 * mOptions is shared by all three hints, so this block setting carries over to the later ones.
	 */
	private void hintFas() {
		mOptions.block = false;
		sv = ShowcaseView.insertShowcaseViewWithType(ShowcaseView.ITEM_ACTION_ITEM, R.id.menu_spam_fas, this, R.string.hints_fas_title, R.string.hints_fas_label, mOptions);
		sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {
			@Override
			public void onShowcaseViewShow(ShowcaseView showcaseView) {
			}
			
			@Override
			public void onShowcaseViewHide(ShowcaseView showcaseView) {
				hintNotSpam();
			}
		});
	}
	
	private void hintNotSpam() {
		sv = ShowcaseView.insertShowcaseViewWithType(ShowcaseView.ITEM_ACTION_ITEM, R.id.menu_spam_not_spam, this, R.string.hints_not_spam, R.string.hints_not_spam_label, mOptions);
		sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {
			@Override
			public void onShowcaseViewShow(ShowcaseView showcaseView) {
			}
			
			@Override
			public void onShowcaseViewHide(ShowcaseView showcaseView) {
				// If the number is already ignored, the ignore item was removed from the menu, so
				// the chain ends here instead of pointing at a missing item.
				if (mIgnoreNumbersTable.getObjectByGUID(mSpamerNumber) != null) {
					mView.showNormal();
					Storage.HINT_SPAM.set(SpamListConversation.this, false);		
				} else {
					hintIgnore();
				}
			}
		});
	}
	
	private void hintIgnore() {
		sv = ShowcaseView.insertShowcaseViewWithType(ShowcaseView.ITEM_ACTION_ITEM, R.id.menu_spam_ignore, this, R.string.hints_ignore_title, R.string.hints_ignore_label, mOptions);
		sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {
			@Override
			public void onShowcaseViewShow(ShowcaseView showcaseView) {
			}
			
			@Override
			public void onShowcaseViewHide(ShowcaseView showcaseView) {
				// Turning the flag off ends the hints for good, which stops later menu builds from
				// restarting them and lets item selections through.
				mView.showNormal();
				Storage.HINT_SPAM.set(SpamListConversation.this, false);
			}
		});
	}
	

	private class ACTION {
		public static final int FINISH = 0;
		public static final int END_OPERATION = 1;
	}

	/**
	 * Counts pending operations. The menu is inflated only at zero, and every increment must be
	 * matched by exactly one message to mFinish, because each message decrements once.
	 */
	private int mIntNetwork = 0;
	private final Object mNetworkOpMonitor = new Object();
	
	/**
	 * The handler is created with the activity on the main thread, so these steps run there.
	 * FINISH closes the screen, and END_OPERATION rebuilds the menu, for example so the ignore
	 * item disappears.
	 */
	Handler mFinish = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			decrementNetworkOperation();
			switch (msg.what) {
			case ACTION.FINISH:
				finish();
				break;
			case ACTION.END_OPERATION:
				supportInvalidateOptionsMenu();
				break;
			}
		};
	};
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// The menu is cleared first so that repeated invalidations don't stack duplicate items.
    	menu.clear();
		// While an operation is pending, the menu stays empty, so a second action can't start
		// until the first one posts back.
		if (mIntNetwork == 0) {
			getSupportMenuInflater().inflate(R.menu.spam_conversation, menu);
			if (mIgnoreNumbersTable.getObjectByGUID(mSpamerNumber) != null) {
				menu.removeItem(R.id.menu_spam_ignore);
			}
			tryShowCaseView();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!Storage.HINT_SPAM.isOn(this)) {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
					// Items are matched by their titles rather than their ids, so each menu title
					// must equal the string resource it is compared with.
					String itemTitle = item.getTitle().toString();
					if (itemTitle.equals(getString(R.string.action_ignore))) {
						ignore();
						incrementNetworkOperation();
					} else if (itemTitle.equals(getString(R.string.action_not_spam))) {
						incrementNetworkOperation();
						notSpam();
					} else if (itemTitle.equals(getString(R.string.action_fas))) {
						// This branch increments nothing here. trySendToFAS counts only when it
						// starts a thread, so showing the form dialog leaves the counter
						// unchanged.
						trySendToFAS();
					} else if (itemTitle.equals(getString(R.string.action_delete))) {
						incrementNetworkOperation();
						tryToDelete();
					}
			}
			// The rebuilt menu comes back empty while the counter is above zero.
			invalidateOptionsMenu();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Removes every blocked message from this sender and then closes the screen, because nothing
	 * is left to show.
	 */
	private void tryToDelete() {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				BlockedMessagesTable blockedMessagesTable = (BlockedMessagesTable) App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME);
				blockedMessagesTable.removeItemWithFieldValue("mSender",mSpamerNumber);
				mFinish.sendEmptyMessage(ACTION.FINISH);
			}
		}).start();
	}

	
	/**
	 * After the number is added to the ignore table, the screen stays open and only the menu is
	 * rebuilt.
	 */
	private void ignore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mIgnoreNumbersTable.addObject(new IgnoreNumber(mSpamerNumber));
				mFinish.sendEmptyMessage(ACTION.END_OPERATION);
			}
		}).start();
	}

	/**
	 * The messages are reported before they are moved to the inbox. The sender is then added to
	 * the white list, and the screen closes.
	 */
	private void notSpam() {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				HttpRequests.NOT_SPAM.report(Utils.NotSpam.getListOfMessages(mSpamerNumber));
				Utils.NotSpam.addToInboxMessagesFrom(mSpamerNumber);
				WhiteNumbersTable whiteTable = (WhiteNumbersTable) App.getInstance().getDB().getTableByName(WhiteNumbersTable.NAME);
				whiteTable.addObject(new WhiteNumber(mSpamerNumber));
				mFinish.sendEmptyMessage(ACTION.FINISH);
			}
		}).start();
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		// The adapter and the User are rebuilt on every start, so data changed elsewhere is seen
		// when the screen returns.
		refreshCursor();
        mView.hideFooter();
		mUser = new User();
		EasyTracker.getInstance(this).activityStart(this);
	}
    
	private void trySendToFAS() {
		// With an empty user, the form dialog opens instead, and onPositive retries once it is
		// confirmed.
		if (!mUser.isEmpty()) {
			incrementNetworkOperation();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Utils.FAS.sendReportToFas(mSpamerNumber);
					mFinish.sendEmptyMessage(ACTION.FINISH);
				}
			}).start();
			
		} else {
			FillFasApplication.newInstance(getString(R.string.dialog_fas_empty), this).show(getSupportFragmentManager(), DIALOG_FILL_FORM);
		}
	}
    
    
	public void refreshCursor() {
		// The old cursor is closed, and a new cursor holds only the rows whose mSender equals this
		// number.
		if (mView.getListView().getAdapter() != null) ((CursorAdapter) mView.getListView().getAdapter()).changeCursor(null);
		mView.getListView().setAdapter(new BlockedMessagesListAdapter(this, mTable.getCursorObjectsWithValue("mSender", mSpamerNumber)));
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	    
    public class BlockedMessagesListAdapter extends CursorAdapter {

		public BlockedMessagesListAdapter(Context context, Cursor c) {
			super(context, c, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			BlockedMessage blockedMessage = mTable.convertCursorToObject(cursor);
			TextView mBody 	= (TextView) view.findViewById(R.id.message_body);
			TextView mDate 	= (TextView) view.findViewById(R.id.message_date);
	        
			mBody.setText(blockedMessage.mMessage);
			mDate.setText(SMSCOPDateUtils.formatTimeStampString(blockedMessage.mTimeStamp));
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.message_list_item, null);
			return view;
		}

	}

	@Override
	public void onPositive() {
		mUser = new User();
		trySendToFAS();
	}
	
	/**
	 * Going from 0 to 1 turns the spinner on. The monitor guards the counter, though here it is
	 * only changed on the main thread.
	 */
	private void incrementNetworkOperation() {
		synchronized (mNetworkOpMonitor) {
			mIntNetwork++;
			if (mIntNetwork != 0) {
				setSupportProgressBarIndeterminateVisibility(true);
				setSupportProgressBarIndeterminate(true);	
			}
		}
	}
	
	private void decrementNetworkOperation() {
		synchronized (mNetworkOpMonitor) {
			mIntNetwork--;
			// The spinner turns off only when the last pending operation has posted back. For
			// example, two operations leave the counter at 1 after the first one returns.
			if (mIntNetwork == 0) {
				setSupportProgressBarIndeterminateVisibility(false);
			}
		}
	}
	
	
}
