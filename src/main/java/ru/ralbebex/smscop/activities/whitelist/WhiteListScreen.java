/*
 * Shows the whitelisted phone numbers in a list backed by a database cursor. The user adds a
 * number through an input dialog opened from the action bar, and removes one by tapping its row
 * and confirming in a delete dialog. The table object is looked up once in onCreate and then
 * reused by the adapter. refreshCursor rebuilds the adapter from a fresh default cursor on every
 * start, insert and delete, so the list follows the table. Each row carries its phone number as a
 * view tag, and the click handler reads that tag back.
 */
package ru.ralbebex.smscop.activities.whitelist;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.dialogs.AddDialog;
import ru.ralbebex.smscop.dialogs.DeleteCancelDialog;
import ru.ralbebex.smscop.tables.whitelist.WhiteNumber;
import ru.ralbebex.smscop.tables.whitelist.WhiteNumbersTable;

public class WhiteListScreen extends SherlockFragmentActivity implements AddDialog.AddDialogCallbacks, AdapterView.OnItemClickListener {

    private ListView mListView;
    private WhiteNumbersTable mTable;
    private static final String TAG = "";
    /**
     * Fragment-manager tags for the two dialogs, prefixed with the class name so they do not
     * collide with dialog tags used by other screens.
     */
    private static final String ADD_DIALOG = WhiteListScreen.class.getName() + ".ADD_DIALOG";
    private static final String TAG_DIALOG_DELETE = WhiteListScreen.class.getName() + ".DELETE_DIALOG";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes the screen. The add item opens the input dialog with this activity as its
        // callback target.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_whitelist_add:
                AddDialog addDialog = AddDialog.newInstance(getString(R.string.dialog_add_white_list_title), this);
                addDialog.show(getSupportFragmentManager(), ADD_DIALOG);
                // This case breaks instead of returning true, so the event still reaches the
                // superclass handler after the dialog is shown.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.white_list, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the layout is
        // inflated with this theme.
        setTheme(R.style.Theme_Tabber);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.screen_whitelist);
        mListView = (ListView) findViewById(android.R.id.list);
        // mTable must be assigned before onStart runs, because refreshCursor and the adapter's
        // bindView both read it.
        mTable = (WhiteNumbersTable) App.getInstance().getDB().getTableByName(WhiteNumbersTable.NAME);

        getSupportActionBar().setTitle(getString(R.string.title_white_list));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilding the cursor on each start picks up changes made to the table while the screen
        // was stopped.
        refreshCursor();
        mListView.setOnItemClickListener(this);
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onPositive(String number) {
        // Empty input adds nothing. Any other text is stored exactly as typed.
        if (!number.equals("")) {
            WhiteNumbersTable wnt = (WhiteNumbersTable) App.getInstance().getDB().getTableByName(WhiteNumbersTable.NAME);
            wnt.addObject(new WhiteNumber(number));
            refreshCursor();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row tag (its phone number, set in bindView) is passed as both arguments and comes
        // back as the guid given to deleteItemWithGuid, so deletion is keyed by the number text
        // itself.
        DeleteCancelDialog deleteCancelDialog = DeleteCancelDialog.newInstance((String) view.getTag(), (String) view.getTag(), new DeleteCancelDialog.DeleteDialogCallbacks() {
            @Override
            public void onPositive(String guid) {
                WhiteNumbersTable wnt = (WhiteNumbersTable) App.getInstance().getDB().getTableByName(WhiteNumbersTable.NAME);
                wnt.deleteItemWithGuid(guid);
                refreshCursor();
            }

            @Override
            public void onNegative(String guid) {}
        });
        deleteCancelDialog.show(getSupportFragmentManager(), TAG_DIALOG_DELETE);
    }

    private void refreshCursor() {
        WhiteNumbersAdapter adapter = new WhiteNumbersAdapter(this, mTable.getDefaultCursor());
        // Calling changeCursor(null) on the old adapter closes its cursor before the new adapter
        // replaces it. On the first call there is no adapter yet, so the step is skipped.
        if (mListView.getAdapter() != null) ((CursorAdapter) mListView.getAdapter()).changeCursor(null);
        mListView.setAdapter(adapter);
    }

    /**
     * Maps each cursor row to a rule_list_item view, using the outer activity's mTable to convert
     * the row into a WhiteNumber.
     */
    public class WhiteNumbersAdapter extends CursorAdapter {

        public WhiteNumbersAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            TextView rRule = (TextView) view.findViewById(R.id.blacklist_row_blacklistphone);
            WhiteNumber whiteNumber = mTable.convertCursorToObject(cursor);
            rRule.setText(whiteNumber.mPhoneNumber);

            // onItemClick reads this tag back to choose which number to delete.
            view.setTag(whiteNumber.mPhoneNumber);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflates a fresh row view with no parent and binds it right away.
            View view = ((LayoutInflater) App.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rule_list_item, null);
            bindView(view, context, cursor);
            return view;
        }
    }
}
