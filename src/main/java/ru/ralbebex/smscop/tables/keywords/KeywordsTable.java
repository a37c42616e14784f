/*
 * Binds Keyword rows to the fixed table name KEYWORDS, passing a fresh Keyword to the base
 * constructor as the factory.
 */
package ru.ralbebex.smscop.tables.keywords;

import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.table.CoreTable;

public class KeywordsTable extends CoreTable<Keyword, KeywordsTable>{

    /**
     * Contains keywords {@link Keyword}
     */

    public static final String NAME = "KEYWORDS";

    public KeywordsTable(Andbroid andbroid) {
        super(new Keyword(), NAME, andbroid);
    }

    @Override
    public boolean dropAfterCreation() {
        return false;
    }

    @Override
    public KeywordsTable getTable() {
        return this;
    }
}
