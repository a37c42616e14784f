/*
 * Lists each distinct sender of blocked messages, using a query that groups blocked messages by
 * mSender and sorts them by mTimeStamp. Tapping a row opens SpamListConversation for that sender's
 * number. Each resume looks up the FAS, unread and blocked-message tables again and builds a new
 * adapter with a fresh cursor, so changes made on the conversation screen show up on return.
 */
package ru.ralbebex.smscop.activities.main.spam;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessage;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessagesTable;
import ru.ralbebex.smscop.tables.fas.FasApplicationsTable;
import ru.ralbebex.smscop.tables.unreadsmsspam.UnreadTable;

public class NewSpamListFragment extends SherlockListFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "NEWSpamListFragment";
	
	/**
	 * The inner adapter reads this field for every row, so it must be set before the adapter is
	 * attached.
	 */
	protected BlockedMessagesTable mBlockedMessagesTable;
	private UnreadTable mUnreadTable;
	private FasApplicationsTable mFasTable;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_spam_l, container, false);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// bindView reads mFasTable and mUnreadTable for each row's markers, so both are fetched
		// before the adapter below is created.
		mFasTable = (FasApplicationsTable) App.getInstance().getDB().getTableByName(FasApplicationsTable.NAME);
		mUnreadTable = (UnreadTable) App.getInstance().getDB().getTableByName(UnreadTable.NAME);
		mBlockedMessagesTable = (BlockedMessagesTable) App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME);
		Cursor cursor = mBlockedMessagesTable.getAllUniqueEntriesByColumnSortedByColumn("mSender", "mTimeStamp", true);
				
		// changeCursor(null) closes the previous adapter's cursor before it is replaced, so
		// repeated resumes don't leave cursors open.
		if (getListView().getAdapter() != null) ((CursorAdapter) getListView().getAdapter()).changeCursor(null);
		getListView().setAdapter(new BlockedMessagesListAdapter(getActivity(), cursor));
		getListView().setOnItemClickListener(this);
	}
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    	// A CursorAdapter's getItem returns its cursor moved to that position, so converting it
    	// reads the tapped row.
    	BlockedMessage blockedMessage = mBlockedMessagesTable.convertCursorToObject((Cursor) getListView().getAdapter().getItem(position));
    	Intent intent = new Intent(getActivity(), SpamListConversation.class);
    	intent.putExtra(SpamListConversation.KEY_SPAMER_NUMBER, blockedMessage.mSender);
    	getActivity().startActivity(intent);
    }
    
	/**
	 * The false passed to the super constructor turns off auto-requery; the cursor is refreshed
	 * only by rebuilding the adapter on resume.
	 */
	public class BlockedMessagesListAdapter extends CursorAdapter {

		public BlockedMessagesListAdapter(Context context, Cursor c) {
			super(context, c, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView phoneNumber = (TextView) view.findViewById(R.id.spamlist_row_phone_number);
            BlockedMessage blockedMessage = mBlockedMessagesTable.convertCursorToObject(cursor);
            String _senderNumber = blockedMessage.mSender;
            phoneNumber.setText(_senderNumber);
            // The FAS marker shows when the sender's number has an entry in the FAS table, and the
            // new marker shows when it has one in the unread table.
            view.findViewById(R.id.spamlist_row_is_in_fas).setVisibility(mFasTable.getObjectByGUID(_senderNumber) != null ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.item_row_inbox_spam_new).setVisibility(mUnreadTable.getObjectByGUID(_senderNumber) == null ? View.GONE : View.VISIBLE);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.spamlist_row, null);
			return view;
		}

	}

}
