/*
 * Single-column row type holding a number string whose column is flagged unique and guid. The
 * public no-arg constructor backs create(), so table code can make blank rows and arrays.
 */
package ru.ralbebex.smscop.tables.unreadsmsspam;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

public class UnreadNumber implements CoreTable.Factory<UnreadNumber> {

    @AndbroidColumn(unique = true, guid = true)
    public String number;

    public UnreadNumber(String nmb){
        this.number = nmb;
    }
    public UnreadNumber(){

    }
    @Override
    public UnreadNumber[] createArray(int size) {
        return new UnreadNumber[size];
    }

    @Override
    public UnreadNumber create() {
        return new UnreadNumber();
    }
}
