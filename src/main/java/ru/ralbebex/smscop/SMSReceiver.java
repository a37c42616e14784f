/*
 * Screens each incoming SMS broadcast while the filter is on, and blocks or flags it on the spot.
 * The PDUs are joined into one body, and then the sender is checked against the whitelist,
 * contacts, ignore list, keywords and blacklist in the database owned by App. Whitelisted senders
 * pass untouched. A blacklisted or ignored sender, or a keyword hit, gets the message stored as
 * blocked. Otherwise a sender with no contact gets it stored as suspicious. Either outcome raises
 * the message counter on a worker thread, notifies ForegroundService, and aborts the broadcast so
 * that receivers of lower priority never see the SMS.
 */
package ru.ralbebex.smscop;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.network.HttpRequests;
import ru.ralbebex.smscop.network.contracts.SMS;
import ru.ralbebex.smscop.service.ForegroundService;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessage;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessagesTable;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumbersTable;
import ru.ralbebex.smscop.tables.keywords.Keyword;
import ru.ralbebex.smscop.tables.keywords.KeywordsTable;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessage;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessagesTable;
import ru.ralbebex.smscop.tables.unreadsmsspam.UnreadNumber;
import ru.ralbebex.smscop.tables.unreadsmsspam.UnreadTable;
import ru.ralbebex.smscop.tables.whitelist.WhiteNumbersTable;

public class SMSReceiver extends BroadcastReceiver {
    private static final String TAG = "[SMSCop]SMSReceiver";

    private String body = "";

