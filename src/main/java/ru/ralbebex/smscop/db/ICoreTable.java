/*
 * Declares what each table exposes: its name, its create and drop SQL and a default cursor. It
 * also holds constants shared by implementers: type codes, SQLite column type names, sort keywords
 * and format strings for building CREATE TABLE, UNIQUE and DROP TABLE statements.
 */
package ru.ralbebex.smscop.db;

import android.database.Cursor;

import java.util.HashMap;

public interface ICoreTable {
    interface TYPE {
        interface DB {
            String integer = "integer";
            String text = "text";
            String blob = "blob";
        }
        int STRING = 1;
        int INT = 2;
        int LONG = 3;
        int BOOLEAN = 4;
        int BYTE = 5;
        int COMPLEX = 6;
    }

    public static String KEY_CREATION_TABLE = "CREATION_COMMAND";

    static final String MIN_TO_MAX_SORT_ORDER = "ASC";
    static final String MAX_TO_MIN_SORT_ORDER = "DESC";

    static final String _ID_PRIMARY_AUTOINCREMENT = "_id integer primary key autoincrement ";

    /**
     * With ON CONFLICT REPLACE, inserting a row whose unique columns match an existing row
     * replaces that row instead of failing the insert.
     */
    static final String UNIQUE_FIELDS_FORMAT_STRING = "UNIQUE( %s ) ON CONFLICT REPLACE";
    /**
     * Filled with the table name, then the column definitions; for example "t" and "a text" give
     * "CREATE TABLE t ( a text )".
     */
    static final String CREATE_TABLE_FORMAT_STRING = "CREATE TABLE %s ( %s )";
    static final String CREATE_TABLE = "CREATE TABLE";
    static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    static final String DROP_TABLE_FORMAT_STRING = "DROP TABLE IF EXISTS '%s'";

    /**
     * Interface fields are implicitly static and final, so every implementer shares this one map;
     * the reference is fixed but its contents can still change.
     */
    static HashMap<Integer, String> typeSignatures = new HashMap();

    String getName();

    String getCreateCommand();

    String getDropCommand();

    Cursor getDefaultCursor();
}
