package ru.ralbebex.smscop;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.github.espiandev.showcaseview.ShowcaseView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.ApiServer;
import host.PhoneStore;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: the server replacement as the server URL, the phone's SMS store
 * stand-in, and waiting for the app's threads.
 */
public class Host {
    public final ApiServer server;
    public final PhoneStore phone;

    public Host() throws Exception {
        server = new ApiServer(0);
        UserInfoStorage.setProperty(app(), server.url(), UserInfoStorage.URL_v2);
        phone = Robolectric.setupContentProvider(PhoneStore.class, "sms");
        ShadowContentResolver.registerProviderInternal("mms-sms", phone);
        ShadowContentResolver.registerProviderInternal("com.android.contacts", phone);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts a message into the phone's inbox, as the phone's SMS app does. */
    public Uri sms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("read", 0);
        return app().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    /** Builds the activity's options menu and clicks its item, as a tap in the action bar does. */
    public static void clickMenu(Activity activity, int itemId) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
    }

    /** The row view of the list's adapter at this position, bound as the list shows it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row, as a user does. */
    public static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Taps the hints shown over the activity until none is left; returns how many were tapped. */
    public static int tapHints(Activity activity) {
        int tapped = 0;
        for (View hint; (hint = hint((ViewGroup) activity.findViewById(android.R.id.content))) != null; tapped++) {
            hint.performClick();
        }
        return tapped;
    }

    private static View hint(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowcaseView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /** The profile that a FAS application needs. */
    public static void fillProfile() {
        UserInfoStorage.setProperty(app(), "Иван", UserInfoStorage.NAME);
        UserInfoStorage.setProperty(app(), "Иванович", UserInfoStorage.MIDDLE_NAME);
        UserInfoStorage.setProperty(app(), "Иванов", UserInfoStorage.LAST_NAME);
        UserInfoStorage.setProperty(app(), "ivan@mail.ru", UserInfoStorage.EMAIL);
        UserInfoStorage.setProperty(app(), "Москва, Тверская 1", UserInfoStorage.ADDRESS);
        UserInfoStorage.setProperty(app(), "79161234567", UserInfoStorage.PHONE_NUMBER);
    }

    /** The ActionIds of the contracts that the server kept. */
    public java.util.List<Integer> keptActions() {
        java.util.List<Integer> actions = new java.util.ArrayList<>();
        for (com.google.gson.JsonObject contract : server.kept) {
            actions.add(contract.has("ActionId") ? contract.get("ActionId").getAsInt() : 0);
        }
        return actions;
    }

    /** How many of the phone's inbox messages match the selection. */
    public static int inbox(String selection) {
        android.database.Cursor cursor = app().getContentResolver().query(Uri.parse("content://sms/inbox"), null, selection, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(app().getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
