/*
 * Binds InboxSpamEntry rows to the fixed table name InboxSpamTable. Unlike the other tables it
 * extends CoreTable as a raw type, so getTable returns a plain CoreTable.
 */
package ru.ralbebex.smscop.tables.inboxspam;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class InboxSpamTable extends CoreTable {

    public static final String NAME = "InboxSpamTable";

    /**
     * Table that contains spam messages from inbox.
     */
    public InboxSpamTable(Andbroid andbroid) {
        super(new InboxSpamEntry(), NAME, andbroid);
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public CoreTable getTable() {
        return this;
    }
}
