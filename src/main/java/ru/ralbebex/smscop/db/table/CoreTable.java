/*
 * Maps the annotated fields of a business-object class to columns of one SQLite table and converts
 * between objects and rows by reflection. The constructor scans a factory-made instance once and
 * fills the shared column map, the sort order, the guid column and the column-definition text.
 * Inserts read fields by name through that map, and reads use the same map to copy cursor columns
 * back into new instances. initialize() is where the table is created or recreated: it compares
 * the current CREATE command with one stored in SharedPreferences and, when patches exist, hands
 * those preferences to each patch first.
 */
package ru.ralbebex.smscop.db.table;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import ru.ralbebex.smscop.db.ICoreTable;
import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.db.object.AndbroidColumn;
import ru.ralbebex.smscop.db.table.patches.BaseUpdatePatch;
import ru.ralbebex.smscop.db.util.ReflectionHelpers;

/**
 * This is the Base table implementation. The best solution is to use this class as
 * base for custom implementations. <code>dropAfterCreation</code> decides whether the
 * table is dropped and recreated on every initialization. Column changes can be
 * handled with {@link BaseUpdatePatch} instances added via <code>addPatch</code>.
 *
 * Column type codes are those of {@link ICoreTable.TYPE}: STRING, INT, LONG, BOOLEAN, BYTE and
 * COMPLEX, a serialized object.
 */
