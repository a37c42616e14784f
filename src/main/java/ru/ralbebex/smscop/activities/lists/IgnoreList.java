/*
 * Lists the ignored numbers from the ignore numbers table, built once in onActivityCreated. The
 * fragment is both the row-click listener and the delete-dialog callback. Tapping a row sends its
 * number, stored as the row tag, to a confirmation dialog. Confirming deletes that number,
 * releases the old cursor, installs an adapter over a fresh cursor and passes the number to
 * Utils.NotSpam.addToInboxMessagesFrom.
 */
package ru.ralbebex.smscop.activities.lists;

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
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumber;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumbersTable;

/**
 * This fragment displays the list of ignored numbers.
 */
public class IgnoreList extends ListViewWithFooter implements AdapterView.OnItemClickListener, DeleteCancelDialog.DeleteDialogCallbacks {
	private IgnoreNumbersTable mTable;
	/**
	 * This is the fragment-manager tag for the deletion dialog, built from IgnoreActivity's class
	 * name.
	 */
	private static final String TAG = IgnoreActivity.class.getName() + ".deletionDialog";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTable = (IgnoreNumbersTable) App.getInstance().getDB().getTableByName(IgnoreNumbersTable.NAME);
		this.hideFooter();
		// The adapter reads the table's default cursor, so an empty table simply gives an empty
		// list.
		this.getListView().setAdapter(new RulesAdapter(getActivity(), mTable.getDefaultCursor()));
		this.getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DeleteCancelDialog.newInstance((String)view.getTag(), (String)view.getTag(), this).show(getFragmentManager(), TAG);
	}

	@Override
	public void onPositive(String guid) {
		// Deleting before re-querying keeps the removed number out of the new cursor. The old
		// adapter's cursor is released before it is replaced.
		mTable.deleteItemWithGuid(guid);
		if (getListView().getAdapter() != null) ((CursorAdapter) getListView().getAdapter()).changeCursor(null);
		this.getListView().setAdapter(new RulesAdapter(getActivity(), mTable.getDefaultCursor()));
		// The number just removed from the ignore list is passed to the inbox helper.
		Utils.NotSpam.addToInboxMessagesFrom(guid);
	}

	@Override
	public void onNegative(String guid) {
		
	}
	
	private void refreshCursor() {
		RulesAdapter ra = new RulesAdapter(getActivity(), mTable.getDefaultCursor());
		this.setListAdapter(ra);
	}
	
	public class RulesAdapter extends CursorAdapter {
		public RulesAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView rRule = (TextView) view.findViewById(R.id.blacklist_row_blacklistphone);
			IgnoreNumber ignoreNumber = mTable.convertCursorToObject(cursor);
			rRule.setText(ignoreNumber.mPhoneNumber);
			// The phone number doubles as the row tag that onItemClick passes to the dialog.
			view.setTag(ignoreNumber.mPhoneNumber);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater li = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.rule_list_item, null);

			bindView(view, context, cursor);
			return view;
		}
	}
}
