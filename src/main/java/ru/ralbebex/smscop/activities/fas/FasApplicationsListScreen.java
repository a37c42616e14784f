/*
 * Activity that lists the entries of the FAS applications table. onCreate applies the theme, turns
 * on up navigation, sets the layout, and finds the list fragment and the table. The fragment and
 * table must be set here because onStart uses them. Each time the activity becomes visible,
 * onStart hides the list footer and builds a new adapter over a fresh default cursor. The adapter
 * shows each entry's number in a rule row.
 */
package ru.ralbebex.smscop.activities.fas;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.ListViewWithFooter;
import ru.ralbebex.smscop.tables.fas.FasApplicationsTable;
import ru.ralbebex.smscop.tables.fas.FasEntry;

public class FasApplicationsListScreen extends SherlockFragmentActivity {

	private static final String TAG = "";
	private FasApplicationsTable mTable;
	private ListViewWithFooter mView;

	/**
	 * The action bar's home/up item closes this screen; every other item is passed to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the layout inflates with it.
		this.setTheme(R.style.Theme_Tabber);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fas_applications);
		mView = (ListViewWithFooter) getSupportFragmentManager().findFragmentById(R.id.fas_applications_view);
		mTable = (FasApplicationsTable) App.getInstance().getDB().getTableByName(FasApplicationsTable.NAME);
		getSupportActionBar().setTitle(getString(R.string.title_screen_fas_applications));
	}

	@Override
	protected void onStart() {
		super.onStart();
		mView.hideFooter();
		refreshCursor();
	}

	private void refreshCursor() {
		final FasApplicationsAdapter ra = new FasApplicationsAdapter(this, mTable.getDefaultCursor());
		// CursorAdapter.changeCursor(null) closes the previous adapter's cursor, so repeated
		// onStart calls do not leave old cursors open.
		if (mView.getListView().getAdapter() != null) ((CursorAdapter) mView.getListView().getAdapter()).changeCursor(null);
		mView.getListView().setAdapter(ra);
	}

	/**
	 * The adapter for list items.
	 */
	public class FasApplicationsAdapter extends CursorAdapter {
		public FasApplicationsAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The rule row layout reuses the blacklist phone text view, which here shows the
			// entry's number.
			TextView rRule = (TextView) view.findViewById(R.id.blacklist_row_blacklistphone);
			FasEntry fasEntry = mTable.convertCursorToObject(cursor);
			rRule.setText(fasEntry.getNumber());
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Rows are inflated without a parent and filled at once through bindView.
			View view = ((LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.rule_list_item, null);
			bindView(view, context, cursor);
			return view;
		}
	}
}
