/*
 * Moves SMS messages between the system SMS content provider and the app's tables of blocked,
 * suspicious, whitelisted, blacklisted and FAS entries, and builds SMS objects for the network
 * reports. Spam copies a thread's inbox messages into BlockedMessages and deletes the
 * conversation, with one overload then reporting them as spam or to FAS, and also moves suspicious
 * messages into BlockedMessages. NotSpam goes the other way: it inserts stored messages back into
 * the inbox, removes them from the app table and whitelists or unblacklists the number. FAS
 * records a number and reports its blocked messages. Each SMS built for a report carries the
 * network's MCC and MNC and the UserId of a new User.
 */
package ru.ralbebex.smscop.activities.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.network.HttpRequests;
import ru.ralbebex.smscop.network.contracts.SMS;
import ru.ralbebex.smscop.network.contracts.User;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessage;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessagesTable;
import ru.ralbebex.smscop.tables.fas.FasApplicationsTable;
import ru.ralbebex.smscop.tables.fas.FasEntry;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessage;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessagesTable;
import ru.ralbebex.smscop.tables.whitelist.WhiteNumber;
import ru.ralbebex.smscop.tables.whitelist.WhiteNumbersTable;

public class Utils{

    /**
     * E-mail check of the profile (User.isEmpty).
     */
    public static final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;

    public static class Spam {

        private static String getId(String phoneNumber) {
            String result = null;

            // This is an exact match on the address string, so a number written in another format
            // finds no row. The first message's thread_id is returned, or null when the cursor is
            // null or empty.
            Cursor cur = App.getContext().getContentResolver().query(Uri.parse("content://sms"), new String[]{"thread_id"}, " address = ? ", new String[]{phoneNumber}, null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    // With no sort order given, moveToFirst takes whichever matching row the
                    // provider returns first.
                    result = cur.getString(cur.getColumnIndexOrThrow("thread_id")).toString();
                }
                // Reached whether or not a row was found, so a non-null cursor is always closed.
                cur.close();
            }
            return result;

        }

        /**
        @param phoneNumber number to look up
        @return id found for the number, or null if there is none
         */
        public static String getThreadIdForConversation(String phoneNumber) {
            // Delegates to getId, so the exact-address match applies here too.
            return getId(phoneNumber);
        }

        /**
        @param phoneNumber     - sms from this number
        @param threadId        - thread to be removed

         Reads all inbox messages of 'threadId', saves them as blocked messages from 'phoneNumber'
         and then removes the thread from the inbox.
         */
        public static void moveToSpamMessagesFromNumber(String phoneNumber, String threadId){
            // The table is looked up by name and cast, so BlockedMessagesTable.NAME must map to a
            // BlockedMessagesTable.
            BlockedMessagesTable mBlockedMessages = (BlockedMessagesTable) App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME);
            LinkedList<SMS> spamList = new LinkedList<SMS>();

            Uri uri = Uri.parse("content://sms/inbox");
            String where = "thread_id=?";
            // threadId is already a String, so String.valueOf passes it through; a null id becomes
            // the text "null", which matches no thread_id.
            Cursor cursor = App.getContext().getContentResolver().query(uri, null, where, new String[]{String.valueOf(threadId)}, null);
            while (cursor.moveToNext()) {
                final int bodyIndex = cursor.getColumnIndex("body");
                int dateIndex = cursor.getColumnIndex("date");
                // phoneNumber fills both the number and the name positions, so the stored name is
                // the number itself.
                BlockedMessage blockedMessage = new BlockedMessage(phoneNumber, cursor.getString(bodyIndex), phoneNumber, cursor.getLong(dateIndex));
                // Each row is stored as soon as it is read, so rows handled before an exception
                // stay in BlockedMessages.
                mBlockedMessages.addObject(blockedMessage);
                SMS sms = new SMS();
                sms.MCC = Storage.NETWORK.getMCC(App.getContext());
                sms.MNC = Storage.NETWORK.getMNC(App.getContext());
                sms.SenderName = phoneNumber;
                sms.SenderPhone = phoneNumber;
                sms.Body = blockedMessage.mMessage;
                sms.Date = blockedMessage.mTimeStamp;
                sms.Reciever = new User().UserId;
                spamList.add(sms);
            }
            cursor.close();

