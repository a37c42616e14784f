/*
 * Robolectric tests of MainScreen's three ViewPager tabs (inbox, suspicious, blocked), its options
 * menu and its settings fragment. The tab helper builds MainScreen lazily and keeps it in main, so
 * each test calls tab before using main or nextActivity. Tests seed data through Host and Tables,
 * open a tab, and check row texts and the new and FAS markers. They check the intents started by
 * taps and menu items through the activity's Robolectric shadow.
 */
package ru.ralbebex.smscop;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.ralbebex.smscop.activities.fas.FasApplicationsListScreen;
import ru.ralbebex.smscop.activities.keywords.KeywordsScreen;
import ru.ralbebex.smscop.activities.lists.IgnoreActivity;
import ru.ralbebex.smscop.activities.lists.SpammersActivity;
import ru.ralbebex.smscop.activities.main.MainScreen;
import ru.ralbebex.smscop.activities.main.inbox.InboxConversationScreen;
import ru.ralbebex.smscop.activities.main.settings.SettingsFragment;
import ru.ralbebex.smscop.activities.main.spam.SpamListConversation;
import ru.ralbebex.smscop.activities.main.suspicious.SuspiciousConversationActivity;
import ru.ralbebex.smscop.activities.whitelist.WhiteListScreen;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.service.ForegroundService;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessage;
import ru.ralbebex.smscop.tables.fas.FasEntry;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessage;
import ru.ralbebex.smscop.tables.unreadsmsspam.UnreadNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Null until tab first runs; JUnit creates a new test-class instance for every test, so it
     * never carries over between tests.
     */
    private MainScreen main;

    /**
     * Switches page without smooth scrolling so the page is selected at once. It then reads the
     * list from the fragment the adapter returns for that position, which assumes a
     * FragmentPagerAdapter and a fragment whose view already exists.
     */
    private ListView tab(int position) throws InterruptedException {
        if (main == null) {
            main = Robolectric.buildActivity(MainScreen.class).setup().get();
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.mainScreen_viewPager);
        pager.setCurrentItem(position, false);
        Host.await(() -> true);
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(android.R.id.list);
    }

    /**
     * Each call takes the next queued started-activity intent; with none queued the shadow returns
     * null and getComponent throws.
     */
    private String nextActivity() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMenuSwitchesTheFilterAndOpensSettingsAndTheLists() throws Exception {
        new Host();
        // One increment before the screen opens; the assert below expects MainScreen to have reset
        // the blocked count to 0 by the time the tab is shown.
        UserInfoStorage.incrementMessagesCounter();
        tab(0);
        ViewPager pager = (ViewPager) main.findViewById(R.id.mainScreen_viewPager);
        assertEquals("Входящие", pager.getAdapter().getPageTitle(0));
        assertEquals("Подозрительные", pager.getAdapter().getPageTitle(1));
        assertEquals("Заблокированные", pager.getAdapter().getPageTitle(2));
        assertEquals(0, UserInfoStorage.getBlockedMessages());
        // Opening the screen starts ForegroundService.
        assertEquals(ForegroundService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        // The filter item toggles. The first click stores the filter as off and broadcasts
        // STOP_SERVICE; the second stores it as on and starts the service again.
        Host.clickMenu(main, R.id.menu_main_filter);
        assertFalse(Storage.FILTER_ON_OFF.isOn(main));
        Intent last = null;
        // Only the last broadcast is kept, the one sent by the filter click.
        for (Intent broadcast : shadowOf(Host.app()).getBroadcastIntents()) {
            last = broadcast;
        }
        assertEquals(ForegroundService.STOP_SERVICE, last.getAction());
        Host.clickMenu(main, R.id.menu_main_filter);
        assertTrue(Storage.FILTER_ON_OFF.isOn(main));
        assertEquals(ForegroundService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        Host.clickMenu(main, R.id.menu_main_white_list);
        assertEquals(WhiteListScreen.class.getName(), nextActivity());
        Host.clickMenu(main, R.id.menu_main_ignore_list);
        assertEquals(IgnoreActivity.class.getName(), nextActivity());
        Host.clickMenu(main, R.id.menu_main_settings);
        Host.await(() -> true);
        // Settings opens as a fragment in android.R.id.content rather than as a new activity; back
        // pops it, leaving no fragment there.
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SettingsFragment);
        main.onBackPressed();
        Host.await(() -> true);
        assertNull(main.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void theInboxTabListsThreadsNewestFirstAndOpensOne() throws Exception {
        Host host = new Host();
        host.phone.addContact("Мама", "+79161234567");
        host.sms("+79161234567", "Купи хлеба", 1000L);
        host.sms("+79035550011", "Приз", 2000L);
        ContentValues read = new ContentValues();
        read.put("read", 1);
        // Marks every inbox SMS from the contact's address as read through the content provider,
        // so only the other sender's thread keeps the new marker.
        Host.app().getContentResolver().update(Uri.parse("content://sms/inbox"), read, "address = ?", new String[]{"+79161234567"});

        ListView inbox = tab(0);
        // Threads come newest first: the message at 2000 is row 0 and the one at 1000 is row 1.
        assertEquals(2, inbox.getCount());
        assertEquals("+79035550011", Host.text(Host.row(inbox, 0), R.id.spamlist_row_phone_number));
        assertEquals(View.VISIBLE, Host.row(inbox, 0).findViewById(R.id.item_row_inbox_spam_new).getVisibility());
        // A known contact is shown as name, then the number in parentheses; an unknown number is
        // shown alone.
        assertEquals("Мама (+79161234567)", Host.text(Host.row(inbox, 1), R.id.spamlist_row_phone_number));
        assertEquals(View.GONE, Host.row(inbox, 1).findViewById(R.id.item_row_inbox_spam_new).getVisibility());

        Host.tap(inbox, 1);
        Intent thread = shadowOf(main).getNextStartedActivity();
        assertEquals(InboxConversationScreen.class.getName(), thread.getComponent().getClassName());
        // The conversation screen receives number and name as string arrays, and index 0 holds
        // this thread's only sender.
        assertEquals("+79161234567", thread.getStringArrayExtra(InboxConversationScreen.KEY_SPAMER_NUMBER)[0]);
        assertEquals("Мама", thread.getStringArrayExtra(InboxConversationScreen.KEY_SPAMER_NAME)[0]);
    }

    @Test
    public void theSuspiciousTabHasOneRowASenderNewestFirst() throws Exception {
        new Host();
        // Three messages from two senders: 0011 at 1000 and 3000, and 0022 at 2000. Grouping by
        // sender leaves two rows, and 0011 is first because its newest message, 3000, is later
        // than 2000.
        Tables.suspicious().addObject(new SuspiciousMessage("+79035550011", "Займ", "+79035550011", 1000L));
        Tables.suspicious().addObject(new SuspiciousMessage("+79035550022", "Кредит", "+79035550022", 2000L));
        Tables.suspicious().addObject(new SuspiciousMessage("+79035550011", "Займ снова", "+79035550011", 3000L));

        ListView suspicious = tab(1);
        assertEquals(2, suspicious.getCount());
        assertEquals("+79035550011", Host.text(Host.row(suspicious, 0), R.id.spamlist_row_phone_number));
        assertEquals("+79035550022", Host.text(Host.row(suspicious, 1), R.id.spamlist_row_phone_number));
        Host.tap(suspicious, 1);
        // Unlike the inbox, the suspicious tab passes the number as a single string extra.
        assertEquals("+79035550022", shadowOf(main).getNextStartedActivity().getStringExtra(SuspiciousConversationActivity.KEY_SUSPICIOUS_NUMBER));
    }

    @Test
    public void theBlockedTabMarksFasAndNewSenders() throws Exception {
        new Host();
        Tables.blocked().addObject(new BlockedMessage("+79035550011", "Приз", "+79035550011", 1000L));
        Tables.blocked().addObject(new BlockedMessage("+79035550022", "Акция", "+79035550022", 2000L));
        // 0011 is in the FAS table and 0022 in the unread table. The newest row (0022) should show
        // only the new marker, and row 1 only the FAS marker.
        Tables.fas().addObject(new FasEntry("+79035550011"));
        Tables.unread().addObject(new UnreadNumber("+79035550022"));

        ListView blocked = tab(2);
        assertEquals(2, blocked.getCount());
        View newest = Host.row(blocked, 0);
        View fas = Host.row(blocked, 1);
        assertEquals("+79035550022", Host.text(newest, R.id.spamlist_row_phone_number));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.item_row_inbox_spam_new).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.spamlist_row_is_in_fas).getVisibility());
        assertEquals(View.VISIBLE, fas.findViewById(R.id.spamlist_row_is_in_fas).getVisibility());
        assertEquals(View.GONE, fas.findViewById(R.id.item_row_inbox_spam_new).getVisibility());
        Host.tap(blocked, 1);
        assertEquals("+79035550011", shadowOf(main).getNextStartedActivity().getStringExtra(SpamListConversation.KEY_SPAMER_NUMBER));
    }

    @Test
    public void settingsSaveTheProfileAndShowTheBanlistInfo() throws Exception {
        new Host();
        Tables.blacklist().addObject(new BlackListPhone("+79035550011"));
        // Banlist info is stored before settings opens, so the headline below is checked not to
        // still contain its {date} placeholder.
        Storage.BanlistDbInfo.set(Host.app(), 7);
        tab(0);
        Host.clickMenu(main, R.id.menu_main_settings);
        Host.await(() -> true);
        ((EditText) main.findViewById(R.id.settings_first_name)).setText("Иван");
        ((EditText) main.findViewById(R.id.settings_url)).setText("http://127.0.0.1:9");
        // No save button is pressed: typed fields are expected to be stored at once, readable
        // through a new User and under URL_v2.
        assertEquals("Иван", new ru.ralbebex.smscop.network.contracts.User().Firstname);
        assertEquals("http://127.0.0.1:9", UserInfoStorage.getProperty(main, UserInfoStorage.URL_v2));

        // Switching to the info tab builds the headline; the number after ": " is the blacklist
        // size, 1 here.
        main.findViewById(R.id.settings_switcher_info).performClick();
        String headline = Host.text(main.findViewById(R.id.settings_generalRoot), R.id.settings_tab_headlabel);
        assertTrue(headline, headline.contains(": 1\n"));
        assertFalse(headline, headline.contains("{date}"));
        main.findViewById(R.id.settings_switcher_profile).performClick();
        // A second number is added while the profile tab is shown. Returning to info must recount
        // to 2, so the headline is rebuilt on each visit.
        Tables.blacklist().addObject(new BlackListPhone("+79035550012"));
        main.findViewById(R.id.settings_switcher_info).performClick();
        headline = Host.text(main.findViewById(R.id.settings_generalRoot), R.id.settings_tab_headlabel);
        assertTrue(headline, headline.contains(": 2\n"));
        main.findViewById(R.id.settings_switcher_profile).performClick();
        // The typed first name survives both tab switches.
        assertEquals("Иван", ((EditText) main.findViewById(R.id.settings_first_name)).getText().toString());

        // Each general button starts its list screen, while share starts an ACTION_CHOOSER intent
        // instead of an app screen.
        main.findViewById(R.id.settings_general_btn_lists).performClick();
        assertEquals(SpammersActivity.class.getName(), nextActivity());
        main.findViewById(R.id.settings_general_btn_keywords).performClick();
        assertEquals(KeywordsScreen.class.getName(), nextActivity());
        main.findViewById(R.id.settings_general_btn_fas).performClick();
        assertEquals(FasApplicationsListScreen.class.getName(), nextActivity());
        main.findViewById(R.id.settings_general_btn_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }
}
