/*
 * Holds one table row as ContentValues and maps it to and from the event database. The table comes
 * from the subclass's DatabaseTable annotation. find builds subclass instances from query rows
 * through their no-argument constructors, and save and delete key on the oid column. The same
 * values are what a Parcel carries, so each Parcelable subclass supplies a Parcel constructor and
 * a CREATOR. Typed getters convert stored values, including booleans kept as numbers or text and
 * dates kept as wall time in the selected event's time zone.
 */
package com.pelnenix.bearing.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.util.CCLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A model row kept in ContentValues, read from and saved to the table its class names with
 * {@link DatabaseTable}. Rows are keyed by their oid.
 */
public abstract class SyncObject implements IJSONSerializable, Parcelable {

    private static final String TAG = SyncObject.class.getSimpleName();
    /** Event dates are stored as event-local wall time; a stored value may also carry an offset. */
    private static final String EVENT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Starts empty; initialize, find and the Parcel constructor each replace it with a row's
     * values.
     */
    protected ContentValues values = new ContentValues();

    public SyncObject() {
    }

    public SyncObject(Parcel source) {
        // Reads back exactly what writeToParcel writes, so the two must stay symmetric.
        values = ContentValues.CREATOR.createFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        values.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void initialize(ContentValues contentValues) {
        // Copies the given map, so later changes to the caller's map do not reach this object.
        values = new ContentValues(contentValues);
    }

    public String getOid() { return getAsString("oid"); }
    public void setOid(String oid) { put("oid", oid); }

    public void setUpdatedBy(String updatedBy) { put("updated_by", updatedBy); }

    public String getTableName() {
        return tableNameOf(getClass());
    }

    @Override
    public LinkedHashMap<String, Class<?>> propertyNamesAndTypes() {
        LinkedHashMap<String, Class<?>> toReturn = new LinkedHashMap<>();
        toReturn.put("oid", String.class);
        toReturn.put("created_at", String.class);
        toReturn.put("updated_at", String.class);
        toReturn.put("updated_by", String.class);
        return toReturn;
    }

    @Override
    public Set<String> propertyNames() {
        return propertyNamesAndTypes().keySet();
    }

    @Override
    public Class<?> propertyType(String columnName) {
        return propertyNamesAndTypes().get(columnName);
    }

    public void put(String key, String value) { values.put(key, value); }
    public void put(String key, Integer value) { values.put(key, value); }
    public void put(String key, Boolean value) { values.put(key, value); }

    public String getAsString(String key) { return values.getAsString(key); }
    public Integer getAsInteger(String key) { return values.getAsInteger(key); }

    /**
     * A missing or null value reads as 0.
     */
    public int getAsIntPrimitive(String key) {
        Integer value = getAsInteger(key);
        return value == null ? 0 : value;
    }

    /** A missing value reads as false. */
    public Boolean getAsBoolean(String key) {
        Object value = values.get(key);
        // Numbers compare with zero, so 2 reads as true. Other values read as true only when their
        // text is "1" or "true" in any case, so "yes" reads as false.
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(value.toString()) || Boolean.parseBoolean(value.toString()));
    }

