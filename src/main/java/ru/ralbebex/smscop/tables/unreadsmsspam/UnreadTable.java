/*
 * Table wrapper for UnreadNumber rows under the fixed name NAME. It uses a template row as the
 * factory, turns off drop-after-creation and returns itself.
 */
package ru.ralbebex.smscop.tables.unreadsmsspam;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class UnreadTable extends CoreTable<UnreadNumber, UnreadTable> {



    public final static String NAME = "UNREADTABLE";
    public UnreadTable(Andbroid andbroid) {
        super(new UnreadNumber(), NAME, andbroid);
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public UnreadTable getTable() {
        return this;
    }
}
