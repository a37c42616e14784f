/*
 * Groups the same SQL keywords and format strings found in ICoreTable's constants into nested
 * interfaces by purpose: sorting, column definitions, dropping tables and creating tables.
 */
package ru.ralbebex.smscop.db.database;

public interface SQLiteCommands {
    interface SORTING {
        String MIN_TO_MAX_SORT_ORDER = "ASC";
        String MAX_TO_MIN_SORT_ORDER = "DESC";
    }

    interface FIELD {
        String _ID_PRIMARY_AUTOINCREMENT = "_id integer primary key autoincrement ";
        String UNIQUE_FIELDS_FORMAT_STRING = "UNIQUE( %s ) ON CONFLICT REPLACE";
    }

    interface DROP_TABLE {
        String DROP_TABLE = "DROP TABLE IF EXISTS ";
        /**
         * Wraps the table name in single quotes; for example, "x" gives "DROP TABLE IF EXISTS
         * 'x'".
         */
        String DROP_TABLE_FORMAT_STRING = "DROP TABLE IF EXISTS '%s'";
    }

    interface CREATE_TABLE {
        String CREATE_TABLE_FORMAT_STRING = "CREATE TABLE %s ( %s )";
        String CREATE_TABLE = "CREATE TABLE";
    }
}
