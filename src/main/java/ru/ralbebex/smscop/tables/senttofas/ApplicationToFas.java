/*
 * Row type recording a number, a name and a timestamp, and acting as its own factory; none of its
 * columns is marked unique or as the sort column.
 */
package ru.ralbebex.smscop.tables.senttofas;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

public class ApplicationToFas implements CoreTable.Factory<ApplicationToFas>{

    @AndbroidColumn
    protected long mTimestamp;

    @AndbroidColumn
    protected String mSpamerName;

    @AndbroidColumn
    protected String mSpamerNumber;

    /**
     * Takes the phone number first and the timestamp second, which differs from the field order.
     * phoneNumber goes into mSpamerNumber, not mSpamerName.
     */
    public ApplicationToFas(String phoneNumber, long timeStamp, String spamerName){
        mTimestamp = timeStamp;
        mSpamerName = spamerName;
        mSpamerNumber = phoneNumber;
    }

    public ApplicationToFas(){ }

    @Override
    public ApplicationToFas[] createArray(int size) {
        return new ApplicationToFas[size];
    }

    @Override
    public ApplicationToFas create() {
        return new ApplicationToFas();
    }
}
