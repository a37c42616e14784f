/*
 * Exercises the table layer through the app's registered tables and one table built in the test.
 * It covers the create command built from @AndbroidColumn fields, replacement on a unique phone
 * number, and lookups by GUID and by column. It also covers newest-first and distinct-sender
 * queries, reading back an unset Boolean and an Object field, and recreation when the stored
 * CREATION_COMMAND differs. Schema and patch state live in SharedPreferences that preferences()
 * opens by table class and name.
 */
package ru.ralbebex.smscop;

import android.content.SharedPreferences;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.CoreTable;
import ru.ralbebex.smscop.db.table.patches.PatchSaveColumns;
import ru.ralbebex.smscop.tables.blacklist.BlackListPhone;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessage;
import ru.ralbebex.smscop.tables.blockedmessages.BlockedMessagesTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TableEngineTest {

    /**
     * The file name is the table class's full name followed by the table name, e.g.
     * BlackListTable's class name plus BlackListTable.NAME; mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences preferences(Class<?> table, String name) {
        return Host.app().getSharedPreferences(table.getName() + name, 0);
    }

    @Test
    public void tablesComeFromAnnotatedFieldsAndAnswerByGuidSortAndSender() {
        // The UNIQUE clause with ON CONFLICT REPLACE is what makes the second add of the same
        // number below replace the first rather than fail.
        assertEquals("CREATE TABLE blackList ( _id integer primary key autoincrement , mPhoneNumber text not null, "
                        + "isSelfAdded integer default 1, UNIQUE( mPhoneNumber ) ON CONFLICT REPLACE )",
                Tables.blacklist().getCreateCommand());

        BlackListPhone shared = new BlackListPhone("+79035550011");
        shared.isSelfAdded = false;
        // Both objects carry the same number, so the second add replaces the first: one row, and
        // isSelfAdded comes from the second, false.
        Tables.blacklist().addObject(new BlackListPhone("+79035550011"));
        Tables.blacklist().addObject(shared);
        assertEquals(1, Tables.blacklist().getCount());
        assertFalse(Tables.blacklist().getObjectByGUID("+79035550011").isSelfAdded);
        // An unknown number, an empty string and null each give null rather than an exception.
        assertNull(Tables.blacklist().getObjectByGUID("+79035550099"));
        assertNull(Tables.blacklist().getObjectByGUID(""));
        assertNull(Tables.blacklist().getObjectByGUID(null));
        assertNull(Tables.blacklist().getObjectWithValue("mPhoneNumber", "+79035550099"));

        BlockedMessagesTable blocked = Tables.blocked();
        // Three rows at 1000, 2000 and 3000, with sender A at both ends.
        blocked.addObject(new BlockedMessage("A", "first", "A", 1000L));
        blocked.addObject(new BlockedMessage("B", "second", "B", 2000L));
        blocked.addObject(new BlockedMessage("A", "third", "A", 3000L));
        // The default cursor orders newest first, so "third" at 3000 is index 0 and "first" at
        // 1000 is index 2.
        BlockedMessage[] newestFirst = blocked.convertCursorToObjects(blocked.getDefaultCursor());
        assertEquals("third", newestFirst[0].mMessage);
        assertEquals("first", newestFirst[2].mMessage);
        // Three rows collapse to two distinct senders; with true as the last argument, A comes
        // first.
        Cursor senders = blocked.getAllUniqueEntriesByColumnSortedByColumn("mSender", "mTimeStamp", true);
        assertEquals(2, senders.getCount());
        assertEquals("A", blocked.extractObjectsFromCursor(senders)[0].mSender);
        senders.close();
        // With false, the same two senders come back with B first.
        Cursor numbers = blocked.getAllUniqueColumnValuesSorted("mSender", "mTimeStamp", false);
        assertEquals(2, numbers.getCount());
        numbers.moveToFirst();
        assertEquals("B", numbers.getString(numbers.getColumnIndex("mSender")));
        numbers.close();
    }

    /** A row type with a boolean wrapper and an object column. */
    public static class Note implements CoreTable.Factory<Note> {
        @AndbroidColumn
        public Boolean mDone;
        @AndbroidColumn
        public Object mAttachment;

        /**
         * create supplies the blank instance a cursor row is read into; createArray sizes the
         * array for multi-row reads.
         */
        public Note create() {
            return new Note();
        }

        public Note[] createArray(int size) {
            return new Note[size];
        }
    }

    @Test
    public void anUnsetFlagAndAnObjectThatCannotBeWrittenAreStoredAndReadBack() {
        CoreTable<Note, CoreTable> notes = new CoreTable<Note, CoreTable>(new Note(), "Notes", App.getInstance().getDB()) {
            public boolean dropAfterCreation() {
                return false;
            }

            public CoreTable getTable() {
                return this;
            }
        };
        // The table is added to the app's database before any row is written to it.
        App.getInstance().getDB().addTempTable(notes);
        Note note = new Note();
        // mDone is left null and mAttachment is a plain Object.
        note.mAttachment = new Object();
        notes.addObject(note);
        Cursor cursor = notes.getDefaultCursor();
        cursor.moveToFirst();
        Note read = notes.convertCursorToObject(cursor);
        cursor.close();
        // A null Boolean reads back as false, and the Object column reads back as null.
        assertFalse(read.mDone);
        assertNull(read.mAttachment);
        // The create command for InboxSpamTable is expected to spell the column mTimestamp, with a
        // lowercase s.
        assertTrue(App.getInstance().getDB().getTableByName("InboxSpamTable").getCreateCommand().contains("mTimestamp integer"));
    }

    @Test
    public void aChangedSchemaRecreatesAnUnpatchedTableOnly() {
        BlackListTable blacklist = Tables.blacklist();
        blacklist.addObject(new BlackListPhone("+79035550011"));
        // With the stored command unchanged, initialize keeps the existing row.
        blacklist.initialize();
        assertEquals(1, blacklist.getCount());
        // A stored command that differs from the current one makes the next initialize recreate
        // the table: the count drops to 0 and the current command is saved.
        preferences(BlackListTable.class, BlackListTable.NAME).edit()
                .putString("CREATION_COMMAND", "CREATE TABLE blackList ( _id integer primary key autoincrement )").commit();
        blacklist.initialize();
        assertEquals(0, blacklist.getCount());
        assertEquals(blacklist.getCreateCommand(), preferences(BlackListTable.class, BlackListTable.NAME).getString("CREATION_COMMAND", ""));

        BlockedMessagesTable blocked = Tables.blocked();
        blocked.addObject(new BlockedMessage("A", "first", "A", 1000L));
        // BlockedMessagesTable has PatchSaveColumns, so a differing stored command does not drop
        // its rows and the count stays 1.
        preferences(BlockedMessagesTable.class, BlockedMessagesTable.NAME).edit().putString("CREATION_COMMAND", "old").commit();
        blocked.initialize();
        assertEquals(1, blocked.getCount());
    }

    @Test
    public void aPatchIsAppliedOnce() {
        SharedPreferences patched = preferences(BlockedMessagesTable.class, BlockedMessagesTable.NAME);
        // By the time the test runs, the patch's APPLIED flag is set and its saved value lists
        // mTimeStamp among the columns.
        assertTrue(patched.getBoolean(".UPDATE_PATCH_SAVE_COLUMNS.APPLIED", false));
        assertTrue(patched.getString(".UPDATE_PATCH_SAVE_COLUMNS", ""), patched.getString(".UPDATE_PATCH_SAVE_COLUMNS", "").contains("mTimeStamp"));

        // With the flag already set, applying again leaves the value "kept" untouched, so the
        // patch runs once.
        patched.edit().putString(".UPDATE_PATCH_SAVE_COLUMNS", "kept").commit();
        new PatchSaveColumns(Tables.blocked()).apply(patched);
        assertEquals("kept", patched.getString(".UPDATE_PATCH_SAVE_COLUMNS", ""));
    }
}
