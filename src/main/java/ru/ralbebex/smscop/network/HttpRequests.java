/*
 * Sends the app's reports, device registration and loop confirmations to the server, and pulls the
 * shared banlist into the local blacklist. Each nested class builds one kind of request, mostly a
 * UniversalContract from contract() with a fresh User, an action id and an optional SMS list,
 * serialized with toString(). Every request goes through request(), which does the whole HTTP
 * exchange and turns any failure into null. base() reads the URL from the profile on each call, so
 * a changed URL applies to the next request. Apart from testCurrentURL, every call blocks its
 * thread for the whole exchange.
 */
package ru.ralbebex.smscop.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.network.contracts.ActionIds;
import ru.ralbebex.smscop.network.contracts.BanlistInfo_;
import ru.ralbebex.smscop.network.contracts.LoopConfirmation;
import ru.ralbebex.smscop.network.contracts.PushSubscriber;
import ru.ralbebex.smscop.network.contracts.SMS;
import ru.ralbebex.smscop.network.contracts.UniversalContract;
import ru.ralbebex.smscop.network.contracts.User;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessage;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessagesTable;

/**
 * Calls to the server at the URL of the profile (UserInfoStorage.URL_v2). Each call runs on the
 * caller's thread, except testCurrentURL. A failure is logged and the caller goes on.
 */
public class HttpRequests {
    private static final String TAG = "SMSCop:HttpRequests";

    public static class TEST_CONNECTION {
        public static void testCurrentURL() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // request gives non-null only for a 200 answer, so even an empty 200 body
                    // counts as answered. The URL is read from the profile twice, once for the log
                    // and once for the request.
                    Log.i(TAG, base() + (request("GET", base(), null) != null ? " answered" : " did not answer"));
                }
            }).start();
        }
    }

    public static class BANLIST_DB {
        /**
         * Asks for the shared banlist; a newer version than the stored one puts its numbers on
         * the blacklist and stores the version.
         */
        public static void updateDb() {
            Context context = App.getContext();
            // The banlist request carries no SMS list, only the version that is stored now, sent
            // as text.
            UniversalContract contract = contract(ActionIds.BANLIST, null);
            contract.BanlistInfo = new BanlistInfo_();
            contract.BanlistInfo.ActualVersion = String.valueOf(Storage.BanlistDbInfo.getVersion(context));
            try {
                BanlistInfo_ info = new Gson().fromJson(request("POST", base(), contract.toString()), BanlistInfo_.class);
                // A missing or unparsable answer gives version 0. A non-numeric ActualVersion
                // throws NumberFormatException, a RuntimeException, which the catch below logs.
                int version = info == null ? 0 : Integer.parseInt(info.ActualVersion);
                // The list is fetched only when the server's version is above the stored one. For
                // example, with stored 3 and server "5", the Url is fetched; with server "3", or
                // version 0 from a failed answer, numbers stays null and nothing changes.
                String numbers = version > Storage.BanlistDbInfo.getVersion(context) ? request("GET", info.Url, null) : null;
                if (numbers == null) {
                    return;
                }
                List<BlackListPhone> phones = new LinkedList<>();
                // The list is one number per line. trim removes a trailing carriage return and
                // surrounding spaces, and blank lines are skipped.
                for (String number : numbers.split("\n")) {
                    if (!"".equals(number.trim())) {
                        BlackListPhone phone = new BlackListPhone(number.trim());
                        // Marks each number as coming from the banlist, so the blacklist can tell
                        // it apart from numbers the user added.
                        phone.isSelfAdded = false;
                        phones.add(phone);
                    }
                }
                ((BlackListTable) App.getInstance().getDB().getTableByName(BlackListTable.NAME)).addObjects(phones);
                // The version is stored only after the numbers are written. If the write throws,
                // the old version stays and the next call fetches the list again.
                Storage.BanlistDbInfo.set(context, version);
            } catch (RuntimeException e) {
                Log.e(TAG, "banlist update failed", e);
            }
        }
    }

    public static class REPORT_SPAM {
        public static void reportSpam(List<SMS> spam) {
            request("POST", base(), contract(ActionIds.NEWSMS, spam).toString());
        }

        public static void reportSpamFromSuspicious(String number) {
            SuspiciousMessagesTable table = (SuspiciousMessagesTable) App.getInstance().getDB().getTableByName(SuspiciousMessagesTable.NAME);
            List<SuspiciousMessage> messages = table.getObjectsWithValue("mSender", number);
            // A null from the table sends nothing. An empty list would still send a report with no
            // messages.
            if (messages != null) {
                List<SMS> spam = new LinkedList<>();
                for (SuspiciousMessage message : messages) {
                    spam.add(message.toSms());
                }
                reportSpam(spam);
            }
        }
    }

    public static class REPORT_FAS {
        public static void report(List<SMS> abuse) {
            request("POST", base(), contract(ActionIds.ABUSE, abuse).toString());
        }
    }

    public static class NOT_SPAM {
        public static void report(List<SMS> notSpam) {
            request("POST", base(), contract(ActionIds.NOTSPAMSMS, notSpam).toString());
        }
    }

    public static class GCM {
        public static void registerDevice(String id) {
            UniversalContract contract = contract(ActionIds.REGISTER, null);
            contract.SubscribeData = new PushSubscriber();
            contract.SubscribeData.DeviceId = id;
            request("POST", base(), contract.toString());
        }
    }

    public static class LOOP {
        public static void confirm(LoopConfirmation confirmation) {
            // The confirmation is posted as its own JSON, not wrapped in a UniversalContract, to a
            // /loop path under the base URL.
            request("POST", base() + "/loop", confirmation.toString());
        }
    }

    private static String base() {
        return UserInfoStorage.getProperty(App.getContext(), UserInfoStorage.URL_v2);
    }

    /**
     * SpamSms may be null, as in the banlist and register requests; only the action id tells the
     * server what the contract is for.
     */
    private static UniversalContract contract(int actionId, List<SMS> sms) {
        UniversalContract contract = new UniversalContract();
        contract.User = new User();
        contract.SpamSms = sms;
        contract.ActionId = actionId;
        return contract;
    }

    /**
     * Returns the answer's body, or null when the server can't be reached or answers an error.
     */
    private static String request(String method, String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read time out separately, and the read timeout applies to each blocking
            // read, so a slow answer can take longer than ten seconds in all.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                // The body is encoded as UTF-8, matching the charset in the Content-Type header.
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            // Only 200 counts as success; any other code, including other 2xx codes, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, method + " " + url + ": " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream, and copies only the n bytes
            // each read filled.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, method + " " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early null return and the catch, so the
                // connection is released each time.
                connection.disconnect();
            }
        }
    }
}
