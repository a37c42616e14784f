/*
 * Row type pairing a JSON string with a timestamp; the timestamp is the column annotated as
 * unique, and the JSON column has no constraint.
 */
package ru.ralbebex.smscop.tables.executionprocedures;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

public class LoopObject implements CoreTable.Factory<LoopObject> {

    @AndbroidColumn(unique = true)
    public long mTimestamp;

    @AndbroidColumn
    public String mJson;

    @Override
    public LoopObject[] createArray(int size) {
        return new LoopObject[size];
    }

    @Override
    public LoopObject create() {
        return new LoopObject();
    }
}
