/*
 * Lists each distinct sender of blocked messages. A worker thread queries the distinct mSender
 * values and creates a temporary string table. It hands the cursor to mHandler, which copies the
 * values into that table on the main thread and builds the list from the table's cursor. Tapping a
 * row opens SpamListConversation for that number, and a long press deletes all of that sender's
 * blocked messages and reloads the list. Row markers come from the FAS and unread tables.
 */
package ru.ralbebex.smscop.activities.main.spam;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.ListViewWithFooter;
import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.tables.StringHolder;
import ru.ralbebex.smscop.tables.TempStringTable;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessagesTable;
import ru.ralbebex.smscop.tables.fas.FasApplicationsTable;
import ru.ralbebex.smscop.tables.unreadsmsspam.UnreadTable;

public class SpamListFragment extends ListViewWithFooter  implements AdapterView.OnItemClickListener {
	private static final String TAG = "[hwl]SpamListFragment";
	
	/**
	 * Fetched on the main thread in onResume, before the worker thread that queries it starts.
	 */
	protected BlockedMessagesTable mBlockedMessagesTable;
	/**
	 * Replaced on every resume by the worker thread. The handler, the click listeners and the
	 * adapter all read whichever instance was set last.
	 */
	private TempStringTable mTmpStringTable;
	
	private UnreadTable mUnreadTable;
	private FasApplicationsTable mFasTable;
	
	/**
	 * Created on the main thread as a field, so handleMessage runs there and may touch the list
	 * views.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			Cursor cursor = (Cursor)msg.obj;
			// The mSender values are copied into the temporary table, and the query cursor is then
			// closed, because the adapter reads the table's own cursor.
			mTmpStringTable.addValues(cursor, "mSender");
			cursor.close();
			// Closes the previous adapter's cursor before a new adapter replaces it.
			if (getListView().getAdapter() != null) ((CursorAdapter) getListView().getAdapter()).changeCursor(null);
			getListView().setAdapter(new BlockedMessagesListAdapter(getActivity(), mTmpStringTable.getDefaultCursor()));
	    	getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        	
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view,
						int position, long l) {
		    		Log.e("<<<", "onItemLongClick");
					// The row's value is the phone number, whose messages are deleted. The list is
					// then rebuilt as on resume, and the press is consumed.
					StringHolder stringHolder = mTmpStringTable.convertCursorToObject((Cursor) getListView().getAdapter().getItem(position));
					String phoneNumber = stringHolder.getValue();
					BlockedMessagesTable blockedMessagesTable = 
							(BlockedMessagesTable) App.getInstance().getDB()
							.getTableByName(BlockedMessagesTable.NAME);
					blockedMessagesTable.removeItemWithFieldValue("mSender", phoneNumber);
					onResume();
					return true;
				}
		    });
	    	getListView().setOnItemClickListener(SpamListFragment.this);
	    	hideFooter();
			// bindView reads mFasTable and mUnreadTable for each row's markers.
			Andbroid<FasApplicationsTable> dbFAS = App.getInstance().getDB();
	        mFasTable = dbFAS.getTableByName(FasApplicationsTable.NAME);
			Andbroid<UnreadTable> dbUnread = App.getInstance().getDB();
			mUnreadTable = dbUnread.getTableByName(UnreadTable.NAME);
		}

	};
	
	@Override
	public void onResume() {
		super.onResume();
		mBlockedMessagesTable = (BlockedMessagesTable) App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread. The query returns one row per sender, sorted by
				// timestamp as in NewSpamListFragment.
				Cursor cursor = mBlockedMessagesTable.getAllUniqueColumnValuesSorted(
						"mSender", "mTimeStamp", true);
				Andbroid<TempStringTable> tmpStringDB = App.getInstance().getDB();
				// The same table name is used on every resume, and the new table is registered
				// with the database through addTempTable.
				mTmpStringTable = new TempStringTable("blockedMessagesListOfPhoneNumbersTMP", tmpStringDB);
				tmpStringDB.addTempTable(mTmpStringTable);
				Message message = mHandler.obtainMessage();
				message.obj = cursor;
				mHandler.sendMessage(message);
			}
		}).start();
		
	}
	
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    	// getItem returns the adapter's cursor at the tapped position, and the temporary table
    	// turns that row into its single string value.
    	StringHolder value = mTmpStringTable.convertCursorToObject((Cursor) getListView().getAdapter().getItem(position));
    	Intent intent = new Intent(getActivity(), SpamListConversation.class);
    	intent.putExtra(SpamListConversation.KEY_SPAMER_NUMBER, value.getValue());
    	getActivity().startActivity(intent);
    }
    
	public class BlockedMessagesListAdapter extends CursorAdapter {
		public BlockedMessagesListAdapter(Context context, Cursor c) {
			super(context, c, false);
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView phoneNumber = (TextView) view.findViewById(R.id.spamlist_row_phone_number);
			// Each row of the temporary table holds one phone number, and that number is also the
			// GUID looked up for both markers.
			StringHolder stringHolder = mTmpStringTable.convertCursorToObject(cursor);
            phoneNumber.setText(stringHolder.getValue());
            view.findViewById(R.id.spamlist_row_is_in_fas).setVisibility(mFasTable.getObjectByGUID(stringHolder.getValue()) != null ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.item_row_inbox_spam_new).setVisibility(mUnreadTable.getObjectByGUID(stringHolder.getValue()) == null ? View.GONE : View.VISIBLE);
			
		}
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.spamlist_row, null);
			return view;
		}
	}
}
