/*
 * Robolectric tests for the spammers, ignore, keywords, white-list and FAS list screens. Each test
 * builds a screen and drives its menu's add dialog through add and a row's delete dialog through
 * delete. It then checks both the Tables store and the on-screen ListView count. Each test
 * constructs a Host before touching any table or screen. blockedMessage seeds one blocked message
 * from SPAMMER, which lets the tests check what deleting a number does to the blocked table and
 * the inbox.
 */
package ru.ralbebex.smscop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.ralbebex.smscop.activities.fas.FasApplicationsListScreen;
import ru.ralbebex.smscop.activities.keywords.KeywordsScreen;
import ru.ralbebex.smscop.activities.lists.IgnoreActivity;
import ru.ralbebex.smscop.activities.lists.SpammersActivity;
import ru.ralbebex.smscop.activities.whitelist.WhiteListScreen;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessage;
import ru.ralbebex.smscop.tables.fas.FasEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * One sender reused for the seeded blacklist, blocked and ignore entries, so lookups by GUID
     * or by mSender find what was added.
     */
    private static final String SPAMMER = "+79035550011";

    /**
     * The cast assumes the screen's layout has a ListView under the standard android.R.id.list id;
     * if not, findViewById gives null and every caller that reads the count fails.
     */
    private static ListView list(Activity activity) throws InterruptedException {
        Host.await(() -> true);
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** Add in the menu, the text typed into the dialog, then its Add button. */
    private static void add(Activity activity, int addItem, String typed) throws InterruptedException {
        Host.clickMenu(activity, addItem);
        Host.await(() -> true);
        // Takes the most recently shown dialog, so the menu click must have opened a new
        // AlertDialog; otherwise the dialog left from an earlier add would be filled in again.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_add_inputfield)).setText(typed);
        // Tests pass an empty string here to check that blank input is not stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> true);
    }

    /** A tap on the row, then Delete in the dialog. */
    private static void delete(Activity activity, int row) throws InterruptedException {
        Host.tap(list(activity), row);
        Host.await(() -> true);
        // Item 0 of the row's dialog is taken to be Delete; if the dialog's item order changes,
        // this clicks a different action.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Host.await(() -> true);
    }

    private static void blockedMessage() {
        // The deletion tests expect this message to leave the blocked table and come back as one
        // inbox message once its sender is removed from a list.
        Tables.blocked().addObject(new BlockedMessage(SPAMMER, "Приз", SPAMMER, 1000L));
    }

    @Test
    public void theSpammerListAddsAndDeletesNumbers() throws Exception {
        new Host();
        Tables.blacklist().addObject(new BlackListPhone(SPAMMER));
        blockedMessage();
        SpammersActivity screen = Robolectric.buildActivity(SpammersActivity.class).setup().get();
        // The title carries the blacklist size in brackets, so the one seeded number gives [1].
        assertEquals("Спамеры [1]", screen.getSupportActionBar().getTitle());
        // An empty entry must leave the count at 1, the seeded number alone.
        add(screen, R.id.menu_blacklist_add, "");
        assertEquals(1, Tables.blacklist().getCount());
        add(screen, R.id.menu_blacklist_add, "+79035550022");
        // The count is awaited rather than asserted, because the second row may appear only after
        // the add has been processed.
        Host.await(() -> ((ListView) screen.findViewById(android.R.id.list)).getCount() == 2);

        // Row order is not fixed, so the row to delete is picked by its text: row 0 if it shows
        // SPAMMER, otherwise row 1.
        int row = Host.text(Host.row(list(screen), 0), R.id.blacklist_row_blacklistphone).equals(SPAMMER) ? 0 : 1;
        delete(screen, row);
        assertNull(Tables.blacklist().getObjectByGUID(SPAMMER));
        assertEquals(1, list(screen).getCount());
        // Removing a blacklisted number is expected to move its blocked message back: one inbox
        // message and no blocked rows left for that sender.
        assertEquals(1, Host.inbox(null));
        assertNull(Tables.blocked().getObjectsWithValue("mSender", SPAMMER));
    }

    @Test
    public void theAddDialogStillAddsAfterTheScreenIsRecreated() throws Exception {
        new Host();
        ActivityController<SpammersActivity> controller = Robolectric.buildActivity(SpammersActivity.class).setup();
        Host.clickMenu(controller.get(), R.id.menu_blacklist_add);
        Host.await(() -> true);
        // recreate destroys and rebuilds the activity while the add dialog is open; the dialog
        // found afterwards must still write to the blacklist.
        controller.recreate();
        Host.await(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_add_inputfield)).setText(SPAMMER);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Awaited since the insert may land after the click returns.
        Host.await(() -> Tables.blacklist().getObjectByGUID(SPAMMER) != null);
    }

    @Test
    public void theIgnoreListAddsAndDeletesNumbers() throws Exception {
        new Host();
        IgnoreActivity screen = Robolectric.buildActivity(IgnoreActivity.class).setup().get();
        add(screen, R.id.menu_blacklist_add, "");
        // Blank input is rejected, so the ignore table stays empty.
        assertEquals(0, Tables.ignore().getCount());
        add(screen, R.id.menu_blacklist_add, SPAMMER);
        assertNotNull(Tables.ignore().getObjectByGUID(SPAMMER));
        Host.await(() -> ((ListView) screen.findViewById(android.R.id.list)).getCount() == 1);

        // The blocked message is seeded only after the number is ignored; deleting the ignore
        // entry must still return it to the inbox.
        blockedMessage();
        delete(screen, 0);
        assertNull(Tables.ignore().getObjectByGUID(SPAMMER));
        assertEquals(0, list(screen).getCount());
        assertEquals(1, Host.inbox(null));
    }

    @Test
    public void keywordsAreAddedAndDeleted() throws Exception {
        new Host();
        KeywordsScreen screen = Robolectric.buildActivity(KeywordsScreen.class).setup().get();
        add(screen, R.id.menu_keywords_add, "");
        assertEquals(0, list(screen).getCount());
        add(screen, R.id.menu_keywords_add, "приз");
        // Keyword rows are read through the blacklist row's text id, so this screen reuses that
        // row layout.
        assertEquals("приз", Host.text(Host.row(list(screen), 0), R.id.blacklist_row_blacklistphone));
        delete(screen, 0);
        assertEquals(0, Tables.keywords().getCount());
        assertEquals(0, list(screen).getCount());
    }

    @Test
    public void theWhiteListAddsAndDeletesNumbers() throws Exception {
        new Host();
        WhiteListScreen screen = Robolectric.buildActivity(WhiteListScreen.class).setup().get();
        add(screen, R.id.menu_whitelist_add, "");
        assertEquals(0, list(screen).getCount());
        add(screen, R.id.menu_whitelist_add, SPAMMER);
        assertNotNull(Tables.white().getObjectByGUID(SPAMMER));
        assertEquals(1, list(screen).getCount());
        delete(screen, 0);
        assertNull(Tables.white().getObjectByGUID(SPAMMER));
        assertEquals(0, list(screen).getCount());
    }

    @Test
    public void theFasListShowsTheNumbersSentToFas() throws Exception {
        new Host();
        // Seeded before the screen is built, so the screen only has to show what is already
        // stored.
        Tables.fas().addObject(new FasEntry(SPAMMER));
        SherlockFragmentActivity screen = Robolectric.buildActivity(FasApplicationsListScreen.class).setup().get();
        assertEquals(SPAMMER, Host.text(Host.row(list(screen), 0), R.id.blacklist_row_blacklistphone));
        assertEquals(1, list(screen).getCount());
    }
}