    /**
     * Reads a stored date: a value with an offset keeps it, one without is taken in the selected
     * event's time zone.
     */
    public Date getAsEventDate(String key) {
        String value = getAsString(key);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            // The first attempt needs an offset suffix such as +02:00 or Z; text without one
            // throws and falls through to the event-zone parse.
            SimpleDateFormat withOffset = new SimpleDateFormat(EVENT_DATE_FORMAT + "XXX", Locale.US);
            return withOffset.parse(value);
        } catch (ParseException e) {
            SimpleDateFormat local = new SimpleDateFormat(EVENT_DATE_FORMAT, Locale.US);
            local.setTimeZone(Event.getSelectedEventTimeZone());
            try {
                // A space between date and time becomes T so that SQL-style text parses too; parse
                // accepts leading text it matches, so trailing characters are ignored.
                return local.parse(value.replace(' ', 'T'));
            } catch (ParseException notADate) {
                // Unparseable text is logged and read as null, the same as a missing value.
                CCLogger.warn(TAG, "getAsEventDate", key + " is not a date: " + value);
                return null;
            }
        }
    }

    /** Stores a date as wall time in the selected event's time zone. */
    public void putEventTimeZone(String key, Date date) {
        if (date == null) {
            values.putNull(key);
            return;
        }
        // No offset is written, so getAsEventDate reads the value back through its event-zone
        // fallback.
        SimpleDateFormat format = new SimpleDateFormat(EVENT_DATE_FORMAT, Locale.US);
        format.setTimeZone(Event.getSelectedEventTimeZone());
        put(key, format.format(date));
    }

    public String getFormattedValues(String... keys) {
        StringBuilder builder = new StringBuilder(getClass().getSimpleName()).append(':');
        for (String key : keys) {
            // Keys with no value print as null.
            builder.append(' ').append(key).append('=').append(values.get(key));
        }
        return builder.toString();
    }

    /** Inserts this row, or replaces the stored row with the same oid; a new row gets an oid. */
    public boolean save() {
        // A row without an oid gets a random UUID first, so after save returns the object carries
        // the oid it was stored under.
        if (getOid() == null) {
            setOid(UUID.randomUUID().toString());
        }
        // Any row id of 0 or more counts as success; -1 means the insert failed.
        return eventDatabase().insertOrReplace(getTableName(), values) >= 0;
    }

    public boolean delete() {
        // True only when at least one row with this oid was removed.
        return eventDatabase().getDatabase().delete(getTableName(), "oid = ?", new String[]{getOid()}) > 0;
    }

    public static <T extends SyncObject> List<T> find(Class<T> theClass, String selection, String[] selectionArgs, String orderBy) {
        List<T> results = new ArrayList<>();
        // A null column list selects all columns, so every column lands in each object's values.
        try (Cursor cursor = eventDatabase().getDatabase().query(tableNameOf(theClass), null, selection,
                selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                // This needs an accessible no-argument constructor; without one, the failure
                // surfaces as IllegalStateException rather than an empty list.
                T object = theClass.newInstance();
                object.initialize(rowValues(cursor));
                results.add(object);
            }
        } catch (SQLException e) {
            // A query the table cannot answer finds nothing.
            CCLogger.warn(TAG, "find", theClass.getSimpleName() + ": " + e.getMessage());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(theClass + " needs a public no-argument constructor", e);
        }
        return results;
    }

    public static <T extends SyncObject> List<T> findByCriteria(Class<T> theClass, String selection, String orderBy) {
        return find(theClass, selection, null, orderBy);
    }

    public static <T extends SyncObject> List<T> findByCriteria(Class<T> theClass, String selection, String[] selectionArgs, String orderBy) {
        return find(theClass, selection, selectionArgs, orderBy);
    }

    public static <T extends SyncObject> T findFirstByCriteria(Class<T> theClass, String selection) {
        return findFirstByCriteria(theClass, selection, null);
    }

    public static <T extends SyncObject> T findFirstByCriteria(Class<T> theClass, String selection, String[] selectionArgs) {
        // Loads every match and keeps the first, so with no orderBy the choice follows the
        // database's row order.
        List<T> results = find(theClass, selection, selectionArgs, null);
        return results.isEmpty() ? null : results.get(0);
    }

    public static <T extends SyncObject> T findFirstByOid(Class<T> theClass, String oid) {
        // A null oid returns null without running a query.
        return oid == null ? null : findFirstByCriteria(theClass, "oid = ?", new String[]{oid});
    }

    public static int getCount(Class<? extends SyncObject> theClass, String selection) {
        // selection is pasted in as SQL text with no arguments; a null selection counts every row.
        try (Cursor cursor = eventDatabase().getDatabase().rawQuery("SELECT COUNT(*) FROM " + tableNameOf(theClass)
                + (selection == null ? "" : " WHERE " + selection), null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public static <T extends SyncObject> List<T> restoreObjectFromParcelableArray(android.os.Parcelable[] parcelables, Class<T> theClass) {
        List<T> results = new ArrayList<>();
        for (android.os.Parcelable parcelable : parcelables) {
            // Each element must already be of theClass, otherwise cast throws ClassCastException.
            results.add(theClass.cast(parcelable));
        }
        return results;
    }

    static String tableNameOf(Class<?> theClass) {
        DatabaseTable table = theClass.getAnnotation(DatabaseTable.class);
        // A class without the annotation throws here, and find, save, delete and getCount all pass
        // that exception on.
        if (table == null) {
            throw new IllegalArgumentException(theClass + " names no table");
        }
        return table.tableName();
    }

    protected static SQLiteDatabaseHolder eventDatabase() {
        return SQLiteDatabaseHolder.forContext(DBContext.DBContextType.EVENT);
    }

    private static ContentValues rowValues(Cursor cursor) {
        ContentValues row = new ContentValues();
        // Keeps each column's SQLite storage type: integers as Long, floats as Double, blobs as
        // byte arrays, and text and anything else as String.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER: row.put(column, cursor.getLong(i)); break;
                case Cursor.FIELD_TYPE_FLOAT: row.put(column, cursor.getDouble(i)); break;
                case Cursor.FIELD_TYPE_BLOB: row.put(column, cursor.getBlob(i)); break;
                case Cursor.FIELD_TYPE_NULL: row.putNull(column); break;
                default: row.put(column, cursor.getString(i));
            }
        }
        return row;
    }
}
