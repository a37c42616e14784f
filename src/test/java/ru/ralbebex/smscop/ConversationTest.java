/*
 * Robolectric tests that drive the three conversation screens (an inbox thread, a suspicious
 * sender and a blocked sender) through their option menus, against the local server and SMS
 * provider that Host sets up. They then check the app's tables, the phone's inbox and what the
 * server received. Each test creates a Host before any activity, because Host points the profile
 * URL at a new server and registers the SMS provider the screens query. Tests that need an action
 * to run on the first click switch that screen's hint flag off. Tests that keep it on check that
 * the first click only shows the hints and that a second click acts. Results are waited for with
 * Host.await, since the actions finish outside the test's own call.
 */
package ru.ralbebex.smscop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import ru.ralbebex.smscop.activities.main.Utils;
import ru.ralbebex.smscop.activities.main.inbox.InboxConversationScreen;
import ru.ralbebex.smscop.activities.main.spam.SpamListConversation;
import ru.ralbebex.smscop.activities.main.suspicious.SuspiciousConversationActivity;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessage;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumber;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessage;
import ru.ralbebex.smscop.tables.unreadsmsspam.UnreadNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    /**
     * One number serves as the SMS address, the GUID for table lookups and the value matched
     * against mSender.
     */
    private static final String SPAMMER = "+79035550011";

    /** Opens the thread of the spammer's two inbox messages, as a tap in the inbox tab does. */
    private static InboxConversationScreen inboxThread(Host host) {
        // The URI of the first insert is used to read the thread_id the provider assigned; the
        // screen needs that id as its conversation id. The second message is dated later, at 2000
        // against 1000.
        Uri uri = host.sms(SPAMMER, "Приз", 1000L);
        host.sms(SPAMMER, "Приз ждёт", 2000L);
        Cursor cursor = Host.app().getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String thread = cursor.getString(cursor.getColumnIndex("thread_id"));
        cursor.close();
        // Number and name are passed as arrays, the name array empty, and the number doubles as
        // the title.
        Intent intent = new Intent(Host.app(), InboxConversationScreen.class)
                .putExtra(InboxConversationScreen.KEY_CONVERSATION_ID, thread)
                .putExtra(InboxConversationScreen.KEY_SPAMER_NUMBER, new String[]{SPAMMER})
                .putExtra(InboxConversationScreen.KEY_SPAMER_NAME, new String[0])
                .putExtra(InboxConversationScreen.KEY_TITLE, SPAMMER);
        // setup() takes the activity through create, start and resume, so its fragments and lists
        // exist when the test reads them.
        return Robolectric.buildActivity(InboxConversationScreen.class, intent).setup().get();
    }

    /**
     * Takes a plain Activity and casts it to the support FragmentActivity, because the list lives
     * in a support fragment found by its id.
     */
    private static ListView list(android.app.Activity activity, int fragmentId) {
        return (ListView) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(fragmentId).getView().findViewById(android.R.id.list);
    }

    @Test
    public void anInboxThreadShowsItsMessagesMarksThemReadAndTeachesTheMenuFirst() throws Exception {
        Host host = new Host();
        InboxConversationScreen thread = inboxThread(host);
        ListView messages = list(thread, R.id.inbox_conversation);
        // Both messages of the thread appear, and the older one is expected in the first row.
        assertEquals(2, messages.getCount());
        assertEquals("Приз", Host.text(Host.row(messages, 0), R.id.message_body));
        assertFalse(Host.text(Host.row(messages, 0), R.id.message_date).isEmpty());
        // Counts unread inbox messages and waits until none is left, rather than checking once.
        Host.await(() -> Host.inbox("read = 0") == 0);

        // With HINT_INBOX still on, the first spam click shows the hint tour instead of acting.
        // The activity stays open, at least three hints are tapped, and the flag is off
        // afterwards, so the second click acts and finishes the screen.
        Host.clickMenu(thread, R.id.menu_inbox_spam);
        assertFalse(thread.isFinishing());
        assertTrue(Host.tapHints(thread) >= 3);
        assertFalse(Storage.HINT_INBOX.isOn(thread));
        Host.clickMenu(thread, R.id.menu_inbox_spam);
        Host.await(thread::isFinishing);
    }

    @Test
    public void anInboxThreadWithoutANumberOffersNoSenderAction() throws Exception {
        // The Host is still needed because opening the screen queries the SMS provider.
        new Host();
        Intent intent = new Intent(Host.app(), InboxConversationScreen.class)
                .putExtra(InboxConversationScreen.KEY_SPAMER_NUMBER, new String[0]);
        InboxConversationScreen thread = Robolectric.buildActivity(InboxConversationScreen.class, intent).setup().get();
        RoboMenu menu = new RoboMenu(thread);
        // The menu is built directly, without a click, because the test only checks which items
        // exist when the number array is empty.
        thread.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        assertNull(menu.findItem(R.id.menu_inbox_ignore));
        assertNull(menu.findItem(R.id.menu_inbox_fas));
    }

    @Test
    public void spamFromTheInboxBlacklistsBlocksDeletesAndReports() throws Exception {
        Host host = new Host();
        // Turning the hint flag off lets the first menu click act at once.
        Storage.HINT_INBOX.set(Host.app(), false);
        InboxConversationScreen thread = inboxThread(host);
        Host.clickMenu(thread, R.id.menu_inbox_spam);
        Host.await(thread::isFinishing);

        // Spam from the inbox blacklists the number, moves both messages to the blocked table,
        // empties the inbox and adds the number to the server's banlist.
        assertNotNull(Tables.blacklist().getObjectByGUID(SPAMMER));
        assertEquals(2, Tables.blocked().getObjectsWithValue("mSender", SPAMMER).size());
        assertEquals(0, Host.inbox(null));
        assertTrue(host.server.banlist.contains(SPAMMER));
    }

    @Test
    public void ignoreFromTheInboxListsTheNumberAndBlocksItsThread() throws Exception {
        Host host = new Host();
        Storage.HINT_INBOX.set(Host.app(), false);
        InboxConversationScreen thread = inboxThread(host);
        Host.clickMenu(thread, R.id.menu_inbox_ignore);
        Host.await(thread::isFinishing);

        assertNotNull(Tables.ignore().getObjectByGUID(SPAMMER));
        assertEquals(2, Tables.blocked().getObjectsWithValue("mSender", SPAMMER).size());
        assertEquals(0, Host.inbox(null));
        // Ignore blocks the thread just as spam does, but the server's banlist stays empty, so
        // nothing is reported.
        assertTrue(host.server.banlist.isEmpty());
    }

    @Test
    public void fasFromTheInboxAsksForTheProfileThenApplies() throws Exception {
        Host host = new Host();
        Storage.HINT_INBOX.set(Host.app(), false);
        InboxConversationScreen thread = inboxThread(host);
        Host.clickMenu(thread, R.id.menu_inbox_fas);
        // An always-true condition idles the main looper once, so that the profile form the click
        // posted is showing.
        Host.await(() -> true);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // The two arrays are parallel: typed[i] goes into the field fields[i].
        String[] typed = {"Пётр", "Петрович", "Петров", "petr@mail.ru", "Москва", "79161234567"};
        int[] fields = {R.id.settings_first_name, R.id.settings_middle_name, R.id.settings_last_name,
                R.id.settings_email, R.id.settings_address, R.id.settings_phonenumber};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(typed[i]);
        }
        // The positive button saves the profile first; the name checked below proves it, and only
        // then does FAS apply to the thread.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(thread::isFinishing);

        assertEquals("Пётр", UserInfoStorage.getProperty(thread, UserInfoStorage.NAME));
        assertNotNull(Tables.fas().getObjectByGUID(SPAMMER));
        assertNotNull(Tables.blacklist().getObjectByGUID(SPAMMER));
        assertEquals(2, Tables.blocked().getObjectsWithValue("mSender", SPAMMER).size());
        assertEquals(0, Host.inbox(null));
        // Waits for a kept contract with ActionId 4, the id HttpRequestsTest sees kept after
        // REPORT_FAS.report.
        Host.await(() -> host.keptActions().contains(4));
    }

    private static SuspiciousConversationActivity suspicious() {
        // Two suspicious rows from the sender, dated 1000 and 2000, make up the conversation the
        // screen lists.
        Tables.suspicious().addObject(new SuspiciousMessage(SPAMMER, "Займ", SPAMMER, 1000L));
        Tables.suspicious().addObject(new SuspiciousMessage(SPAMMER, "Займ снова", SPAMMER, 2000L));
        Intent intent = new Intent(Host.app(), SuspiciousConversationActivity.class)
                .putExtra(SuspiciousConversationActivity.KEY_SUSPICIOUS_NUMBER, SPAMMER);
        return Robolectric.buildActivity(SuspiciousConversationActivity.class, intent).setup().get();
    }

    @Test
    public void notSpamFromSuspiciousReturnsTheMessagesAndWhiteListsAfterTheTour() throws Exception {
        new Host();
        SuspiciousConversationActivity sender = suspicious();
        assertEquals(2, list(sender, R.id.spamlist_conversation).getCount());
        Host.clickMenu(sender, R.id.menu_suspicious_not_spam);
        // With HINT_SUSP on, the first not-spam click shows at least two hints and keeps the
        // screen open; the second click acts.
        assertFalse(sender.isFinishing());
        assertTrue(Host.tapHints(sender) >= 2);
        Host.clickMenu(sender, R.id.menu_suspicious_not_spam);
        Host.await(sender::isFinishing);

        // The selection quotes the number, because it starts with "+" and is compared as text.
        assertEquals(2, Host.inbox("address = '" + SPAMMER + "'"));
        // The table gives null, not an empty list, once the sender has no rows left.
        assertNull(Tables.suspicious().getObjectsWithValue("mSender", SPAMMER));
        assertNotNull(Tables.white().getObjectByGUID(SPAMMER));
    }

    @Test
    public void spamFromSuspiciousReportsAndBlocks() throws Exception {
        Host host = new Host();
        Storage.HINT_SUSP.set(Host.app(), false);
        SuspiciousConversationActivity sender = suspicious();
        Host.clickMenu(sender, R.id.menu_suspicious_spam);
        Host.await(sender::isFinishing);

        // Spam from a suspicious sender reports the number, so the server's banlist gains it, and
        // moves its messages to the blocked table.
        assertTrue(host.server.banlist.contains(SPAMMER));
        assertEquals(2, Tables.blocked().getObjectsWithValue("mSender", SPAMMER).size());
        assertNull(Tables.suspicious().getObjectsWithValue("mSender", SPAMMER));
    }

    private static SpamListConversation blocked() {
        // A blocked sender is set up with a blacklist entry, two blocked messages and an unread
        // mark. Opening the screen is expected to clear that mark.
        Tables.blacklist().addObject(new BlackListPhone(SPAMMER));
        Tables.blocked().addObject(new BlockedMessage(SPAMMER, "Приз", SPAMMER, 1000L));
        Tables.blocked().addObject(new BlockedMessage(SPAMMER, "Приз ждёт", SPAMMER, 2000L));
        Tables.unread().addObject(new UnreadNumber(SPAMMER));
        Intent intent = new Intent(Host.app(), SpamListConversation.class).putExtra(SpamListConversation.KEY_SPAMER_NUMBER, SPAMMER);
        return Robolectric.buildActivity(SpamListConversation.class, intent).setup().get();
    }

    @Test
    public void aBlockedSenderClearsItsNewMarkAndIgnoreLeavesTheMenuAfterTheTour() throws Exception {
        new Host();
        SpamListConversation sender = blocked();
        assertNull(Tables.unread().getObjectByGUID(SPAMMER));
        assertEquals(2, list(sender, R.id.spamlist_conversation).getCount());
        // The tour starts on opening, without any menu click, and ends with HINT_SPAM off.
        assertTrue(Host.tapHints(sender) >= 3);
        assertFalse(Storage.HINT_SPAM.isOn(sender));

        Host.clickMenu(sender, R.id.menu_spam_ignore);
        // The first wait is for the ignore entry; the second idles the looper once more so the
        // menu change has run before the menu is rebuilt.
        Host.await(() -> Tables.ignore().getObjectByGUID(SPAMMER) != null);
        Host.await(() -> true);
        RoboMenu menu = new RoboMenu(sender);
        sender.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        assertNotNull(menu.findItem(R.id.menu_spam_fas));
        // After ignore the menu drops the ignore item but keeps FAS, and the screen stays open.
        assertNull(menu.findItem(R.id.menu_spam_ignore));
        assertFalse(sender.isFinishing());
    }

    @Test
    public void notSpamFromBlockedReportsReturnsUnblacklistsAndWhiteLists() throws Exception {
        Host host = new Host();
        Storage.HINT_SPAM.set(Host.app(), false);
        // The server's banlist is seeded first, so the test can see the not-spam report take the
        // number off it.
        host.server.banlist.add(SPAMMER);
        SpamListConversation sender = blocked();
        // The newest blocked message, dated 2000, is expected first in the list the not-spam
        // report sends.
        assertEquals("Приз ждёт", Utils.NotSpam.getListOfMessages(SPAMMER).get(0).Body);
        Host.clickMenu(sender, R.id.menu_spam_not_spam);
        Host.await(sender::isFinishing);

        assertFalse(host.server.banlist.contains(SPAMMER));
        // Not spam returns both messages to the inbox, clears the blocked table and the blacklist
        // entry, and white-lists the number.
        assertEquals(2, Host.inbox("address = '" + SPAMMER + "'"));
        assertNull(Tables.blocked().getObjectsWithValue("mSender", SPAMMER));
        assertNull(Tables.blacklist().getObjectByGUID(SPAMMER));
        assertNotNull(Tables.white().getObjectByGUID(SPAMMER));
    }

    /** An SMS store that refuses writes, as without the SMS write right. */
    public static class RefusingPhone extends host.PhoneStore {
        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Every insert into this provider fails, as it does on a phone without the right to
            // write SMS.
            throw new SecurityException("no WRITE_SMS");
        }
    }

    @Test
    public void notSpamKeepsTheBlockedMessagesWhenTheInboxRefusesThem() throws Exception {
        new Host();
        // Registering this provider for "sms" after Host replaces Host's provider, so returning
        // messages to the inbox fails.
        Robolectric.setupContentProvider(RefusingPhone.class, "sms");
        Storage.HINT_SPAM.set(Host.app(), false);
        SpamListConversation sender = blocked();
        Host.clickMenu(sender, R.id.menu_spam_not_spam);
        Host.await(sender::isFinishing);
        // When the inbox refuses the messages, the screen still finishes, but the blocked messages
        // and the blacklist entry stay.
        assertEquals(2, Tables.blocked().getObjectsWithValue("mSender", SPAMMER).size());
        assertNotNull(Tables.blacklist().getObjectByGUID(SPAMMER));
    }

    @Test
    public void fasFromBlockedAppliesWithAllItsMessages() throws Exception {
        Host host = new Host();
        Storage.HINT_SPAM.set(Host.app(), false);
        // With the profile already filled in, FAS applies straight away and shows no form.
        Host.fillProfile();
        SpamListConversation sender = blocked();
        Host.clickMenu(sender, R.id.menu_spam_fas);
        Host.await(sender::isFinishing);

        assertNotNull(Tables.fas().getObjectByGUID(SPAMMER));
        Host.await(() -> host.keptActions().contains(4));
        // The FAS contract is the first one the server keeps in this test, and it carries both of
        // the sender's messages.
        assertEquals(2, host.server.kept.get(0).getAsJsonArray("SpamSms").size());
    }

    @Test
    public void fasFromBlockedWithoutAProfileShowsTheForm() throws Exception {
        new Host();
        Storage.HINT_SPAM.set(Host.app(), false);
        SpamListConversation sender = blocked();
        Host.clickMenu(sender, R.id.menu_spam_fas);
        Host.await(() -> true);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without a profile the FAS click shows the form, and nothing is applied yet.
        assertNotNull(form.findViewById(R.id.settings_email));
        assertNull(Tables.fas().getObjectByGUID(SPAMMER));

        // Cancelling the form leaves the screen open and its menu still offers not spam.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.await(() -> true);
        RoboMenu menu = new RoboMenu(sender);
        sender.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        assertNotNull(menu.findItem(R.id.menu_spam_not_spam));
    }

    @Test
    public void deleteRemovesTheSendersBlockedMessages() throws Exception {
        new Host();
        Storage.HINT_SPAM.set(Host.app(), false);
        SpamListConversation sender = blocked();
        Host.clickMenu(sender, R.id.menu_spam_delete);
        Host.await(sender::isFinishing);
        // Delete leaves no blocked rows for the sender, so the table gives null.
        assertNull(Tables.blocked().getObjectsWithValue("mSender", SPAMMER));
    }
}
