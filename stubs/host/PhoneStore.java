/*
 * Stand-in for the phone's SMS store and contacts, which the system owns on a phone: one
 * ContentProvider over SQLite for the authorities sms, mms-sms and com.android.contacts, with
 * what the app calls. A thread is one sender: its id is the sender's canonical-address id.
 * Not in the app's manifest; a run registers it for the three authorities.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class PhoneStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, body TEXT, date INTEGER, read INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT UNIQUE)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, display_name TEXT)");
        return true;
    }

    /** Adds a contact that phone_lookup finds by its number. */
    public void addContact(String displayName, String number) {
        ContentValues values = new ContentValues();
        values.put("display_name", displayName);
        values.put("number", number);
        db.insert("contacts", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        if ("com.android.contacts".equals(uri.getAuthority())) {
            table = "contacts";
            selection = "number = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        } else if (uri.getPath().startsWith("/conversations")) {
            table = "(SELECT thread_id AS _id, MAX(date) AS date, thread_id AS recipient_ids, MIN(read) AS read FROM sms GROUP BY thread_id)";
        } else if (uri.getPath().startsWith("/canonical-addresses")) {
            table = "canonical_addresses";
        } else {
            table = "sms";
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String address = values.getAsString("address");
        ContentValues canonical = new ContentValues();
        canonical.put("address", address);
        db.insertWithOnConflict("canonical_addresses", null, canonical, SQLiteDatabase.CONFLICT_IGNORE);
        Cursor cursor = db.query("canonical_addresses", new String[]{"_id"}, "address = ?", new String[]{address}, null, null, null);
        cursor.moveToFirst();
        values.put("thread_id", cursor.getLong(0));
        cursor.close();
        return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("sms", values, selection, selectionArgs);
    }

    /** content://sms/conversations/THREAD deletes that thread's messages. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !"conversations".equals(segments.get(0))) {
            return 0;
        }
        return db.delete("sms", "thread_id = ?", new String[]{segments.get(1)});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
