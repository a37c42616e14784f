/*
 * Row type recording a blocked message together with its sender, sender name and timestamp, and
 * acting as its own factory.
 */
package ru.ralbebex.smscop.tables.blockedmessages;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

public class BlockedMessage implements CoreTable.Factory<BlockedMessage>{

    @AndbroidColumn
    public String mMessage;

    /**
     * Annotated as the sort column with maxToMin, so the largest timestamp is ordered first.
     */
    @AndbroidColumn(sortColumn = true, maxToMin = true)
    public long mTimeStamp;

    @AndbroidColumn
    public String mSender;

    @AndbroidColumn
    public String mSenderName;

    /**
     * Arguments arrive as sender, message, senderName, timeStamp, which is not the field order, so
     * callers must pass the sender before the message text.
     */
    public BlockedMessage(String sender, String message, String senderName, long timeStamp) {
        mMessage = message;
        mSender = sender;
        mSenderName = senderName;
        mTimeStamp = timeStamp;
    }

    public BlockedMessage() {
    }

    @Override
    public BlockedMessage[] createArray(int size) {
        return new BlockedMessage[size];
    }

    @Override
    public BlockedMessage create() {
        return new BlockedMessage();
    }

}
