/*
 * Calls HttpRequests directly on the test thread against the server Host starts, so each call has
 * finished when it returns and nothing is waited for. One test follows a spam report, a banlist
 * update, a repeated update, a FAS report and a not-spam report. The other stops the server and
 * checks that every call returns without throwing, and that the banlist version and the blacklist
 * stay as they were.
 */
package ru.ralbebex.smscop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.network.HttpRequests;
import ru.ralbebex.smscop.network.contracts.LoopConfirmation;
import ru.ralbebex.smscop.network.contracts.SMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {
    private static final String SPAMMER = "+79035550011";

    /**
     * A one-message list from the sender is enough for every report.
     */
    private static List<SMS> spam() {
        SMS sms = new SMS();
        sms.SenderPhone = SPAMMER;
        sms.Body = "Приз";
        return Collections.singletonList(sms);
    }

    @Test
    public void reportsReachTheServerAndANewerBanlistFillsTheBlacklist() throws Exception {
        Host host = new Host();
        HttpRequests.REPORT_SPAM.reportSpam(spam());
        // A spam report adds the sender to the server's banlist.
        assertTrue(host.server.banlist.contains(SPAMMER));

        HttpRequests.BANLIST_DB.updateDb();
        // Numbers taken from the banlist are not marked as manually added.
        assertFalse(Tables.blacklist().getObjectByGUID(SPAMMER).isManuallyAdded());
        assertEquals(1, Storage.BanlistDbInfo.getVersion(Host.app()));
        // The test expects storing the version to also record a timestamp.
        assertTrue(Storage.BanlistDbInfo.getLatestTimestamp(Host.app()) > 0);

        Tables.blacklist().clearTable();
        // The blacklist was cleared, yet the update adds nothing, because the stored version now
        // equals the server's and the list is not fetched again.
        HttpRequests.BANLIST_DB.updateDb();
        assertEquals(0, Tables.blacklist().getCount());

        HttpRequests.REPORT_FAS.report(spam());
        // The FAS report is the first contract this server keeps, and its ActionId is 4.
        assertEquals(4, host.server.kept.get(0).get("ActionId").getAsInt());
        HttpRequests.NOT_SPAM.report(spam());
        assertFalse(host.server.banlist.contains(SPAMMER));
    }

    @Test
    public void withTheServerDownEachCallReturnsAndChangesNothing() throws Exception {
        Host host = new Host();
        // With the server stopped, each request fails to connect, and request returns null instead
        // of throwing.
        host.server.stop();
        HttpRequests.REPORT_SPAM.reportSpam(spam());
        HttpRequests.REPORT_FAS.report(spam());
        HttpRequests.NOT_SPAM.report(spam());
        HttpRequests.GCM.registerDevice("device-42");
        HttpRequests.LOOP.confirm(new LoopConfirmation());
        HttpRequests.BANLIST_DB.updateDb();
        // The banlist version stays 0 and the blacklist stays empty, because a failed answer never
        // stores anything.
        assertEquals(0, Storage.BanlistDbInfo.getVersion(Host.app()));
        assertEquals(0, Tables.blacklist().getCount());
    }
}
