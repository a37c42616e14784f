/*
 * Row type for a table of messages: four annotated fields hold body, sender, sender name and
 * timestamp. The factory methods let table code build blank instances and arrays through the
 * package-private no-arg constructor. The same values can be copied into a BlockedMessage, or into
 * an SMS contract object that adds network codes and a receiver id.
 */
package ru.ralbebex.smscop.tables.suspicious;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;
import ru.ralbebex.smscop.network.contracts.SMS;
import ru.ralbebex.smscop.network.contracts.User;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessage;

public class SuspiciousMessage implements CoreTable.Factory<SuspiciousMessage> {



    @AndbroidColumn
    public String mMessage;
    @AndbroidColumn
    public String mSender;
    @AndbroidColumn
    public String mSenderName;

    /**
     * Flagged with sortColumn and maxToMin, so the timestamp is the column these flags apply to.
     */
    @AndbroidColumn(sortColumn = true, maxToMin = true)
    public long mTimeStamp;

    /**
     * The parameter order is sender, then message, which differs from the field declaration order;
     * callers must match this order.
     */
    public SuspiciousMessage(String sender, String message, String senderName,
        long timeStamp) {
        this.mMessage = message;
        this.mSender = sender;
        this.mSenderName = senderName;
        this.mTimeStamp = timeStamp;
    }

    SuspiciousMessage() {

    }

    @Override
    public SuspiciousMessage[] createArray(int size) {
        return new SuspiciousMessage[size];
    }

    @Override
    public SuspiciousMessage create() {
        return new SuspiciousMessage();
    }

    public BlockedMessage toBlockedMessage() {
        // BlockedMessage takes its arguments in the same sender, message, name, time order as this
        // class's constructor.
        final BlockedMessage message = new BlockedMessage(mSender, mMessage, mSenderName, mTimeStamp);
        return message;
    }

    public SMS toSms() {
        final SMS sms = new SMS();
        sms.SenderName = mSenderName;
        sms.SenderPhone = mSender;
        // MCC and MNC are not stored in the row; they are read from Storage when toSms runs, not
        // when the message arrived.
        sms.MCC = Storage.NETWORK.getMCC(App.getContext());
        sms.MNC = Storage.NETWORK.getMNC(App.getContext());
        sms.Date = mTimeStamp;
        sms.Body = mMessage;
        // The receiver id comes from a newly constructed User and is not kept in the row.
        sms.Reciever = new User().UserId;
        return sms;
    }


}
