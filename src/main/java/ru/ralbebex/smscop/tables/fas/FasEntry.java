/*
 * Row type holding one number, annotated as the unique guid column. The no-argument constructor
 * leaves the number null so that create() can build empty instances.
 */
package ru.ralbebex.smscop.tables.fas;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

public class FasEntry implements CoreTable.Factory<FasEntry> {

    @AndbroidColumn(guid = true, unique = true)
    private String mNumber;

    public FasEntry() { }

    public FasEntry(String number) {
        mNumber = number;
    }

    public String getNumber() {
        return mNumber;
    }

    @Override
    public FasEntry[] createArray(int size) {
        return new FasEntry[size];
    }

    @Override
    public FasEntry create() {
        return new FasEntry();
    }
}
