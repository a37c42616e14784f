/*
 * Lists each distinct sender found in the suspicious-messages table and opens
 * SuspiciousConversationActivity for the sender that is tapped. On every resume the table is
 * queried again for one row per mSender, sorted by mTimeStamp, and a new adapter replaces the old
 * one after its cursor is closed. A click reads the row at the tapped position and passes its
 * sender through the KEY_SUSPICIOUS_NUMBER extra.
 */
package ru.ralbebex.smscop.activities.main.suspicious;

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
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessage;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessagesTable;

public class SuspiciousFragment extends SherlockListFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Set in onResume and used by both the click handler and the adapter, so both depend on
	 * onResume having run.
	 */
	protected SuspiciousMessagesTable mSuspiciousMessagesTable;

	public SuspiciousFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_spam_l, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mSuspiciousMessagesTable = (SuspiciousMessagesTable) App.getInstance()
				.getDB().getTableByName(SuspiciousMessagesTable.NAME);
		// Asks for one row per distinct mSender value, ordered by mTimeStamp.
		Cursor cursorSuspicious = mSuspiciousMessagesTable
				.getAllUniqueEntriesByColumnSortedByColumn("mSender",
						"mTimeStamp", true);
		// Closing the old cursor before swapping adapters stops resumes from piling up open
		// queries; returning from the conversation screen requeries, so the list shows the table
		// as it is at that moment.
		if (getListView().getAdapter() != null) ((CursorAdapter) getListView().getAdapter()).changeCursor(null);
		getListView().setAdapter(
				new SuspiciousSendersListAdapter(getActivity(), cursorSuspicious));
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// CursorAdapter.getItem moves the shared cursor to the clicked position and returns it, so
		// the conversion reads that row.
		SuspiciousMessage suspiciousMessage = mSuspiciousMessagesTable
				.convertCursorToObject((Cursor) getListView().getAdapter()
						.getItem(position));
		Intent intent = new Intent(getActivity(),
				SuspiciousConversationActivity.class);
		intent.putExtra(SuspiciousConversationActivity.KEY_SUSPICIOUS_NUMBER,
				suspiciousMessage.mSender);
		getActivity().startActivity(intent);
	}

	public class SuspiciousSendersListAdapter extends CursorAdapter {

		public SuspiciousSendersListAdapter(Context context, Cursor c) {
			super(context, c, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView phoneNumber = (TextView) view
					.findViewById(R.id.spamlist_row_phone_number);
			SuspiciousMessage suspiciousMessage = mSuspiciousMessagesTable
					.convertCursorToObject(cursor);
			final String _senderNumber = suspiciousMessage.mSender;
			phoneNumber.setText(_senderNumber);
			// Both indicator views in the row layout are hidden on every bind, so a
			// suspicious-sender row shows only its number.
			view.findViewById(R.id.spamlist_row_is_in_fas).setVisibility(
					View.GONE);

			view.findViewById(R.id.item_row_inbox_spam_new).setVisibility(
					View.GONE);
		}

		/**
		 * Создание строки списка подозрительных номеров.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) App.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.spamlist_row, null);
			return view;
		}
	}

}
