/*
 * Robolectric tests of ForegroundService and the broadcasts that drive it. They cover the guard
 * run over the existing inbox, the notification text for several blocked counts, starting on boot,
 * and push registration and messages. text and shown read the notification posted under
 * INT_NOTIFY_ID, and push sends an ordered broadcast with the app's package category. The fake
 * server's requests, kept and banlist collections are awaited rather than read once.
 */
package ru.ralbebex.smscop;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.network.HttpRequests;
import ru.ralbebex.smscop.network.contracts.SMS;
import ru.ralbebex.smscop.network.contracts.User;
import ru.ralbebex.smscop.service.ForegroundService;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private static final String SPAMMER = "+79035550011";

    private static String text(Notification notification) {
        // Reads EXTRA_TEXT from the notification's extras; a notification without text makes
        // toString throw.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Notification shown() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing is posted under that id, which the stop check awaits.
        return shadowOf(manager).getNotification(ForegroundService.INT_NOTIFY_ID);
    }

    @Test
    public void theGuardServiceCountsBlockedMessagesCleansTheInboxAndStops() throws Exception {
        Host host = new Host();
        host.sms(SPAMMER, "Приз", 1000L);
        host.sms("+79161234567", "Купи хлеба", 2000L);
        host.sms("+79161230000", "Группа", 3000L);
        ContentValues lost = new ContentValues();
        // Moves the third SMS to thread_id 999; the run must still finish and block only the
        // blacklisted sender.
        lost.put("thread_id", 999);
        Host.app().getContentResolver().update(Uri.parse("content://sms"), lost, "address = ?", new String[]{"+79161230000"});
        Tables.blacklist().addObject(new BlackListPhone(SPAMMER));
        // create followed by startCommand with flags 0 and start id 1 runs onStartCommand once,
        // which posts the foreground notification.
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
        ForegroundService service = controller.get();
        assertEquals("Под охраной", text(shadowOf(service).getLastForegroundNotification()));
        Host.await(() -> Tables.blocked().getObjectsWithValue("mSender", SPAMMER) != null);
        Host.await(() -> host.server.banlist.contains(SPAMMER));
        assertNull(Tables.blocked().getObjectsWithValue("mSender", "+79161234567"));

        // Bumping the counter and sending CHANGED_COUNTER makes the service replace the guard text
        // with the blocked count.
        UserInfoStorage.incrementMessagesCounter();
        Host.app().sendBroadcast(new Intent(ForegroundService.CHANGED_COUNTER));
        Host.await(() -> shown() != null);
        assertEquals("Заблокировано: 1 сообщение", text(shown()));

        // STOP_SERVICE must remove the notification and make the service stop itself.
        Host.app().sendBroadcast(new Intent(ForegroundService.STOP_SERVICE));
        Host.await(() -> shown() == null);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theNotificationSaysMessageFor1And21AndMessagesOtherwise() throws Exception {
        new Host();
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1).get();
        // Expected texts, in step: 0 gives the plain guard text, 1 and 21 take "сообщение", and 2,
        // 11 and 25 take "сообщений".
        int[] counts = {0, 1, 2, 11, 21, 25};
        String[] texts = {"Под охраной", "Заблокировано: 1 сообщение", "Заблокировано: 2 сообщений",
                "Заблокировано: 11 сообщений", "Заблокировано: 21 сообщение", "Заблокировано: 25 сообщений"};
        for (int i = 0; i < counts.length; i++) {
            // The counter is reset on every pass so the increments set it to exactly counts[i];
            // changed() is then called directly instead of by broadcast.
            UserInfoStorage.releaseMessagesCounter();
            for (int n = 0; n < counts[i]; n++) {
                UserInfoStorage.incrementMessagesCounter();
            }
            service.changed();
            assertEquals(texts[i], text(shown()));
        }
    }

    @Test
    public void bootStartsTheGuardAndTestsTheUrlOnlyWithTheFilterOn() throws Exception {
        Host host = new Host();
        // With the filter off, boot must start no service; with it on, boot starts
        // ForegroundService and a GET / request reaches the server.
        Storage.FILTER_ON_OFF.set(Host.app(), false);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.await(() -> true);
        assertNull(shadowOf(Host.app()).getNextStartedService());

        Storage.FILTER_ON_OFF.set(Host.app(), true);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.await(() -> true);
        assertEquals(ForegroundService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        Host.await(() -> host.server.requests.contains("GET /"));
    }

    private static void push(Intent intent) throws InterruptedException {
        Host.app().sendOrderedBroadcast(intent.addCategory("ru.ralbebex.smscop"), null);
        Host.await(() -> true);
    }

    @Test
    public void pushRegistersConfirmsTheLoopAndUpdatesTheBanlist() throws Exception {
        Host host = new Host();
        // The pushed registration id must reach the server in a request with ActionId 6, carrying
        // the device id and the stored user's id.
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-42"));
        Host.await(() -> host.server.kept.size() == 1);
        JsonObject registration = host.server.kept.get(0);
        assertEquals(6, registration.get("ActionId").getAsInt());
        assertEquals("device-42", registration.getAsJsonObject("SubscribeData").get("DeviceId").getAsString());
        assertEquals(new User().UserId, registration.getAsJsonObject("SubscribeData").get("UserId").getAsString());

        // A push with Key and Id is sent back to the server with its Key, and a POST /loop
        // follows.
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Key", "k1").putExtra("Id", "7"));
        Host.await(() -> host.server.kept.size() == 2);
        assertEquals("k1", host.server.kept.get(1).get("Key").getAsString());
        assertTrue(host.server.requests.contains("POST /loop"));

        SMS spam = new SMS();
        spam.SenderPhone = SPAMMER;
        // Reports the number, then sends an empty push; the banlist update it starts must bring
        // the reported number into the local blacklist.
        HttpRequests.REPORT_SPAM.reportSpam(Collections.singletonList(spam));
        push(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        Host.await(() -> Tables.blacklist().getObjectByGUID(SPAMMER) != null);
    }
}
