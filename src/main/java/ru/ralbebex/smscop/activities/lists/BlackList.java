/*
 * Lists the blacklisted phone numbers from the blacklist table. Tapping a row opens a delete
 * confirmation with this fragment as the callback. Confirming deletes the entry, reloads the list
 * over a new cursor and passes the number to Utils.NotSpam.addToInboxMessagesFrom. Each row's tag
 * holds its phone number, which is the key used for deletion. onActivityCreated also casts the
 * host activity to DeleteDialogCallbacks, so a host that does not implement it throws
 * ClassCastException there.
 */
package ru.ralbebex.smscop.activities.lists;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.ListViewWithFooter;
import ru.ralbebex.smscop.activities.main.Utils;
import ru.ralbebex.smscop.dialogs.DeleteCancelDialog;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;

/**
 * This fragment displays all blacklisted numbers.
 */
public class BlackList extends ListViewWithFooter implements
		DeleteCancelDialog.DeleteDialogCallbacks, AdapterView.OnItemClickListener {
	public static final String TAG = BlackList.class.getName();
	public static final String TAG_DIALOG = TAG + ".deletionDialog";

	private BlackListTable mTable;
	private DeleteCancelDialog.DeleteDialogCallbacks mCallbacks;
	private Activity mActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup happens in onActivityCreated, when getActivity() is non-null and the list view
		// exists, so the adapter can be built over the table's default cursor.
		mTable = (BlackListTable) App.getInstance().getDB()
				.getTableByName(BlackListTable.NAME);
		this.hideFooter();
		this.getListView().setAdapter(
				new RulesAdapter(getActivity(), mTable.getDefaultCursor()));
		this.getListView().setOnItemClickListener(this);
		mActivity = getActivity();

		mCallbacks = (DeleteCancelDialog.DeleteDialogCallbacks) mActivity;
	}

	@Override
	public void onPositive(String guid) {
		// The entry is deleted before the new cursor is queried, so the rebuilt list no longer
		// shows it. The old cursor is released before the adapter is replaced.
		mTable.deleteItemWithGuid(guid);
		if (getListView().getAdapter() != null) ((CursorAdapter) getListView().getAdapter()).changeCursor(null);
		this.getListView().setAdapter(
				new RulesAdapter(getActivity(), mTable.getDefaultCursor()));
		// The number just removed from the blacklist is passed to the inbox helper after the list
		// is rebuilt.
		Utils.NotSpam.addToInboxMessagesFrom(guid);
	}

	@Override
	public void onNegative(String guid) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row tag, which is the phone number, is used as both dialog arguments, and the same
		// number comes back as guid in onPositive.
		DeleteCancelDialog.newInstance((String) view.getTag(),
				(String) view.getTag(), this).show(this.getFragmentManager(),
				TAG_DIALOG);
	}

	private void refreshCursor() {
		RulesAdapter ra = new RulesAdapter(getActivity(),
				mTable.getDefaultCursor());
		this.setListAdapter(ra);
	}

	public class RulesAdapter extends CursorAdapter {
		public RulesAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView rRule = (TextView) view
					.findViewById(R.id.blacklist_row_blacklistphone);

			BlackListPhone blackListPhone = mTable.convertCursorToObject(cursor);
			rRule.setText(blackListPhone.mPhoneNumber);
			// This tag is the value onItemClick hands to the delete dialog.
			view.setTag(blackListPhone.mPhoneNumber);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater li = (LayoutInflater) App.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.rule_list_item, null);

			bindView(view, context, cursor);
			return view;
		}
	}
}
