/*
 * Looks up each of the app's tables by its NAME constant and casts it to its own class, so tests
 * work on the instances the database already holds. Every accessor goes through
 * App.getInstance().getDB(), so the app must be created before any call. If the table registered
 * under a name has another class, the cast throws ClassCastException.
 */
package ru.ralbebex.smscop;

import ru.ralbebex.smscop.tables.blacklist.BlackListTable;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessagesTable;
import ru.ralbebex.smscop.tables.fas.FasApplicationsTable;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumbersTable;
import ru.ralbebex.smscop.tables.keywords.KeywordsTable;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessagesTable;
import ru.ralbebex.smscop.tables.unreadsmsspam.UnreadTable;
import ru.ralbebex.smscop.tables.whitelist.WhiteNumbersTable;

/** The app's tables, as the app registers them. */
public class Tables {
    /**
     * Rows added through these accessors go into the same table the app reads, so later calls in a
     * test see them.
     */
    public static BlackListTable blacklist() {
        return (BlackListTable) App.getInstance().getDB().getTableByName(BlackListTable.NAME);
    }

    public static BlockedMessagesTable blocked() {
        return (BlockedMessagesTable) App.getInstance().getDB().getTableByName(BlockedMessagesTable.NAME);
    }

    public static FasApplicationsTable fas() {
        return (FasApplicationsTable) App.getInstance().getDB().getTableByName(FasApplicationsTable.NAME);
    }

    public static IgnoreNumbersTable ignore() {
        return (IgnoreNumbersTable) App.getInstance().getDB().getTableByName(IgnoreNumbersTable.NAME);
    }

    public static KeywordsTable keywords() {
        return (KeywordsTable) App.getInstance().getDB().getTableByName(KeywordsTable.NAME);
    }

    public static SuspiciousMessagesTable suspicious() {
        return (SuspiciousMessagesTable) App.getInstance().getDB().getTableByName(SuspiciousMessagesTable.NAME);
    }

    public static UnreadTable unread() {
        return (UnreadTable) App.getInstance().getDB().getTableByName(UnreadTable.NAME);
    }

    public static WhiteNumbersTable white() {
        return (WhiteNumbersTable) App.getInstance().getDB().getTableByName(WhiteNumbersTable.NAME);
    }
}
