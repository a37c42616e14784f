/*
 * Implements CoreTable.Factory for Action without declaring any columns; create and createArray
 * only build empty instances and arrays.
 */
package ru.ralbebex.smscop.tables.actions;

import ru.ralbebex.smscop.db.table.CoreTable;

public class Action implements CoreTable.Factory<Action> {

    @Override
    public Action[] createArray(int size) {
        return new Action[size];
    }

    @Override
    public Action create() {
        return new Action();
    }
}
