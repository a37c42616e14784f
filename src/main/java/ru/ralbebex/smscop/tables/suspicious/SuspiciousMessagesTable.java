/*
 * Table wrapper that binds SuspiciousMessage rows to the store under the name NAME, with a
 * template instance as the factory. It turns off drop-after-creation and returns itself from
 * getTable.
 */
package ru.ralbebex.smscop.tables.suspicious;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class SuspiciousMessagesTable extends CoreTable<SuspiciousMessage, SuspiciousMessagesTable> {


    public static final String NAME = "SuspiciousMessagesTable";

    public SuspiciousMessagesTable(Andbroid andbroid) {
        super(new SuspiciousMessage(), NAME, andbroid);
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public SuspiciousMessagesTable getTable() {
        return this;
    }
}
