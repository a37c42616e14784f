package ru.ralbebex.smscop.tables.inboxspam;

import ru.ralbebex.smscop.db.object.AndbroidColumn;

/**
 * Does not implement CoreTable.Factory, unlike the other row types here.
 */
public class InboxSpamEntry{

    @AndbroidColumn
    protected long mTimestamp;

    @AndbroidColumn
    protected String mNumber;

}
