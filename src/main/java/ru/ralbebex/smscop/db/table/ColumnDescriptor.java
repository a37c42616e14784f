/*
 * Describes a table column by its name and integer type code; two descriptors are equal when both
 * of these match. It extends Gsonnable.
 */
package ru.ralbebex.smscop.db.table;

import ru.ralbebex.smscop.network.contracts.Gsonnable;

/**
 * Describes fields inside tables.
 */
public class ColumnDescriptor extends Gsonnable {
    private String mName;
    private int mType;

    /**
     * The index argument is not stored, so descriptors that differ only in index are equal.
     */
    public ColumnDescriptor(String name, int type, int index) {
        mName = name;
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ColumnDescriptor that = (ColumnDescriptor) obj;

        if (mType != that.mType) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + mType;
        return result;
    }
}