public abstract class CoreTable<BusinessObject, Child extends CoreTable>
        implements ICoreTable {
    /**
     * Log tag shared by every error log in this class; reflection and serialization failures are
     * logged here instead of being thrown.
     */
    private static final String TAG = "[hwl]CoreTable";

    /**
     * This interface is used to create new instances of BusinessObject.
     */
    public static interface Factory<BO> {
        /**
         * Called once at construction for the instance whose fields define the columns, and once
         * per row in convertCursorToObject.
         */
        BO create();

        /**
         * Sized from the cursor row count in extractObjectsFromCursor; a null or closed cursor
         * asks for size 0.
         */
        BO[] createArray(int size);
    }

    static {
        // Fills the shared typeSignatures map; getTypeStringSignature below does not read it and
        // chooses the SQL type with its own switch.
        typeSignatures.put(TYPE.STRING, TYPE.DB.text);
        typeSignatures.put(TYPE.INT, TYPE.DB.integer);
        typeSignatures.put(TYPE.BOOLEAN, TYPE.DB.integer);
        typeSignatures.put(TYPE.LONG, TYPE.DB.integer);
        typeSignatures.put(TYPE.COMPLEX, TYPE.DB.blob);
    }

    /**
     * Supplies both the database used by every query and the Context used for the
     * SharedPreferences that hold the stored CREATE command.
     */
    private final Andbroid mAndbroid;
    private final Factory<BusinessObject> mFactory;
    /**
     * Used as the table name in every statement and also as part of the preferences file name.
     */
    private final String mName;
    /**
     * Keyed by Java field name, which is also the column name. Filled once in the constructor;
     * HashMap order, not declaration order, drives insert binding and the column list of
     * getAllUniqueEntriesByColumnSortedByColumn.
     */
    private final HashMap<String, ColumnDescriptor> mFields =
            new HashMap<String, ColumnDescriptor>();
    /**
     * Applied in insertion order on each initialize call.
     */
    private final List<BaseUpdatePatch<BusinessObject, Child>> mPatches =
            new LinkedList<BaseUpdatePatch<BusinessObject, Child>>();
    /**
     * Column-definition text placed inside the CREATE TABLE format; built once from the
     * annotations and never rebuilt.
     */
    private String mSQLCreationCommand;
    /**
     * Null when no field is flagged sortColumn; SQLiteDatabase.query then adds no ORDER BY. If
     * several fields are flagged, the last one scanned wins.
     */
    private String mSortOrder;
    /**
     * Name of the last field flagged guid; stays null if none is, which makes getObjectByGUID
     * return null.
     */
    private String mGuidField;

    /**
     * Default constructor.
     *
     * @param factory  mFactory used to create new business objects, Guaranteed not to be
     *                 <code>NULL</code>.
     * @param name     name of this table, should be unique, Guaranteed not to be
     *                 <code>NULL</code>.
     * @param andbroid tools provider, guaranteed not to be <code>NULL</code>.
     */
    public CoreTable(Factory<BusinessObject> factory,
                     String name,
                     Andbroid andbroid) {
        mAndbroid = andbroid;
        mName = name;
        mFactory = factory;
        // Runs in the superclass constructor, so a subclass override of this method executes
        // before the subclass's own field initializers and constructor body.
        getColumnsAndFormSQLCreationString(mFactory);
    }

    /**
     * Adds a patch to this table.
     *
     * @param patch to be processed
     * @return for fluentness.
     */
    public CoreTable<BusinessObject, Child> addPatch(
            BaseUpdatePatch<BusinessObject, Child> patch) {
        // Patches take effect only on the next initialize call.
        mPatches.add(patch);
        return this;
    }

    /**
     * Only getDeclaredFields of the factory's class are scanned, so inherited fields never become
     * columns. Example: a String name flagged unique and a long date flagged sortColumn with
     * maxToMin yield the _id column, "name" with the text signature and its default clause, "date"
     * with the integer signature and "default 0", then one unique constraint naming name, with
     * mSortOrder set to date followed by MAX_TO_MIN_SORT_ORDER.
     */
    protected void getColumnsAndFormSQLCreationString(Factory<BusinessObject> factory) {
        final Field[] fields = factory.create().getClass().getDeclaredFields();
        ArrayList<Field> fieldsToBeProcessed = new ArrayList<Field>();
        ArrayList<Field> uniqueFields = new ArrayList<Field>();
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(AndbroidColumn.class)) {
                fieldsToBeProcessed.add(field);
                final String fieldName = field.getName();
                final ColumnDescriptor fd = new ColumnDescriptor(fieldName,
                        classifyFieldType(field), 0);
                mFields.put(fieldName, fd);
                final AndbroidColumn annotation = field.getAnnotation(AndbroidColumn.class);
                if (annotation.sortColumn()) {
                    // Overwritten on each flagged field, so the last flagged field in declaration
                    // order sets the sort.
                    mSortOrder = fieldName + " " + (annotation.maxToMin() ? MAX_TO_MIN_SORT_ORDER : MIN_TO_MAX_SORT_ORDER);
                }
                if (annotation.unique()) {
                    uniqueFields.add(field);
                }
                if (annotation.guid()) {
                    mGuidField = fieldName;
                }
            }
        }
        StringBuffer creationTableBuffer = new StringBuffer();
        // _id comes first, then one definition per annotated field in declaration order; this
        // order is part of the stored CREATE command, so reordering fields changes it.
        creationTableBuffer.append(_ID_PRIMARY_AUTOINCREMENT);
        for (Field field : fieldsToBeProcessed) {
            creationTableBuffer.append(", ").append(getProjectionString(field));
        }
        if (!uniqueFields.isEmpty()) {
            StringBuffer uniqueFieldsStringBuffer = new StringBuffer();
            // Joins names with " , " and no trailing separator: fields a and b give "a , b", a
            // single field gives just "a". All names go into one UNIQUE_FIELDS_FORMAT_STRING
            // substitution.
            for (Iterator<Field> uniqueFieldsIterator = uniqueFields.iterator();
                 uniqueFieldsIterator.hasNext(); ) {
                uniqueFieldsStringBuffer.append(uniqueFieldsIterator.next().getName())
                        .append(uniqueFieldsIterator.hasNext() ? " , " : "");
            }
            final String uniqueConstraint =
                    String.format(UNIQUE_FIELDS_FORMAT_STRING, uniqueFieldsStringBuffer.toString());
            creationTableBuffer.append(", ").append(uniqueConstraint);
        }
        mSQLCreationCommand = creationTableBuffer.toString();
    }

    /**
     * Adds an object to this table.
     *
     * @param object to be added
     */
    public void addObject(BusinessObject object) {
        Cursor cursor = getDefaultCursor();
        cursor.close();
        final Andbroid toolsProvider = getAnDBroid();
        // The helper resolves column indexes by name against this table, so each key of mFields
        // must match a column in the table.
        final DatabaseUtils.InsertHelper insertHelper =
                new DatabaseUtils.InsertHelper(toolsProvider.getDataBase(), getName());
        // If binding or execute throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the insert back; the finally block closes the helper either way.
        toolsProvider.getDataBase().beginTransaction();
        try {
            insertHelper.prepareForInsert();
            insertObjectToCursor(insertHelper, object);
            insertHelper.execute();
            toolsProvider.getDataBase().setTransactionSuccessful();
        } finally {
            insertHelper.close();
            toolsProvider.getDataBase().endTransaction();
        }
    }

    public void addObjects(Collection<BusinessObject> objects) {
        // The public entry delegates to the overridable addObjectsImpl.
        addObjectsImpl(objects);
    }

    protected void addObjectsImpl(Collection<BusinessObject> objects) {
        Cursor cursor = getDefaultCursor();
        cursor.close();
        final Andbroid toolsProvider = getAnDBroid();
        final DatabaseUtils.InsertHelper insertHelper =
                new DatabaseUtils.InsertHelper(toolsProvider.getDataBase(), getName());
        toolsProvider.getDataBase().beginTransaction();
        try {
            // Every object shares one transaction, so an exception on any object rolls back all
            // rows inserted by this call; an empty collection commits an empty transaction.
            for (BusinessObject bo : objects) {
                insertHelper.prepareForInsert();
                insertObjectToCursor(insertHelper, bo);
                insertHelper.execute();
            }
            toolsProvider.getDataBase().setTransactionSuccessful();
        } finally {
            insertHelper.close();
            toolsProvider.getDataBase().endTransaction();
        }
    }

    /**
     * Binds every described column by name, so the HashMap's iteration order does not matter. Null
     * String, int, long and boolean values are stored as "", 0, 0L and false. If reflection fails, the exception
     * is logged and the value stays null, so these defaults apply.
     */
    private void insertObjectToCursor(DatabaseUtils.InsertHelper insertHelper, BusinessObject object) {
        Collection<ColumnDescriptor> collection = mFields.values();
        for (ColumnDescriptor fd : collection) {
            String fieldName = fd.getName();
            final int index = insertHelper.getColumnIndex(fieldName);
            final int type = fd.getType();
            Object value = null;
            Object o = null;
            try {
                // Makes the field readable even when private before ReflectionHelpers reads it.
                ReflectionHelpers.getField(object, fd.getName()).setAccessible(true);
                // COMPLEX values go to o for serialization; all other types go to value and get
                // the null defaults below.
                if (type != TYPE.COMPLEX) {
                    value = ReflectionHelpers.getFieldValue(object, fieldName);
                } else {
                    o = ReflectionHelpers.getFieldValue(object, fieldName);
                }
            } catch (Exception e) {
                Log.e(TAG, "Reflection Exception", e);
            }
            switch (type) {
                case TYPE.INT:
                    if (value == null) {
                        value = 0;
                    }
                    insertHelper.bind(index, (Integer) value);
                    break;
                case TYPE.BOOLEAN:
                    if (value == null) {
                        value = false;
                    }
                    insertHelper.bind(index, (Boolean) value);
                    break;
                case TYPE.STRING:
                    if (value == null) {
                        value = "";
                    }
                    insertHelper.bind(index, (String) value);
                    break;
                case TYPE.LONG:
                    if (value == null) {
                        value = 0L;
                    }
                    insertHelper.bind(index, (Long) value);
                    break;
                case TYPE.BYTE:
                    insertHelper.bind(index, (Byte) value);
                    break;
                case TYPE.COMPLEX:
                    // ObjectOutputStream writes a null marker for a null reference, so a null
                    // complex field still gives a non-empty blob; the empty array is used only
                    // when serialization itself failed.
                    byte[] objectBlob = serializeObject(o);
                    if (objectBlob == null) {
                        objectBlob = new byte[]{};
                    }
                    insertHelper.bind(index, objectBlob);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Util method to serialize some Object to {@code byte[]}.
     *
     * @param obj to be serialized.
     * @return serialized object as byte[] array if processing was successful, otherwise
     * <code>null</code> is returned.
     */
    private byte[] serializeObject(Object obj) {
        // Stays null on IOException, which includes NotSerializableException when the field's
        // class does not implement Serializable.
        byte[] result = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            result = bos.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "serializeObject():IOException ", e);
        } finally {
            try {
                out.close();
                bos.close();
            } catch (IOException e) {
                Log.e(TAG, "serializeObject():IOException ", e);
            }
        }
        return result;
    }

    /**
     * A null or closed cursor yields an empty array without touching the cursor. Otherwise the
     * cursor is rewound to the first row even if the caller had advanced it, and each row is
     * stored at its own position index, so three rows fill slots 0, 1 and 2 in cursor order. The
     * cursor is left past the last row and not closed; the caller still owns it.
     */
    public BusinessObject[] extractObjectsFromCursor(Cursor cursor) {
        BusinessObject[] result = getFactory()
                .createArray(cursor == null || cursor.isClosed() ? 0 : cursor.getCount());
        if (result.length != 0) {
            final boolean cursorIsNotPositioned = !cursor.isFirst();
            if (cursorIsNotPositioned) {
                cursor.moveToFirst();
            }
            do {
                final int position = cursor.getPosition();
                BusinessObject extractedObject = convertCursorToObject(cursor);
                result[position] = extractedObject;
            } while (cursor.moveToNext());
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return mName;
    }

    /**
     * {@inheritDoc}
     */
    public String getCreateCommand() {
        // This string is what initialize stores and compares, so any change in annotated fields,
        // their types, order or defaults changes it and, without patches, forces a drop and
        // recreate.
        return String.format(CREATE_TABLE_FORMAT_STRING,
                getName(),
                getCreationString());
    }

    /**
     * {@inheritDoc}
     */
    public String getDropCommand() {
        return String.format(DROP_TABLE_FORMAT_STRING, getName());
    }

    @Override
    public Cursor getDefaultCursor() {
        // All columns, no filter, ordered by mSortOrder; used by addObject, addObjectsImpl and
        // getCount as well.
        return getAnDBroid()
                .getDataBase()
                .query(getName(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        mSortOrder);
    }

    /**
     * Arguments are concatenated into the SQL text, so they must be column names of this table,
     * and maxToMin must not be null since it is unboxed. GROUP BY gives one row per distinct
     * uniqueColumnName, ordered by that group's MAX(sortColumn), ties broken by the unique column.
     * Example: rows (alice, 5), (alice, 9), (bob, 7) with sortColumn date and maxToMin true give
     * alice (9) then bob (7). SQLite fills the bare columns of each group from the row holding the
     * maximum.
     */
    public Cursor getAllUniqueEntriesByColumnSortedByColumn(String uniqueColumnName, String sortColumn, Boolean maxToMin) {
        Iterator<String> fields = mFields.keySet().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" _id, ");
        while (fields.hasNext()) {
            stringBuilder.append(fields.next() + (fields.hasNext() ? ", " : " "));
        }
        final String select = "SELECT DISTINCT " + stringBuilder.toString()
                + ", MAX (" + sortColumn + ") "
                + " from " + getName() + " GROUP BY " + uniqueColumnName
                + " ORDER BY MAX(" + sortColumn + ") " + (maxToMin ? " DESC " : " ASC ")
                + ", " + uniqueColumnName;
        return getAnDBroid().getDataBase().rawQuery(select, null);
    }

    /**
     * Same grouping and ordering as the method above, but selecting only _id, the grouped column
     * and the maximum.
     */
    public Cursor getAllUniqueColumnValuesSorted(String columnName, String sortColumn, Boolean maxToMin) {
        final String select = "SELECT DISTINCT _id, " + columnName
                + ", MAX (" + sortColumn + ") "
                + " from " + getName() + " GROUP BY " + columnName
                + " ORDER BY MAX(" + sortColumn + ") " + (maxToMin ? " DESC " : " ASC ")
                + ", " + columnName;
        return getAnDBroid().getDataBase().rawQuery(select, null);
    }

    /**
     * Distinct values of one column with no ordering; the caller closes the cursor.
     */
    public Cursor getAllUniqueColumnValues(String columnName) {
        final String select = "SELECT DISTINCT " + columnName + " from " + getName();
        return getAnDBroid().getDataBase().rawQuery(select, null);
    }

    public boolean containsObject(BusinessObject guid) {
        return false;
    }

    /**
     * Returns null when no guid field exists, when guid is null or empty, or when no row matches;
     * with several matches only the first row in the database's default order is converted. The
     * guid is bound as a ? argument and the cursor is always closed here.
     */
    public BusinessObject getObjectByGUID(String guid) {
        BusinessObject businessObject = null;
        if (mGuidField != null && !"".equals(mGuidField)) {
            if (guid != null && !"".equals(guid)) {
                final SQLiteDatabase db = getAnDBroid().getDataBase();
                final StringBuffer selectionBuffer = new StringBuffer()
                        .append(mGuidField)
                        .append(" = ? ");
                final String[] selectionArgs = new String[]{guid};
                final Cursor cursor = db.query(getName(),
                        null,
                        selectionBuffer.toString(),
                        selectionArgs,
                        null,
                        null,
                        null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    businessObject = convertCursorToObject(cursor);
                }
                cursor.close();
            }
        }
        return businessObject;
    }

    protected String getCreationString() {
        return mSQLCreationCommand;
    }

    public Andbroid getAnDBroid() {
        return mAndbroid;
    }

    protected Factory<BusinessObject> getFactory() {
        return mFactory;
    }

    /**
     * A null cursor gives null, while a closed or empty cursor gives an empty array from
     * extractObjectsFromCursor.
     */
    public BusinessObject[] convertCursorToObjects(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        return extractObjectsFromCursor(cursor);
    }

    /**
     * Reads only the cursor's current row and does not move it. Fields missing from mFields or
     * absent from the cursor's columns (index -1) are skipped, so a partial projection leaves the
     * other fields at the defaults of the factory instance.
     */
    public BusinessObject convertCursorToObject(Cursor cursor) {
        BusinessObject extractedData = getFactory().create();
        final Field[] fields = extractedData.getClass().getDeclaredFields();

        for (Field field : fields) {
            field.setAccessible(true);
            final String fieldName = field.getName();
            if (!mFields.containsKey(fieldName)) {
                continue;
            }
            final ColumnDescriptor columnDescriptor = mFields.get(fieldName);
            final int index = cursor.getColumnIndex(fieldName);
            Object value = null;
            if (index < 0) {
                continue;
            }
            switch (columnDescriptor.getType()) {
                case TYPE.BOOLEAN:
                    int intValue = cursor.getInt(index);
                    // Any non-zero stored value reads as true, matching the 1/0 written for
                    // booleans.
                    value = (intValue != 0);
                    break;
                case TYPE.INT:
                    value = cursor.getInt(index);
                    break;
                case TYPE.LONG:
                    value = cursor.getLong(index);
                    break;
                case TYPE.COMPLEX:
                    // An empty blob, written when serialization failed on insert, makes the
                    // ObjectInputStream constructor throw EOFException; it is caught and the field
                    // is then set to null.
                    byte[] bytes = cursor.getBlob(index);
                    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                    ObjectInput in = null;
                    try {
                        in = new ObjectInputStream(bis);
                        value = in.readObject();
                    } catch (IOException e) {
                        Log.e(TAG, "convertCursorToObject: IOException", e);
                    } catch (ClassNotFoundException e) {
                        Log.e(TAG, "convertCursorToObject: ClassNotFoundException", e);
                    } finally {
                        try {
                            bis.close();
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "convertCursorToObject: IOException", e);
                        }
                    }
                    break;
                case TYPE.STRING:
                    value = cursor.getString(index);
                    break;
                default:
                    // unsupported column types are left untouched
                    continue;
            }
            try {
                // INT, LONG and BOOLEAN pass primitive classes and COMPLEX passes Object.class; a
                // failure is logged and the field keeps its default value.
                ReflectionHelpers.setFieldValue(extractedData,
                        columnDescriptor.getName(), value,
                        getClassForType(columnDescriptor.getType()));
            } catch (Exception e) {
                Log.e(TAG, "serializeObject():IOException ", e);
            }
        }
        return extractedData;
    }

    /**
     * With no patches the table is dropped and recreated only when the current CREATE command
     * differs from the stored one; on a first run the stored value is "" so it always differs.
     * With patches, each patch gets the preferences, the table is recreated only if nothing was
     * stored yet, and the current command is then stored, so a changed command alone does not drop
     * the table. dropAfterCreation adds an extra drop and recreate on every call.
     */
    public void initialize() {
        if (dropAfterCreation()) {
            dropAndCreateTable();
        }
        if (mPatches.size() > 0) {
            final SharedPreferences preferences =
                    getPreferences(mAndbroid.getmContext());
            for (BaseUpdatePatch<BusinessObject, Child> patch : mPatches) {
                patch.apply(preferences);
            }
            if ("".equals(getCreationStringFromSettings())) {
                dropAndCreateTable();
            }
            setCreationStringFromSettings(getCreateCommand());
        } else {
            if (!getCreateCommand().equals(getCreationStringFromSettings())) {
                dropAndCreateTable();
                setCreationStringFromSettings(getCreateCommand());
            }
        }
    }

    /**
     * Hook for child tables; does nothing by default.
     */
    public void updateTable() {
        // do nothing. can be implemented
    }

    /**
     * Drop then create, so every row of the table is lost.
     */
    protected void dropAndCreateTable() {
        getAnDBroid().getDataBase().execSQL(getDropCommand());
        getAnDBroid().getDataBase().execSQL(getCreateCommand());
    }

    /**
     * The value is bound as a ? string argument while the column name is concatenated; with
     * several matches the first row by mSortOrder is returned, and null is returned for no match.
     */
    public BusinessObject getObjectWithValue(String columnName, String value) {
        BusinessObject result = null;
        SQLiteDatabase db = getAnDBroid().getDataBase();
        StringBuffer selectionBuffer = new StringBuffer()
                .append(columnName)
                .append(" = ? ");
        String[] selectionArgs = new String[]{value};
        Cursor cursor = db.query(getName(),
                null,
                selectionBuffer.toString(),
                selectionArgs,
                null,
                null,
                mSortOrder);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = convertCursorToObject(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Same query as getObjectWithValue, but the caller owns the returned cursor and must close it.
     */
    public Cursor getCursorObjectsWithValue(String columnName, String value) {
        SQLiteDatabase db = getAnDBroid().getDataBase();
        StringBuffer selectionBuffer = new StringBuffer()
                .append(columnName)
                .append(" = ? ");
        String[] selectionArgs = new String[]{value};
        Cursor cursor = db.query(getName(),
                null,
                selectionBuffer.toString(),
                selectionArgs,
                null,
                null,
                mSortOrder);
        return cursor;
    }

    /**
     * Returns null, not an empty list, when nothing matches; a fresh cursor starts before the
     * first row, so moveToNext visits each row.
     */
    public List<BusinessObject> getObjectsWithValue(String columnName, String value) {
        List<BusinessObject> result = null;
        Cursor cursor = getCursorObjectsWithValue(columnName, value);
        while (cursor.moveToNext()) {
            if (result == null) {
                result = new LinkedList<BusinessObject>();
            }
            result.add(convertCursorToObject(cursor));
        }
        cursor.close();
        return result;
    }

    /**
     * Codes other than STRING, INT, LONG and BOOLEAN map to Object.class.
     */
    private Class<?> getClassForType(int type) {
        Class c = null;
        switch (type) {
            case TYPE.BOOLEAN:
                c = boolean.class;
                break;
            case TYPE.INT:
                c = int.class;
                break;
            case TYPE.LONG:
                c = long.class;
                break;
            case TYPE.STRING:
                c = String.class;
                break;
            default:
                c = Object.class;
                break;
        }
        return c;
    }

    /**
     * Anything other than String, Integer/int, Boolean/boolean or Long/long is COMPLEX and stored
     * as a serialized blob. That includes byte, short, float, double and all other objects.
     */
    private int classifyFieldType(Field field) {
        int result = TYPE.COMPLEX;
        if (field.getType().equals(String.class)) {
            result = TYPE.STRING;
        } else if (field.getType().equals(Integer.class) || field.getType().equals(int.class)) {
            result = TYPE.INT;
        } else if (field.getType().equals(Boolean.class) || field.getType().equals(boolean.class)) {
            result = TYPE.BOOLEAN;
        } else if (field.getType().equals(Long.class) || field.getType().equals(long.class)) {
            result = TYPE.LONG;
        }
        return result;
    }

    /**
     * Returns type signature by type code.
     */
    private String getTypeStringSignature(int type) {
        // INT, LONG and BOOLEAN are stored as integer, STRING as text, and everything else as blob.
        String result = TYPE.DB.blob;

        switch (type) {
            case TYPE.BOOLEAN:
            case TYPE.INT:
            case TYPE.LONG:
                result = TYPE.DB.integer;
                break;
            case TYPE.STRING:
                result = TYPE.DB.text;
                break;
            default:
                result = TYPE.DB.blob;
                break;
        }

        return result;
    }

    /**
     * Gives one column definition: name, SQL type and default clause. Example: an int count with
     * defaultIntValue 3 gives "count", the integer signature, then "default 3".
     */
    public final String getProjectionString(Field field) {
        StringBuffer stringBuffer = new StringBuffer();
        final int type = classifyFieldType(field);
        stringBuffer.append(field.getName()).append(" ")
                .append(getTypeStringSignature(type)).append(" ")
                .append(getSQliteColumnDefaultValue(type, field.getAnnotation(AndbroidColumn.class)));
        return stringBuffer.toString();
    }

    private String getSQliteColumnDefaultValue(int type, AndbroidColumn annotation) {
        String result = "";

        switch (type) {
            case TYPE.BOOLEAN:
                result = "default " + (annotation.defaultBooleanValue() ? 1 : 0);
                break;
            case TYPE.INT:
                result = "default " + annotation.defaultIntValue();
                break;
            case TYPE.LONG:
                result = "default " + annotation.defaultLongValue();
                break;
            case TYPE.STRING:
                // The annotation's string is appended as is, without a "default" prefix, so it
                // must hold its own clause text or be empty.
                result = annotation.defaultStringValue();
                break;
            case TYPE.COMPLEX:
                result = "";
                break;
            default:
                break;
        }

        return result;
    }

    protected String getCreationStringFromSettings() {
        // "" means no CREATE command has been stored yet, which initialize treats as a first run.
        String result = "";
        final SharedPreferences preferences = getPreferences(mAndbroid.getmContext());
        result = preferences.getString(KEY_CREATION_TABLE, "");
        return result;
    }

    protected boolean setCreationStringFromSettings(String newCreationString) {
        // The comparison is taken before the write, so the result tells whether the stored command
        // actually changed.
        boolean changed = !getCreationStringFromSettings().equals(newCreationString);

        final SharedPreferences settings = getPreferences(mAndbroid.getmContext());
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_CREATION_TABLE, newCreationString);
        editor.commit();
        editor.apply();
        return changed;
    }

    protected SharedPreferences getPreferences(Context context) {
        final String preferencesName = getSharedPreferencesName();
        final SharedPreferences result = context
                .getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return result;
    }

    protected String getSharedPreferencesName() {
        // Fully qualified class name plus table name, so two tables of the same class with
        // different names keep separate stored commands.
        return getClass().getName() + getName();
    }

    public int getCount() {
        // Counts rows by running the full sorted default query and closing it.
        final Cursor cursor = getDefaultCursor();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void removeItemWithFieldValue(String fieldName, String value) {
        // A null field name or value makes this a no-op; the value is bound as a ? argument.
        if (fieldName != null && value != null) {
            final SQLiteDatabase database = getAnDBroid().getDataBase();
            final String table = getName();
            database.delete(table, fieldName + " = ?", new String[]{value});
        }
    }

    public void deleteItemWithGuid(String entryGuid) {
        if (entryGuid != null) {
            final SQLiteDatabase database = getAnDBroid().getDataBase();
            final String table = getName();
            // Matches on the guid column; a null guid does nothing.
            database.delete(table, mGuidField + " = ?", new String[]{entryGuid});
        }
    }

    public void deleteItemsWithGuids(List<String> entriesToBeDeleted) {
        if (entriesToBeDeleted != null) {
            final SQLiteDatabase database = getAnDBroid().getDataBase();
            final String table = getName();
            // One delete per id with no surrounding transaction, so each delete commits separately
            // and a later failure leaves earlier deletions in place.
            for (String id : entriesToBeDeleted)
                database.delete(table, mGuidField + " = ?", new String[]{id});
        }
    }

    public void clearTable() {
        final SQLiteDatabase database = getAnDBroid().getDataBase();
        // A null where clause deletes every row but keeps the table and its stored CREATE command.
        database.delete(getName(), null, null);
    }

    public HashMap<String, ColumnDescriptor> getColumnDescriptors() {
        // Returns the live map itself, so changes by a caller affect inserts and reads.
        return mFields;
    }

    /**
     * When true, initialize drops and recreates the table on each call, losing all rows.
     */
    public abstract boolean dropAfterCreation();

    public abstract Child getTable();
}
