/*
 * Row type for one blacklisted phone number, which is annotated as both the unique and the guid
 * column; the object is also its own factory.
 */
package ru.ralbebex.smscop.tables.blacklist;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

public class BlackListPhone implements CoreTable.Factory<BlackListPhone> {

    @AndbroidColumn(unique = true, guid = true)
    public String mPhoneNumber;

    /**
     * The field initialiser sets true on every new object, including those built by create(), and
     * the annotation also declares a true column default.
     */
    @AndbroidColumn(defaultBooleanValue = true)
    public boolean isSelfAdded = true;

    public BlackListPhone() { }

    public BlackListPhone(String phone) {
        mPhoneNumber = phone;
    }

    @Override
    public BlackListPhone[] createArray(int size) {
        return new BlackListPhone[size];
    }

    @Override
    public BlackListPhone create() {
        return new BlackListPhone();
    }

    /**
     * Returns the isSelfAdded flag under another name.
     */
    public boolean isManuallyAdded() {
        return isSelfAdded;
    }
}
