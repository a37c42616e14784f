/*
 * Row type for the whitelist table, with the single column mPhoneNumber flagged unique and guid.
 * The empty constructor backs create(), so table code can make a row before its field is filled.
 */
package ru.ralbebex.smscop.tables.whitelist;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

/**
 * Phone number, that should not be blocked.
 */
public class WhiteNumber
        implements CoreTable.Factory<WhiteNumber> {

    @AndbroidColumn(unique = true, guid = true)
    public String mPhoneNumber;

    public WhiteNumber() {

    }

    public WhiteNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public WhiteNumber[] createArray(int size) {
        return new WhiteNumber[size];
    }

    @Override
    public WhiteNumber create() {
        return new WhiteNumber();
    }
}
