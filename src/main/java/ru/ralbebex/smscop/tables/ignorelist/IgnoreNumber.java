/*
 * Row type holding one phone number that is both guid and unique; it is its own factory, and the
 * empty constructor used by create() leaves the number null.
 */
package ru.ralbebex.smscop.tables.ignorelist;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

public class IgnoreNumber implements CoreTable.Factory<IgnoreNumber> {

    @AndbroidColumn(guid = true, unique = true)
    public String mPhoneNumber;

    public IgnoreNumber() { }

    public IgnoreNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public IgnoreNumber[] createArray(int size) {
        return new IgnoreNumber[size];
    }

    @Override
    public IgnoreNumber create() {
        return new IgnoreNumber();
    }
}
