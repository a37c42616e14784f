/*
 * Lists every SMS/MMS conversation from the system conversations provider, newest first, and opens
 * a conversation screen when a row is tapped. onStart builds a ConversationsListAdapter over a
 * fresh query. bindView turns each row's recipient ids into numbers and contact names and stores
 * them in a DataKeeper tag on the row view, which onItemClick reads to fill the intent extras.
 * onScroll tracks the first visible row in mFirstVisible, which is saved under FIRST_INBOX and
 * reapplied by restoreState.
 */
package ru.ralbebex.smscop.activities.main.inboxS;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.Log;

import java.util.LinkedList;
import java.util.List;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.ListViewWithFooter;
import ru.ralbebex.smscop.activities.main.inbox.InboxConversationScreen;
import ru.ralbebex.smscop.datastorage.FragmentsDataStorage;

public class SamsungInboxFragment extends ListViewWithFooter implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final String TAG = "[hwl]SpamListFragment";

	/**
	 * Queries all columns of the conversations provider with no selection, sorted by date
	 * descending. It returns null when the activity has no content resolver, and the adapter is
	 * then built over a null cursor.
	 */
	protected Cursor getAllInboxConversations() {

		String[] projection = { "*" };
		
		Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");

		String sortParam = "date DESC";
		String selectiondb = null;
		ContentResolver resolver = getActivity().getContentResolver();
		if (resolver != null) {
			return resolver.query(uri, projection, selectiondb, null, sortParam);
		} else {
			return null;
		}

		
	}
	
	
	protected void showAllInbox() {

		// Giving the old adapter a null cursor makes CursorAdapter close the previous query's
		// cursor before it is replaced. The new adapter is built with autoRequery false, so the
		// list picks up provider changes only when this method runs again.
		if (getListView().getAdapter() != null) ((CursorAdapter) getListView().getAdapter()).changeCursor(null);
		getListView().setAdapter(null);
		getListView().setAdapter(
				new ConversationsListAdapter(getActivity(),
						getAllInboxConversations()));
		restoreState();
	}

	/**
	 * Scrolls to the index last saved under FIRST_INBOX. It runs after every rebuild and on
	 * resume, so the position survives view recreation.
	 */
	private void restoreState() {
		int selection = FragmentsDataStorage.getIntProperty(App.getContext(),
				FragmentsDataStorage.FIRST_INBOX);
		getListView().setSelection(selection);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FragmentsDataStorage.setIntProperty(App.getContext(), mFirstVisible,
				FragmentsDataStorage.FIRST_INBOX);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		FragmentsDataStorage.setIntProperty(App.getContext(), mFirstVisible,
				FragmentsDataStorage.FIRST_INBOX);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		restoreState();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		showAllInbox();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		hideFooter();
		hideSegmentedView();
		
		restoreState();
	}

	public class ConversationsListAdapter extends CursorAdapter {

		public ConversationsListAdapter(Context context, Cursor c) {
			super(context, c, false);
		}

		@Override
		public void bindView(View view, Context context, final Cursor cursor) {

			TextView phoneNumber = (TextView) view
					.findViewById(R.id.spamlist_row_phone_number);

			int readIndex = cursor.getColumnIndex("read");
			
			String recipientsBuffer = "";
			
			// recipient_ids holds space-separated ids. If the column is absent or null, the
			// exception is logged and the buffer stays empty, so the row shows only the initial
			// single space.
			try {
				recipientsBuffer = cursor.getString(cursor.getColumnIndexOrThrow("recipient_ids")).toString();
			} catch (Exception e) {
				Log.e(e);
			}

			String[] recipientsIds = null;

			if(!"".equals(recipientsBuffer) && recipientsBuffer != null)
				recipientsIds = recipientsBuffer.split(" ");

			List<String> numbers = new LinkedList<String>();
			List<String> names = new LinkedList<String>();

			String fullNumber = " ";

			if (recipientsIds != null && recipientsIds.length > 0) {

				for (int i = 0; i < recipientsIds.length; i++) {
					String recipientId = recipientsIds[i];

					if (recipientId == null || recipientId.equals("")) {
						continue;
					}

					Cursor cur = App
							.getContext()
							.getContentResolver()
							.query(Uri
									.parse("content://mms-sms/canonical-addresses"),
									null, "_id = ?", new String[] { recipientId }, null);

					// An id with no canonical-address row, or a row without an address column,
					// ends the loop, so later recipients of this conversation are neither shown
					// nor passed on.
					if (cur == null || cur.getCount() == 0) {
						if (cur != null) cur.close();
						break;
					}

					cur.moveToFirst();

					int nameColIndex = cur.getColumnIndex("address");
					if (nameColIndex < 0) {
						cur.close();
						break;
					}

					String number = cur.getString(nameColIndex).toString();
					numbers.add(number);
					cur.close();

					// The number is looked up through the contacts phone lookup. If nothing
					// matches or the query throws, personName stays null and only the number is
					// shown.
					String personName = null;
					Uri personUri = Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
					Cursor person = null;
					try {
						person = getActivity().getContentResolver().query(
								personUri,
								new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
								null, null, null);

						if (person != null && person.getCount() > 0
								&& person.moveToFirst()) {
							int nameFieldColumnIndex = person
									.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
							personName = person
									.getString(nameFieldColumnIndex);
						}
					} catch (Exception e) {
						Log.e(e);
						android.util.Log.e("SMSCOP", " fcuk HTC ");
					} finally {
						if (person != null) {
							try {
								person.close();
							} catch (Exception e) {
								Log.e(e);
							}
						}
					}
					// names gets one entry, possibly null, for every entry added to numbers, which
					// keeps the two lists index-aligned for the DataKeeper arrays.
					names.add(personName);

					// With one recipient the title is "Name (number)" or the bare number. With
					// several, parts are joined by " ; ", so "Ann"/"+100" followed by unnamed
					// "+200" gives " Ann (+100)  ; +200", keeping the initial leading space.
					if (recipientsIds.length == 1) {
						fullNumber = personName == null ? number : personName
								+ " (" + number + ")";
					} else {
						fullNumber = fullNumber
								+ (personName == null ? number : personName
										+ " (" + number + ") ")
								+ (i != recipientsIds.length - 1 ? " ; " : "");
					}
				}
			}
			
			phoneNumber.setText(fullNumber);

			DataKeeper data = new DataKeeper();
			data.phone = new String[numbers.size()];
			for (int j = 0; j < numbers.size(); j++) {
				data.phone[j] = numbers.get(j);
			}

			data.name = new String[names.size()];
			for (int k = 0; k < names.size(); k++) {
				data.name[k] = names.get(k);
			}
			data.title = fullNumber;

			view.setTag(data);
			// The new-message marker is visible only when the conversation's read column is 0.
			view.findViewById(R.id.item_row_inbox_spam_new)
					.setVisibility(cursor.getInt(readIndex) != 0 ? View.GONE
							: View.VISIBLE);

		}
		
		@Override
		public View newView(final Context context, final Cursor cursor,
				final ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) App.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.spamlist_row, null);
			return view;
		}

	}

	/**
	 * Rebuilds the list from a fresh query whenever the radio selection changes.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		showAllInbox();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		// CursorAdapter.getItem returns the adapter's cursor moved to this position, so _id is
		// read straight away, before anything else can move it.
		Cursor conversation = (Cursor) adapterView.getAdapter().getItem(position);
		String conversationId = "";

		int idIndex = conversation.getColumnIndex("_id");
		conversationId = conversation.getString(idIndex);

		Intent intent = new Intent(getActivity(), InboxConversationScreen.class);
		intent.putExtra(InboxConversationScreen.KEY_CONVERSATION_ID,
				conversationId);
		// The phone, name and title extras come from the DataKeeper that bindView attached to this
		// row's view.
		intent.putExtra(InboxConversationScreen.KEY_SPAMER_NUMBER,
				((DataKeeper) view.getTag()).phone);
		intent.putExtra(InboxConversationScreen.KEY_SPAMER_NAME,
				((DataKeeper) view.getTag()).name);
		intent.putExtra(InboxConversationScreen.KEY_TITLE,
				((DataKeeper) view.getTag()).title);
		getActivity().startActivity(intent);
	}

	/**
	 * Per-row data filled in bindView: parallel arrays of recipient numbers and contact names,
	 * with null where no contact matched, plus the title shown on the row.
	 */
	private class DataKeeper {
		public String[] phone;
		public String[] name;

		public String title;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private int mFirstVisible = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisible = firstVisibleItem;
	}

}
