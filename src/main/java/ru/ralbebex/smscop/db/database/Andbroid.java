/*
 * SQLite open helper for default_database.db that keeps an ordered list of table objects and
 * builds the schema from them. The constructor opens a writable handle, then registers the tables,
 * attaching two patches to the first one. onCreate runs each table's create command in
 * registration order, and onUpgrade drops them all and then recreates them. Lookups by name or by
 * class scan the same list and return the first match, or null.
 */
package ru.ralbebex.smscop.db.database;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ru.ralbebex.smscop.db.table.CoreTable;
import ru.ralbebex.smscop.db.table.patches.PatchBlackListAddNewColumn;
import ru.ralbebex.smscop.db.table.patches.PatchSaveColumns;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessagesTable;
import ru.ralbebex.smscop.tables.fas.FasApplicationsTable;
import ru.ralbebex.smscop.tables.ignorelist.IgnoreNumbersTable;
import ru.ralbebex.smscop.tables.inboxspam.InboxSpamTable;
import ru.ralbebex.smscop.tables.keywords.KeywordsTable;
import ru.ralbebex.smscop.tables.suspicious.SuspiciousMessagesTable;
import ru.ralbebex.smscop.tables.unreadsmsspam.UnreadTable;
import ru.ralbebex.smscop.tables.whitelist.WhiteNumbersTable;

public class Andbroid<Table extends CoreTable> extends SQLiteOpenHelper {
    private static final String DEFAULT_DB_NAME = "default_database.db";
    /**
     * Registration order sets the order of the create and drop statements and decides which table
     * a lookup returns first.
     */
    private final List<Table> mTables = new ArrayList<Table>();
    private final Application mApp;
    private final String mDBName;
    /**
     * Cached handle returned by getDataBase; isTableExists may close it and replace it.
     */
    private SQLiteDatabase mDatabase;

    public Andbroid(Application app, int version) {
        super(app, DEFAULT_DB_NAME, null, version);
        mApp = app;
        mDBName = DEFAULT_DB_NAME;

        mDatabase = getWritableDatabase();
        Table blockedMessageTable = (Table) new BlockedMessagesTable(this);
        blockedMessageTable.addPatch(new PatchSaveColumns(blockedMessageTable));
        blockedMessageTable.addPatch(new PatchBlackListAddNewColumn(blockedMessageTable));

        addTable(blockedMessageTable);
        addTable(new BlackListTable(this));
        addTable(new IgnoreNumbersTable(this));
        addTable(new FasApplicationsTable(this));
        addTable(new KeywordsTable(this));
        addTable(new UnreadTable(this));
        addTable(new InboxSpamTable(this));
        addTable(new WhiteNumbersTable(this));
        addTable(new SuspiciousMessagesTable(this));
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every upgrade drops and recreates every table, whatever oldVersion and newVersion are,
        // so the stored rows are lost.
        dropTables(sqLiteDatabase);
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns true when sqlite_master holds at least one row for the name. When openDb is true, it
     * first makes sure a handle is open and, if that handle is writable, closes it and asks for a
     * readable one. When openDb is false, it uses mDatabase exactly as it is.
     */
    public boolean isTableExists(String tableName, boolean openDb) {
        if (openDb) {
            if (mDatabase == null || !mDatabase.isOpen()) {
                mDatabase = getReadableDatabase();
            }
            if (!mDatabase.isReadOnly()) {
                mDatabase.close();
                mDatabase = getReadableDatabase();
            }
        }
        Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * The temp table is not added to mTables, so onCreate and onUpgrade never handle it. Any
     * existing table with that name is dropped first, so its rows are lost on each call.
     */
    public void addTempTable(Table table) {
        table.initialize();


        if (isTableExists(table.getName(), false)) {
            getDataBase().execSQL(table.getDropCommand());
        }

        getDataBase().execSQL(table.getCreateCommand());
    }

    /**
     * Duplicates are not checked. If two tables share a name, getTableByName returns the one
     * registered first.
     */
    public void addTable(CoreTable table) {
        table.initialize();
        mTables.add((Table) table);
    }

    public Table getTable() {
        return null;
    }

    /**
     * Runs initialize again on every registered table, in registration order.
     */
    public void verifyTables() {
        for (Table table : mTables) {
            table.initialize();
        }
    }

    public void createTables(SQLiteDatabase sqLiteDatabase) {
        createDropTable(sqLiteDatabase, true);
    }

    public void dropTables(SQLiteDatabase sqLiteDatabase) {
        createDropTable(sqLiteDatabase, false);
    }

    private void createDropTable(SQLiteDatabase sqLiteDatabase, boolean create) {
        for (Table table : mTables) {
            sqLiteDatabase.execSQL(create ? table.getCreateCommand() : table.getDropCommand());
        }
    }

    /**
     * Concatenates the create commands with no separator between statements.
     */
    protected String getCreateDatabaseCommand() {
        StringBuffer stringBuffer = new StringBuffer();
        List<Table> tables = getTables();
        for (Table table : tables) {
            stringBuffer.append(table.getCreateCommand());
        }
        return stringBuffer.toString();
    }

    protected String getDropDatabaseCommand() {
        StringBuffer stringBuffer = new StringBuffer();
        List<Table> tables = getTables();
        for (Table table : tables) {
            stringBuffer.append(table.getDropCommand());
        }
        return stringBuffer.toString();
    }

    public Table getTableByName(String name) {
        List<Table> tables = getTables();
        CoreTable found = null;
        for (CoreTable table : tables) {
            if (table.getName().equals(name)) {
                found = table;
                break;
            }
        }
        return (Table) found;
    }

    public Table getTable(Class<? extends Table> tClass) {
        List<Table> tables = getTables();
        CoreTable found = null;
        for (CoreTable table : tables) {
            // Requires an exact class match, so a subclass of tClass is not found.
            if (table.getClass().equals(tClass)) {
                found = table;
                break;
            }
        }
        return (Table) found;
    }

    /**
     * Returns the live list, so a caller that changes it also changes which tables are created and
     * dropped.
     */
    public List<Table> getTables() {
        return mTables;
    }

    public Context getmContext() {
        return mApp;
    }

    public SQLiteDatabase getDataBase() {
        return mDatabase;
    }
}
