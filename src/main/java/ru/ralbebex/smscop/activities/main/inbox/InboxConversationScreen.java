/*
 * Shows the SMS messages of one inbox thread and lets the user mark the sender as spam, ignore the
 * number, or send it to FAS, then closes the screen. Intent extras supply the thread id, sender
 * names and numbers, and the title. onStart loads the thread from the SMS provider and marks it
 * read in the background. Each menu action runs its work on a new thread counted by mIntNetwork
 * and posts FINISH to mHandler, which lowers the count on the UI thread and closes the activity. A
 * one-time hint sequence covers the three action buttons, and their taps are ignored until it
 * ends.
 */
package ru.ralbebex.smscop.activities.main.inbox;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import ru.ralbebex.smscop.dialogs.FillFasApplication;
import ru.ralbebex.smscop.network.contracts.User;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumber;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumbersTable;
import ru.ralbebex.smscop.utils.SMSCOPDateUtils;

public class InboxConversationScreen extends SherlockFragmentActivity
        implements FillFasApplication.FFACallback {
    /**
     * Names and numbers are read as string arrays, so callers must put arrays under these keys,
     * not single strings.
     */
    public static final String KEY_CONVERSATION_ID = "conversation_id";
    public static final String KEY_SPAMER_NAME = "spamer_name";
    public static final String KEY_SPAMER_NUMBER = "spamer_number";
    public static final String KEY_TITLE = "spamer_title_string";
    private static final String TAG = "[hwl]InboxConversationScreen";
    private String mConversationId;
    private BlackListTable mBlackTable;
    private IgnoreNumbersTable mIgnoreNumbersTable;
    private User mUser;
    private String mTitleString;
    private String[] mSpamerName;
    /**
     * Its length is read with no null check when the menu is built, so the intent must carry this
     * extra; exactly one number enables the actions.
     */
    private String[] mSpamerNumber;
    private ListViewWithFooter mView;
    /**
     * Tag under which the FillFasApplication dialog is shown in the fragment manager.
     */
    private String DIALOG_FILL_FORM = InboxConversationScreen.class.getName() + ".DIALOG_FILL_FORM";
    /**
     * Объект хранящий информацию для отображения подсказков
     */
    ShowcaseView.ConfigOptions mOptions = new ShowcaseView.ConfigOptions();
    private ShowcaseView sv;
    /**
     * обработчик событий
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            decrementNetworkOperation();
            switch (msg.what) {
                case ACTION.FINISH:
                    finish();
                    break;

                case ACTION.END_OPERATION:
                    supportInvalidateOptionsMenu();
            }
        }
    };
    /**
     * Guards mIntNetwork, the number of background actions started and not yet reported back;
     * while it is above zero, onCreateOptionsMenu inflates no items.
     */
    private final Object mNetworkOpMonitor = new Object();
    private int mIntNetwork = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the inbox hint is still on, every item, Up included, goes to the superclass
        // without acting, so the hints cannot be bypassed by tapping actions.
        if (!Storage.HINT_INBOX.isOn(this)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                default:
                    switch (item.getItemId()) {
                        case R.id.menu_inbox_spam:
                            // The count is raised before the worker starts so the menu rebuild
                            // below sees it; example: 0 becomes 1, the rebuilt menu is empty, and
                            // FINISH brings it back to 0 as the screen closes.
                            incrementNetworkOperation();
                            spam();
                            break;
                        case R.id.menu_inbox_ignore:
                            incrementNetworkOperation();
                            ignore();
                            break;
                        case R.id.menu_inbox_fas:
                            // No increment here: tryToSendToFAS raises the count itself, and only
                            // when a user profile exists.
                            tryToSendToFAS();
                            break;
                    }
                    invalidateOptionsMenu();
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the list while the hints run; the hide listener in hintIgnore brings it back.
     */
    private void tryShowCaseView() {
        if (Storage.HINT_INBOX.isOn(this)) {
            mView.hideView();
            hintFas();
        }
    }

    /**
     * First of three chained hints: dismissing each one inserts the next, FAS then spam then
     * ignore. block is cleared here, and the same options object is reused by the later two.
     */
    private void hintFas() {
        mOptions.block = false;
        sv = ShowcaseView.insertShowcaseViewWithType(ShowcaseView.ITEM_ACTION_ITEM,
                R.id.menu_inbox_fas,
                this,
                R.string.hints_fas_title,
                R.string.hints_fas_label,
                mOptions);

        sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                hintSpam();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                //Do nothing
            }
        });
    }

    private void hintSpam() {
        sv = ShowcaseView.insertShowcaseViewWithType(ShowcaseView.ITEM_ACTION_ITEM,
                R.id.menu_inbox_spam,
                this,
                R.string.hints_spam_title,
                R.string.hints_spam_label,
                mOptions);

        sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                hintIgnore();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                //Do nothing
            }
        });
    }

    private void hintIgnore() {
        sv = ShowcaseView.insertShowcaseViewWithType(ShowcaseView.ITEM_ACTION_ITEM,
                R.id.menu_inbox_ignore,
                this,
                R.string.hints_ignore_title,
                R.string.hints_ignore_label,
                mOptions);

        sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                // After the last hint, restore the list and clear the flag so later menu builds
                // skip the hints and taps are handled.
                mView.showNormal();
                Storage.HINT_INBOX.set(InboxConversationScreen.this, false);
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                //Do nothing
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If one number: all items, minus ignore when that number is already in the ignore table.
        // If several or none: none of the three actions, and no hints.
        if (mIntNetwork == 0) {
            getSupportMenuInflater().inflate(R.menu.inbox_conversation, menu);
            if (mSpamerNumber.length != 1) {
                menu.removeItem(R.id.menu_inbox_ignore);
                menu.removeItem(R.id.menu_inbox_fas);
                menu.removeItem(R.id.menu_inbox_spam);
            } else {
                if (mSpamerNumber.length == 1 && mIgnoreNumbersTable.getObjectByGUID(mSpamerNumber[0]) != null) {
                    menu.removeItem(R.id.menu_inbox_ignore);
                }
            }
            if (mSpamerNumber.length == 1) {
                // Hints start on any menu build that finds the flag on and a single number.
                tryShowCaseView();
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below must run before setContentView, because Android rejects
        // window features requested after the content is set.
        super.onCreate(savedInstanceState);

        //Setup theme
        setTheme(R.style.Theme_Tabber);
        //Register progress
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent = getIntent();
        mConversationId = intent.getStringExtra(KEY_CONVERSATION_ID);
        mSpamerName = intent.getStringArrayExtra(KEY_SPAMER_NAME);
        mSpamerNumber = intent.getStringArrayExtra(KEY_SPAMER_NUMBER);
        mTitleString = intent.getStringExtra(KEY_TITLE);

        mBlackTable = (BlackListTable) App.getInstance().getDB().getTableByName(BlackListTable.NAME);
        mIgnoreNumbersTable = (IgnoreNumbersTable) App.getInstance().getDB().getTableByName(IgnoreNumbersTable.NAME);
        //Start work
        setContentView(R.layout.inbox_conversation);
        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().setTitle(mTitleString);
        // The fragment comes from the inflated layout, so it exists only after setContentView;
        // onAttachedToWindow and refreshCursor rely on it being set here.
        mView = (ListViewWithFooter) getSupportFragmentManager().findFragmentById(R.id.inbox_conversation);

        // The spinner shown above is turned off once setup ends; it comes back only through
        // incrementNetworkOperation or tryToSendToFAS.
        getSherlock().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mView.hideFooter();
    }

    /**
     * Adds the number to the ignore table and moves its messages in this thread to spam, then
     * posts FINISH. Only mSpamerNumber[0] is used, because the menu offers this item only when
     * there is exactly one number.
     */
    private void ignore() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                mIgnoreNumbersTable.addObject(new IgnoreNumber(mSpamerNumber[0]));
                Utils.Spam.moveToSpamMessagesFromNumber(mSpamerNumber[0], mConversationId);
                mHandler.sendEmptyMessage(ACTION.FINISH);
            }
        });
        thread.start();
    }

    /**
     * Moves the messages to spam without the FAS flag, then blacklists every number in the array.
     * moveToSpam does nothing when there are several numbers, so in that case only the blacklist
     * entries are added.
     */
    private void spam() {
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                moveToSpam(false);
                for (String sp : mSpamerNumber) {
                    mBlackTable.addObject(new BlackListPhone(sp));
                }
                mHandler.sendEmptyMessage(ACTION.FINISH);
            }
        });
        thread.start();
    }

    /**
     * With a filled-in user profile, moves the messages to spam with the FAS flag and blacklists
     * the number on a worker thread. With an empty profile it opens the FillFasApplication dialog
     * instead, and its onPositive callback calls this method again.
     */
    private void tryToSendToFAS() {
        User mUser = new User();
        if (!mUser.isEmpty()) {
            incrementNetworkOperation();
            setSupportProgressBarIndeterminateVisibility(true);
            final Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    moveToSpam(true);
                    mBlackTable.addObject(new BlackListPhone(mSpamerNumber[0]));
                    mHandler.sendEmptyMessage(ACTION.FINISH);
                }
            });
            thread.start();
        } else {
            setSupportProgressBarIndeterminateVisibility(false);
            FillFasApplication.newInstance(getString(R.string.dialog_fas_empty), this)
                    .show(getSupportFragmentManager(), DIALOG_FILL_FORM);
        }
    }

    private void moveToSpam(boolean isToFas) {
        // Only a conversation with a single number is moved; with zero or several numbers the call
        // does nothing.
        if (mSpamerNumber.length == 1) {
            String spamerNumber = mSpamerNumber[0];
            String spamerName = null;
            // The name array may be null, empty or hold null; for example, a name array of {null}
            // leaves spamerName null here.
            if (mSpamerName != null && mSpamerName.length > 0 && mSpamerName[0] != null) {
                spamerName = mSpamerName[0];
            }
            // Without a known name the number is used instead
            if (spamerName == null) {
                spamerName = spamerNumber;
            }
            Utils.Spam.moveToSpamMessagesFromNumber(spamerNumber, spamerName, mConversationId, this, isToFas);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen queries the thread again and marks it
        // read again.
        refreshCursor();
        mUser = new User();
        EasyTracker.getInstance(this).activityStart(this);
    }


    public void refreshCursor() {
        Uri uri = Uri.parse("content://sms/inbox");
        // Keeps only inbox rows whose thread matches the id from the intent extra.
        String where = "thread_id=" + mConversationId;
        Cursor cursor = getContentResolver().query(uri, null, where, null, null);
        // The activity manages this cursor's lifecycle. The second cursor below is separate: the
        // worker thread owns it and closes it when done.
        startManagingCursor(cursor);
        mView.getListView().setAdapter(new MessagesListAdapter(this, cursor));
        final Cursor readcursor = getContentResolver().query(uri, null, where, null, null);
        // Mark every message of the conversation as read in the background
        new Thread(new Runnable() {

            public void run() {
                while (readcursor.moveToNext()) {
                    int _idIndex = readcursor.getColumnIndex("_id");
                    String _id = readcursor.getString(_idIndex);
                    ContentValues values = new ContentValues();
                    values.put("read", true);
                    // Each message is updated alone by its _id, so a thread of n messages costs n
                    // provider updates.
                    getContentResolver().update(Uri.parse("content://sms/inbox/"), values, "_id= " + _id, null);
                }
                readcursor.close();
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onPositive() {
        mUser = new User();
        tryToSendToFAS();
    }

    /**
     * Binds each SMS row's body and date into message_list_item. It is built with autoRequery
     * false, so it does not requery by itself, and refreshCursor sets a new adapter instead.
     */
    public class MessagesListAdapter extends CursorAdapter {

        public MessagesListAdapter(Context context, Cursor c) {
            super(context, c, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView mBody = (TextView) view.findViewById(R.id.message_body);
            TextView mDate = (TextView) view.findViewById(R.id.message_date);
            int bodyIndex = cursor.getColumnIndex("body");
            // If reading the body fails, the error is logged and a recycled row keeps its previous
            // text; the date is still bound.
            try {
                mBody.setText(cursor.getString(bodyIndex));
            } catch (Exception e) {
                Log.e("InboxConv", " exception : ", e);
            }
            int dateIndex = cursor.getColumnIndex("date");
            // The provider's date column holds a millisecond timestamp, which SMSCOPDateUtils
            // turns into display text.
            mDate.setText(SMSCOPDateUtils.formatTimeStampString(cursor.getLong(dateIndex)));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = ((LayoutInflater) App.getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_list_item, null);
            return view;
        }

    }

    /**
     * Called on the UI thread before a worker starts. Each call must be matched by exactly one
     * message to mHandler, whose dispatch calls decrementNetworkOperation.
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
            // The spinner hides only when the last pending action reports back; for example, going
            // from 2 to 1 keeps it, and going from 1 to 0 hides it.
            if (mIntNetwork == 0) {
                setSupportProgressBarIndeterminateVisibility(false);
            }
        }
    }

    /**
     * Message codes for mHandler. Both lower the counter; FINISH then closes the activity, and
     * END_OPERATION rebuilds the menu.
     */
    private class ACTION {
        public static final int FINISH = 0;
        public static final int END_OPERATION = 1;

    }

}
