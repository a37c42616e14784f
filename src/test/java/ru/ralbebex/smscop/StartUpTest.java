/*
 * Checks what App.onCreate does at startup. With the network operator "25001" set on the shadow
 * TelephonyManager, the test expects MCC 250 and MNC 1 to be stored. It also expects
 * default_database.db to hold nine named tables and a GET of / to reach the host server.
 */
package ru.ralbebex.smscop;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.db.database.Andbroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void startUpOpensTheTablesStoresTheOperatorAndTestsTheUrl() throws Exception {
        Host host = new Host();
        // This is set before onCreate runs, since onCreate is what reads it; the asserts split
        // "25001" into its first three digits, 250, and the rest, "01" as 1.
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("25001");
        App app = (App) Host.app();
        app.onCreate();

        assertEquals(250, Storage.NETWORK.getMCC(app));
        assertEquals(1, Storage.NETWORK.getMNC(app));
        Andbroid db = App.getInstance().getDB();
        assertEquals("default_database.db", db.getDatabaseName());
        for (String table : new String[]{"BlockedMessages", "blackList", "WhitePhoneNumbers", "FasApplicationsTable",
                "KEYWORDS", "UNREADTABLE", "InboxSpamTable", "TheWhitePhoneNumbersWOHOO", "SuspiciousMessagesTable"}) {
            // The table name is the failure message, so a missing table is named in the report.
            assertTrue(table, db.isTableExists(table, false));
        }
        // The server logs each request as "METHOD path", so this waits for an exact match on the
        // root path.
        Host.await(() -> host.server.requests.contains("GET /"));
    }
}