            // The conversation is deleted only after every row has been copied into
            // BlockedMessages.
            removeFromInbox(App.getContext(), threadId);
        }

        /**
         * Same copy-and-delete as the two-argument overload, but with an explicit sender name and
         * context; when the query returns a null cursor, nothing is stored, deleted or sent, and
         * otherwise the collected list is reported.
         */
        public static void moveToSpamMessagesFromNumber(String mSpamerNumber, String mSpamerName, String mConversationId, Context context, boolean isToFas) {
            BlockedMessagesTable mBlockedMessages = (BlockedMessagesTable) App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME);
            LinkedList<SMS> spamList = new LinkedList<SMS>();

            Uri uri = Uri.parse("content://sms/inbox");
            String where = "thread_id=?";
            Cursor cursor = context.getContentResolver().query(uri, null, where, new String[]{String.valueOf(mConversationId)}, null);
            if(cursor != null){
                while (cursor.moveToNext()) {
                    final int bodyIndex = cursor.getColumnIndex("body");
                    int dateIndex = cursor.getColumnIndex("date");
                    BlockedMessage blockedMessage = new BlockedMessage(mSpamerNumber, cursor.getString(bodyIndex), mSpamerName, cursor.getLong(dateIndex));
                    mBlockedMessages.addObject(blockedMessage);
                    SMS sms = new SMS();
                    sms.MCC = Storage.NETWORK.getMCC(App.getContext());
                    sms.MNC = Storage.NETWORK.getMNC(App.getContext());
                    // Falls back to the number when the name is null, e.g. name null and number
                    // "12345" give SenderName "12345", while the BlockedMessage above keeps the
                    // null name.
                    sms.SenderName = (mSpamerName == null) ? mSpamerNumber : mSpamerName;
                    sms.SenderPhone = mSpamerNumber;
                    sms.Body = blockedMessage.mMessage;
                    sms.Date = blockedMessage.mTimeStamp;
                    sms.Reciever = new User().UserId;
                    spamList.add(sms);
                }
                cursor.close();
                // The inbox thread is deleted before the report goes out, so the messages remain
                // in BlockedMessages and in spamList.
                removeFromInbox(App.getContext(), mConversationId);
                // isToFas chooses the destination: true also records a FasEntry and calls
                // REPORT_FAS.report, false calls REPORT_SPAM.reportSpam; a thread with no inbox
                // rows still sends an empty list.
                if (isToFas) {
                    // getDB is generic here, so getTableByName returns FasApplicationsTable
                    // without a cast.
                    Andbroid<FasApplicationsTable> db = App.getInstance().getDB();
                    FasApplicationsTable mFasTable = db.getTableByName(FasApplicationsTable.NAME);
                    mFasTable.addObject(new FasEntry(mSpamerNumber));
                    HttpRequests.REPORT_FAS.report(spamList);
                } else {
                    HttpRequests.REPORT_SPAM.reportSpam(spamList);
                }
            }
        }

        public static void removeFromInbox(Context context, String threadIdIn){
            context.getContentResolver().delete(Uri.parse("content://sms/conversations/"+ threadIdIn), null, null);
        }

        /**
         * @param suspiciousNumber - this method moves all suspicious messages from this number
         * to the BlockedMessages table and deletes them from the suspicious table
         * */
        public static void moveFromSuspiciousToSpam(String suspiciousNumber){
            // A null number returns before any table is touched.
            if(suspiciousNumber == null) return;

            SuspiciousMessagesTable suspiciousMessages = (SuspiciousMessagesTable) App.getInstance().getDB().getTableByName(SuspiciousMessagesTable.NAME);
            BlockedMessagesTable blockedMessagesTable = (BlockedMessagesTable) App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME);
            List<SuspiciousMessage> messages = suspiciousMessages.getObjectsWithValue("mSender", suspiciousNumber);
            // A null list only skips the copying; the removal below runs either way.
            if (messages != null) {
                for (SuspiciousMessage message : messages) {
                    // All copies are added before any row is removed, so an exception here leaves
                    // the suspicious rows in place.
                    blockedMessagesTable.addObject(message.toBlockedMessage());
                }
            }
            suspiciousMessages.removeItemWithFieldValue("mSender", suspiciousNumber);
        }
    }

    public static class NotSpam{


        /**
         * Builds report SMS objects from every BlockedMessages row whose mSender equals the
         * number, without changing any table.
         */
        public static List<SMS> getListOfMessages(String phoneNumber ){
            List<SMS> result = new LinkedList<SMS>();
            List<BlockedMessage> messagesToInbox = ((BlockedMessagesTable)App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME)).getObjectsWithValue("mSender", phoneNumber);
            for (BlockedMessage blockedMessage : messagesToInbox){
                SMS sms = new SMS();
                sms.SenderName = blockedMessage.mSenderName;
                sms.SenderPhone = blockedMessage.mSender;
                sms.Body = blockedMessage.mMessage;
                sms.MCC = Storage.NETWORK.getMCC(App.getContext());
                sms.MNC = Storage.NETWORK.getMNC(App.getContext());
                sms.Date = blockedMessage.mTimeStamp;
                sms.Reciever = new User().UserId;
                result.add(sms);

            }
            return result;
        }

        /**
         * Inserts each suspicious message into the inbox, deletes the number's suspicious rows and
         * then whitelists the number; an insert exception propagates, and the later steps do not
         * run.
         */
        public static void addToInboxMessagesFromSuspiciousNumber(String phoneNumber){
            SuspiciousMessagesTable mTable = (SuspiciousMessagesTable)App.getInstance().getDB().getTableByName(SuspiciousMessagesTable.NAME);
            List<SuspiciousMessage> messagesToInbox = mTable.getObjectsWithValue("mSender", phoneNumber);
            for(SuspiciousMessage suspiciousMessage : messagesToInbox){
                addToInbox(App.getContext(), phoneNumber, suspiciousMessage.mMessage , suspiciousMessage.mTimeStamp);
            }
            // Runs after all inserts, so a message leaves the suspicious table only once it is in
            // the inbox.
            mTable.removeItemWithFieldValue("mSender", phoneNumber);

            WhiteNumbersTable whiteNumbersTable = ((WhiteNumbersTable)App.getInstance().getDB().getTableByName(WhiteNumbersTable.NAME));
            whiteNumbersTable.addObject(new WhiteNumber(phoneNumber));
        }


        /**
         * Returns the number's blocked messages to the inbox, then deletes them from
         * BlockedMessages and removes the number from the blacklist.
         */
        public static void addToInboxMessagesFrom(String phoneNumber){
            @SuppressWarnings("unchecked")
            BlockedMessagesTable mTable = (BlockedMessagesTable)App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME);
            List<BlockedMessage> objectsWithValue = mTable.getObjectsWithValue("mSender", phoneNumber);
            // An exception while inserting is logged, and the messages stay in BlockedMessages and
            // the number on the blacklist.
            try {
                for (BlockedMessage blockedMessage : objectsWithValue) {
                    addToInbox(App.getContext(), phoneNumber, blockedMessage.mMessage, blockedMessage.mTimeStamp);
                }
            }catch (Exception th){
                // Logged both to logcat and through the Google Analytics logger.
                Log.e(">>"," this is ",th);
                com.google.analytics.tracking.android.Log.e(th);
                // Returning skips the cleanup, so messages inserted before the failure are both in
                // the inbox and still in BlockedMessages, and a later call inserts them again.
                return;
            }
            mTable.removeItemWithFieldValue("mSender", phoneNumber);
            BlackListTable blackListTable = (BlackListTable) App.getInstance().getDB().getTableByName(BlackListTable.NAME);
            // The blacklist is keyed by the phone number string as its guid.
            blackListTable.deleteItemWithGuid(phoneNumber);
        }

        /**
         * Inserts one message into the inbox provider and returns the Uri the resolver gives back
         * for the inserted row.
         */
        public static Uri addToInbox(Context context, String address, String body, Long date) {
            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("body", body);
            values.put("date", date);
            // Stored as a Boolean false, so the inserted message shows as unread.
            values.put("read", false);
            return context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }
    }

    public static class Ignore {

        /**
         * The body is empty, so a call changes nothing.
         */
        public static void addToIgnoreNumber(){

        }

        /**
         * Returns the blocked messages of this number to the inbox and removes it from the black list.
         * @param phoneNumber
         **/
        public static void removeFromIgnore(String phoneNumber){
            // Delegates entirely, so the logging and early return of addToInboxMessagesFrom apply
            // here as well.
            NotSpam.addToInboxMessagesFrom(phoneNumber);
        }
    }

    public static class FAS{

        /**
         * The FAS entry is added before the messages are read, so it is recorded even when the
         * number has no blocked messages, and then an empty list is reported.
         */
        public static void sendReportToFas(String mSpamerNumber){
            // Adding spammer into FAS table
            FasApplicationsTable mFasTable = (FasApplicationsTable) App.getInstance().getDB().getTableByName(FasApplicationsTable.NAME);
            mFasTable.addObject(new FasEntry(mSpamerNumber));
            // Making abuses from all sms`s
            List<BlockedMessage> list = ((BlockedMessagesTable) App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME)).getObjectsWithValue("mSender", mSpamerNumber);
            List<SMS> abuseList = new LinkedList<>();
            // Each blocked row becomes one SMS carrying its stored sender name and number, unlike
            // the Spam overload, which substitutes the number for a null name.
            for (BlockedMessage blockedMessage : list) {
                SMS sms = new SMS();
                sms.Body = blockedMessage.mMessage;
                sms.Date = blockedMessage.mTimeStamp;
                sms.SenderPhone = blockedMessage.mSender;
                sms.SenderName = blockedMessage.mSenderName;
                sms.MCC = Storage.NETWORK.getMCC(App.getContext());
                sms.MNC = Storage.NETWORK.getMNC(App.getContext());
                sms.Reciever = new User().UserId;
                abuseList.add(sms);
            }
            // Sending FAS request
            HttpRequests.REPORT_FAS.report(abuseList);
        }


    }
}
