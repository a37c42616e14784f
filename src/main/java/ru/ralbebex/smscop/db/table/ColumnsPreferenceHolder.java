/*
 * Collects column descriptors in a LinkedList in insertion order, keeping duplicates; it offers
 * only add and extends Gsonnable.
 */
package ru.ralbebex.smscop.db.table;

import java.util.LinkedList;

import ru.ralbebex.smscop.network.contracts.Gsonnable;

public class ColumnsPreferenceHolder extends Gsonnable {
    private final LinkedList<ColumnDescriptor> mColumnsList = new LinkedList<>();

    public void add(ColumnDescriptor columnDescriptor) {
        mColumnsList.add(columnDescriptor);
    }
}
