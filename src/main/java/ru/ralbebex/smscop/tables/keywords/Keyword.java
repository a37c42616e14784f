/*
 * Row type for one keyword, stored in mKeyword as the unique guid column, and acting as its own
 * factory.
 */
package ru.ralbebex.smscop.tables.keywords;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;

public class Keyword implements CoreTable.Factory<Keyword> {

    @AndbroidColumn(guid = true, unique = true)
    protected String mKeyword;

    private CharSequence keyword;

    /**
     * Used by create(); leaves mKeyword null until the value is filled in.
     */
    public Keyword() {}

    public Keyword(String keyword) {
        mKeyword = keyword;
    }

    @Override
    public Keyword[] createArray(int size) {
        return new Keyword[size];
    }

    @Override
    public Keyword create() {
        return new Keyword();
    }

    public String getKeyword(){
        return mKeyword;
    }
}
