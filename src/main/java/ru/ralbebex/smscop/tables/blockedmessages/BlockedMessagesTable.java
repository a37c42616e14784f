/*
 * Binds BlockedMessage rows to the fixed table name BlockedMessages. A new, empty BlockedMessage
 * passed to the base constructor supplies create and createArray for row objects.
 */
package ru.ralbebex.smscop.tables.blockedmessages;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class BlockedMessagesTable extends  CoreTable<BlockedMessage, BlockedMessagesTable> {

    public static final String NAME = "BlockedMessages";

    /**
     * Stores blocked messages.
     */

    public BlockedMessagesTable(Andbroid andbroid) {
        super(new BlockedMessage(), NAME, andbroid);
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public BlockedMessagesTable getTable() {
        return this;
    }
}
