package ru.ralbebex.smscop.tables;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

/**
 * Row type that is also its own factory, so one instance serves as the table's template.
 */
public class StringHolder implements CoreTable.Factory<StringHolder> {

    /**
     * String value.
     */
    @AndbroidColumn
    protected String mValue;

    /**
     * Optional column that allows to sort entries using timestamp.
     */
    @AndbroidColumn(sortColumn = true, maxToMin = true)
    protected long mTimestamp;

    /**
     * Needed for {@link #create()}.
     */
    public StringHolder() {

    }

    /**
     * Setups value only, timestamp is not used withing this constructor.
     */
    public StringHolder(String value) {
        // mTimestamp stays 0 here, so in the largest-first sort these rows come after any row with
        // a positive timestamp.
        mValue = value;
    }

    /**
     * Setups both values.
     *
     * @param value     String value.
     * @param timestamp Time stamp value, used for sorting.
     */
    public StringHolder(String value, long timestamp) {
        mValue = value;
        mTimestamp = timestamp;
    }

    /**
     * @return Value saved in DB.
     */
    public String getValue() {
        return mValue;
    }

    @Override
    public StringHolder[] createArray(int size) {
        return new StringHolder[size];
    }

    @Override
    public StringHolder create() {
        return new StringHolder();
    }
}
