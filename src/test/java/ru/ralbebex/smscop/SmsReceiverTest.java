/*
 * Feeds SMS_RECEIVED ordered broadcasts, built from hand-made PDUs, to the app and checks which
 * messages it holds back and where it files them. host() registers a priority-0 receiver that sets
 * passed; receive clears passed before each send. The second test walks the decision order: filter
 * off, white list, ignore list, keywords, blacklist, then contacts versus unknown senders.
 */
package ru.ralbebex.smscop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumber;
import ru.ralbebex.smscop.tables.keywords.Keyword;
import ru.ralbebex.smscop.tables.whitelist.WhiteNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    private static final String SPAMMER = "+79035550011";
    private static final String MOM = "+79161234567";

    /** Whether a receiver below SMSReceiver got the last SMS, that is, whether it passed. */
    private boolean passed;

    /** A GSM SMS-DELIVER PDU from the number, its body in UCS-2. */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Only digits are encoded; the length octet written next counts digits, not bytes.
        String digits = from.replace("+", "");
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(digits.length());
        pdu.write(0x91);
        // Digits are packed in pairs with the nibbles swapped, and an odd count is padded with F.
        // For 79035550011 (11 digits) the padded string is 79035550011F, and its first pair, 7 and
        // 9, is written as hex 97.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.writeBytes(new byte[]{0x52, 0x21, 0x61, 0x41, 0x00, 0x00, 0x00});
        // UTF-16BE takes two bytes per character and the one-byte length before it is that byte
        // count, so bodies must stay within 127 characters.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.writeBytes(text);
        return pdu.toByteArray();
    }

    private void receive(String from, String body) throws InterruptedException {
        passed = false;
        // The "3gpp" format makes the platform parse the pdus as GSM messages.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(from, body)}).putExtra("format", "3gpp");
        // Sent ordered so that the app's receiver can abort it before the priority-0 receiver
        // runs.
        Host.app().sendOrderedBroadcast(sms, null);
        Host.await(() -> true);
    }

    private Host host() throws Exception {
        Host host = new Host();
        host.phone.addContact("Мама", MOM);
        IntentFilter below = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 0 makes this receiver run after higher-priority ones, so it sees the SMS only
        // if none of them aborted the broadcast.
        below.setPriority(0);
        Host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passed = true;
            }
        }, below);
        return host;
    }

    @Test
    public void anSmsFromABlacklistedSenderIsBlockedCountedAndReported() throws Exception {
        Host host = host();
        Tables.blacklist().addObject(new BlackListPhone(SPAMMER));
        receive(SPAMMER, "Вы выиграли приз");

        // A blocked SMS must not pass, must be filed in the blocked table with its text and in the
        // unread table, and must stay out of suspicious. It also raises the counter to 1 and
        // reaches the server banlist.
        assertFalse(passed);
        assertEquals("Вы выиграли приз", Tables.blocked().getObjectsWithValue("mSender", SPAMMER).get(0).mMessage);
        assertNotNull(Tables.unread().getObjectByGUID(SPAMMER));
        assertNull(Tables.suspicious().getObjectsWithValue("mSender", SPAMMER));
        Host.await(() -> UserInfoStorage.getBlockedMessages() == 1);
        Host.await(() -> host.server.banlist.contains(SPAMMER));
    }

    @Test
    public void theChecksGoFilterWhiteIgnoreKeywordBlacklistThenContacts() throws Exception {
        Host host = host();
        // With the filter off even an unknown sender passes and nothing is filed.
        Storage.FILTER_ON_OFF.set(Host.app(), false);
        receive(SPAMMER, "Займ");
        assertTrue(passed);
        assertNull(Tables.suspicious().getObjectsWithValue("mSender", SPAMMER));
        Storage.FILTER_ON_OFF.set(Host.app(), true);

        Tables.blacklist().addObject(new BlackListPhone(SPAMMER));
        // The white list wins over the blacklist: the sender is on both and still passes.
        Tables.white().addObject(new WhiteNumber(SPAMMER));
        receive(SPAMMER, "Займ");
        assertTrue(passed);
        assertNull(Tables.blocked().getObjectsWithValue("mSender", SPAMMER));

        // The ignore list holds back even a contact.
        Tables.ignore().addObject(new IgnoreNumber(MOM));
        receive(MOM, "Позвони");
        assertFalse(passed);
        assertEquals(1, Tables.blocked().getObjectsWithValue("mSender", MOM).size());
        // Removed again so the keyword case below is not blocked by the ignore entry.
        Tables.ignore().deleteItemWithGuid(MOM);

        Tables.keywords().addObject(new Keyword("кредит"));
        receive(MOM, "Одобрен кредит");
        assertFalse(passed);
        assertEquals(2, Tables.blocked().getObjectsWithValue("mSender", MOM).size());

        // A contact with no keyword in the text passes.
        receive(MOM, "Как дела");
        assertTrue(passed);

        // An unknown sender on no list is held back and filed as suspicious rather than blocked.
        receive("+79035550033", "Привет");
        assertFalse(passed);
        assertEquals("Привет", Tables.suspicious().getObjectsWithValue("mSender", "+79035550033").get(0).mMessage);
        assertNull(Tables.blocked().getObjectsWithValue("mSender", "+79035550033"));
        // The counter reaches 3 across the three held-back messages (ignore, keyword, unknown
        // sender). The server banlist stays empty because no SMS was blocked for a blacklisted
        // sender.
        Host.await(() -> UserInfoStorage.getBlockedMessages() == 3);
        assertTrue(host.server.banlist.isEmpty());
    }
}
