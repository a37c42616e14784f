/*
 * Shows the stored keywords in a list. The user can add a keyword through an input dialog, or tap
 * a row and confirm to remove it. The list fragment comes from the layout, and the keywords table
 * is looked up once in onCreate. onStart, and every add or delete, rebuild the list adapter over a
 * fresh cursor from that table. Each row carries its keyword text as its view tag; that text goes
 * to the delete dialog and comes back as the key to delete. Screen views are reported to analytics
 * between onStart and onStop.
 */
package ru.ralbebex.smscop.activities.keywords;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.ListViewWithFooter;
import ru.ralbebex.smscop.dialogs.AddDialog;
import ru.ralbebex.smscop.dialogs.DeleteCancelDialog;
import ru.ralbebex.smscop.tables.keywords.Keyword;
import ru.ralbebex.smscop.tables.keywords.KeywordsTable;

/**
 * This activity is used for managing keywords.
 */
public class KeywordsScreen extends SherlockFragmentActivity implements
		AddDialog.AddDialogCallbacks, AdapterView.OnItemClickListener {
	private static final String TAG = "";
	private static final String ADD_DIALOG = KeywordsScreen.class.getName()
			+ ".ADD_DIALOG";

	private static final String TAG_DIALOG_DELETE = KeywordsScreen.class
			.getName() + ".DELETE_DIALOG";

	private ListViewWithFooter mView;
	private KeywordsTable mTable;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is the up arrow enabled in onCreate, and it closes the screen. The add item opens
		// the input dialog, whose text comes back through onPositive below.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		case R.id.menu_keywords_add:
			String title = getString(R.string.dialog_add_keywords_tittle);

			AddDialog addDialog = AddDialog.newInstance(title, this);

			addDialog.show(getSupportFragmentManager(), ADD_DIALOG);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.keywords_menu, menu);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView, so the inflated layout uses it.
		this.setTheme(R.style.Theme_Tabber);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fas_applications);
		// The list is a fragment declared in the layout, so it can only be found after
		// setContentView has inflated it.
		mView = (ListViewWithFooter) getSupportFragmentManager()
				.findFragmentById(R.id.fas_applications_view);
		mTable = (KeywordsTable) App.getInstance().getDB()
				.getTableByName(KeywordsTable.NAME);
		bar.setTitle(getString(R.string.title_screen_keywords));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate, so mView and mTable are already set. Refreshing here
		// reloads the list each time the screen becomes visible.
		mView.hideFooter();

		refreshCursor();

		mView.getListView().setOnItemClickListener(this);

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onPositive(String keyword) {
		// Empty input is dropped, so no blank keyword is stored and the list is not reloaded.
		if (!keyword.equals("")) {
			KeywordsTable kwt = (KeywordsTable) App.getInstance().getDB()
					.getTableByName(KeywordsTable.NAME);
			kwt.addObject(new Keyword(keyword));
			refreshCursor();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// These callbacks capture the activity, so a confirmed delete removes the keyword by its
		// key and reloads the list; cancelling does nothing.
		DeleteCancelDialog.DeleteDialogCallbacks deleteDialogCallbacks = new DeleteCancelDialog.DeleteDialogCallbacks() {

			@Override
			public void onPositive(String guid) {
				KeywordsTable kwt = (KeywordsTable) App.getInstance().getDB()
						.getTableByName(KeywordsTable.NAME);
				kwt.deleteItemWithGuid(guid);
				refreshCursor();
			}

			@Override
			public void onNegative(String guid) {
			}
		};

		// The row tag set in bindView is the keyword text. It is passed as both dialog arguments
		// and comes back as guid in onPositive.
		DeleteCancelDialog deleteCancelDialog = DeleteCancelDialog.newInstance(
				(String) view.getTag(), (String) view.getTag(),
				deleteDialogCallbacks);
		deleteCancelDialog.show(getSupportFragmentManager(), TAG_DIALOG_DELETE);
	}

	/**
	 * This replaces the adapter with a new one over a fresh cursor rather than swapping the
	 * cursor, and closes the old adapter's cursor.
	 */
	private void refreshCursor() {
		KeywordsAdapter ra = new KeywordsAdapter(this,
				mTable.getDefaultCursor());
		// This check matters on the first call from onStart, when the list has no adapter yet;
		// later calls release the previous adapter's cursor.
		if (mView.getListView().getAdapter() != null) ((CursorAdapter) mView.getListView().getAdapter()).changeCursor(null);
		mView.getListView().setAdapter(ra);
	}

	public class KeywordsAdapter extends CursorAdapter {

		public KeywordsAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView rRule = (TextView) view
					.findViewById(R.id.blacklist_row_blacklistphone);

			// Each cursor row is converted through the table. The keyword text becomes both the
			// row label and the tag that onItemClick reads.
			Keyword keyword = mTable.convertCursorToObject(cursor);
			rRule.setText(keyword.getKeyword());
			view.setTag(keyword.getKeyword());
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater li = (LayoutInflater) App.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated without a parent and filled at once by bindView, so a new view
			// already shows its keyword.
			View view = li.inflate(R.layout.rule_list_item, null);

			bindView(view, context, cursor);
			return view;
		}
	}
}
