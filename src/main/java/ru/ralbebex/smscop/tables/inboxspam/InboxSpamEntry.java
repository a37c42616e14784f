/*
 * Row type with a timestamp and a number, neither one unique nor a sort column. It has no
 * constructor that takes values, and both fields are protected.
 */
package ru.ralbebex.smscop.tables.inboxspam;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

public class InboxSpamEntry implements CoreTable.Factory<InboxSpamEntry> {

    @AndbroidColumn
    protected long mTimestamp;

    @AndbroidColumn
    protected String mNumber;

    @Override
    public InboxSpamEntry[] createArray(int size) {
        return new InboxSpamEntry[size];
    }

    @Override
    public InboxSpamEntry create() {
        return new InboxSpamEntry();
    }
}