    private String number;
    private long timestamp;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Storage.FILTER_ON_OFF.isOn(context)) {
            Bundle bundle = intent.getExtras();
            Object[] objs = (Object[]) bundle.get("pdus");
            SmsMessage[] smsMessage = new SmsMessage[objs.length];
            // A long SMS arrives as several PDUs. Bodies are joined in order, while timestamp and
            // number keep the values from the last part.
            // The body starts empty for each SMS: a host may hand every broadcast to one instance.
            body = "";
            for (int n = 0; n < objs.length; n++) {
                smsMessage[n] = SmsMessage.createFromPdu((byte[]) objs[n]);
                timestamp = smsMessage[n].getTimestampMillis();
                number = smsMessage[n].getOriginatingAddress();
                body = body + smsMessage[n].getDisplayMessageBody();
            }
            Andbroid db = App.getInstance().getDB();
            WhiteNumbersTable wnt = (WhiteNumbersTable) db.getTableByName(WhiteNumbersTable.NAME);
            // The whitelist is keyed by the sender number; a null lookup means the sender is not
            // whitelisted, and only then does any filtering happen.
            if (wnt.getObjectByGUID(number) == null) {

                // Senders missing from the contacts are treated as suspicious
                boolean isSuspicious = false;
                String nameAdressee = getContactDisplayNameByNumber(number, context);
                if (nameAdressee == null)
                    isSuspicious = true;

                IgnoreNumbersTable ignoreTable = (IgnoreNumbersTable) db.getTableByName(IgnoreNumbersTable.NAME);
                Log.e(TAG, " " + db);
                boolean isIgnore = ignoreTable.getObjectByGUID(number) != null;

                // Keywords are scanned only when the number is not already ignored, and the scan
                // stops at the first hit; matching is a case-sensitive substring test, so the
                // keyword "win" matches "winner" but not "Win".
                if (!isIgnore) {
                    KeywordsTable keywordsTable = (KeywordsTable) db.getTableByName(KeywordsTable.NAME);
                    Cursor cursorKeywords = keywordsTable.getDefaultCursor();
                    if (cursorKeywords != null) {
                        while (cursorKeywords.moveToNext()) {
                            Keyword keyword = keywordsTable.convertCursorToObject(cursorKeywords);
                            if (body.contains(keyword.getKeyword())) {
                                isIgnore = true;
                                break;
                            }
                        }
                        cursorKeywords.close();
                    }
                }

                // Blacklist membership alone decides whether the message is reported to the server
                // as spam.
                final BlackListTable blt = (BlackListTable) db.getTableByName(BlackListTable.NAME);
                final UnreadTable utb = (UnreadTable) db.getTableByName(UnreadTable.NAME);
                final boolean isSpam = blt.getObjectByGUID(number) != null;

                // Blocking takes precedence over the suspicious check, so a message from an
                // unknown, blacklisted sender is stored as blocked and not as suspicious.
                if (isSpam || isIgnore) {
                    Log.e(TAG, "message : willbe blocked");
                    BlockedMessagesTable blockedMessageTable = (BlockedMessagesTable) db.getTableByName(BlockedMessagesTable.NAME);
                    // The stored record takes the address from the first PDU and the time of
                    // arrival at this receiver, not the SMS timestamp read in the loop.
                    BlockedMessage blockedMessage = new BlockedMessage(smsMessage[0].getOriginatingAddress(), body, smsMessage[0].getDisplayOriginatingAddress(), System.currentTimeMillis());
                    blockedMessageTable.addObjects(new ArrayList<>(Arrays.asList(blockedMessage)));
                    utb.addObject(new UnreadNumber(smsMessage[0].getOriginatingAddress()));
                    final SMS sms = new SMS();
                    sms.Body = body;
                    sms.Date = System.currentTimeMillis();
                    sms.Reciever = UserInfoStorage.getUserInfo(context).Phone;
                    sms.SenderPhone = smsMessage[0].getOriginatingAddress();
                    // The sender name falls back to the raw phone number when there is no display
                    // address.
                    String _name = smsMessage[0].getDisplayOriginatingAddress();
                    if (_name == null)
                        _name = sms.SenderPhone;
                    sms.SenderName = _name;
                    // Keyword and ignore-list matches are blocked locally only; a report is sent
                    // just for blacklisted senders, on a separate thread so that network work
                    // stays off the receiver's thread.
                    if (isSpam) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // These are the codes that App.onCreate stored from the operator
                                // string.
                                sms.MCC = Storage.NETWORK.getMCC(App.getContext());
                                sms.MNC = Storage.NETWORK.getMNC(App.getContext());
                                List<SMS> list = new LinkedList<>();
                                list.add(sms);
                                HttpRequests.REPORT_SPAM.reportSpam(list);
                            }
                        }).start();
                    }
                    // The counter update and the CHANGED_COUNTER broadcast run off the receiver's
                    // thread, so ForegroundService learns of the new count asynchronously.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserInfoStorage.incrementMessagesCounter();
                            App.getContext().sendBroadcast(new Intent(ForegroundService.CHANGED_COUNTER));
                        }
                    }).start();
                    // Aborting only has an effect on an ordered broadcast; it stops lower-priority
                    // receivers from getting this SMS.
                    abortBroadcast();
                } else if (isSuspicious) {
                    SuspiciousMessage suspiciousMessage = new SuspiciousMessage(smsMessage[0].getOriginatingAddress(), body, smsMessage[0].getDisplayOriginatingAddress(), System.currentTimeMillis());
                    SuspiciousMessagesTable smt = (SuspiciousMessagesTable) db.getTableByName(SuspiciousMessagesTable.NAME);
                    smt.addObject(suspiciousMessage);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserInfoStorage.incrementMessagesCounter();
                            App.getContext().sendBroadcast(new Intent(ForegroundService.CHANGED_COUNTER));
                        }
                    }).start();
                    abortBroadcast();
                }
            }
        }
    }

    /**
     * Looks up the number through the contacts phone-lookup URI and returns the display name of
     * the first matching row, or null when the cursor is null or empty; the cursor is always
     * closed in the finally block.
     */
    public String getContactDisplayNameByNumber(String number, Context context) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String name = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor contactLookup = contentResolver.query(uri, new String[]{BaseColumns._ID, PhoneLookup.DISPLAY_NAME}, null, null, null);
        try {
            if (contactLookup != null && contactLookup.getCount() > 0) {
                contactLookup.moveToNext();
                name = contactLookup.getString(contactLookup.getColumnIndex(PhoneLookup.DISPLAY_NAME));
            }
        } finally {
            if (contactLookup != null) {
                contactLookup.close();
            }
        }
        return name;
    }

}
