package ru.ralbebex.smscop;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
