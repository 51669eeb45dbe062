package com.pelnenix.bearing.client.util.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.annotation.DBContext;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * Holds one open database, created from the schema that ships with the app (res/raw/event_schema.sql).
 */
public class SQLiteDatabaseHolder {

    /**
     * Raising this reruns the whole schema script on any database with a lower version; there is
     * no separate migration step.
     */
    private static final int SCHEMA_VERSION = 1;
    /**
     * Only touched inside the synchronized forContext, so the class lock guards it.
     */
    private static final Map<DBContext.DBContextType, SQLiteDatabaseHolder> holders =
            new EnumMap<>(DBContext.DBContextType.class);

    private final Context context;
    private final SQLiteDatabase database;
    /**
     * Filled lazily per table; a table's layout changed after its first lookup is not seen by this
     * holder.
     */
    private final Map<String, Set<String>> columnsByTable = new HashMap<>();

    private SQLiteDatabaseHolder(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Synchronized so two threads asking for the same type cannot open and cache two databases.
     */
    public static synchronized SQLiteDatabaseHolder forContext(DBContext.DBContextType contextType) {
        SQLiteDatabaseHolder holder = holders.get(contextType);
        Context context = ApplicationDelegate.getContext();
        // A new application (process) opens its databases anew.
        if (holder == null || holder.context != context) {
            // The file name is the lowercased enum name plus ".db"; for example, a type named
            // EVENT would give event.db in the app's database directory.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
                    context.getDatabasePath(contextType.name().toLowerCase() + ".db"), "");
            if (database.getVersion() < SCHEMA_VERSION) {
                try (InputStream in = context.getResources().openRawResource(R.raw.event_schema);
                     Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";")) {
                    while (scanner.hasNext()) {
                        String statement = scanner.next().trim();
                        // Skips pieces that are blank after trimming, such as the text after the
                        // final ';'.
                        if (!statement.isEmpty()) {
                            database.execSQL(statement);
                        }
                    }
                } catch (java.io.IOException e) {
                    // The version is not stamped and nothing is cached, so the next call runs the
                    // script again.
                    throw new IllegalStateException("Unable to read the database schema", e);
                }
                // Stamped only after every statement has run.
                database.setVersion(SCHEMA_VERSION);
            }
            holder = new SQLiteDatabaseHolder(context, database);
            holders.put(contextType, holder);
        }
        return holder;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Inserts the values, or replaces the row with the same oid. Values for columns the table does
     * not have are left out.
     */
    public long insertOrReplace(String table, ContentValues values) {
        // Drops keys without a matching column; for example, {oid, title, extra} put into a table
        // with only oid and title inserts oid and title.
        ContentValues known = new ContentValues();
        Set<String> columns = columnsOf(table);
        for (String key : values.keySet()) {
            if (columns.contains(key)) {
                known.putObject(key, values.get(key));
            }
        }
        // CONFLICT_REPLACE deletes the conflicting row and inserts the new one, so columns missing
        // from values get their defaults, not their old values.
        return database.insertWithOnConflict(table, null, known, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Synchronized on the holder because columnsByTable is a plain HashMap.
     */
    private synchronized Set<String> columnsOf(String table) {
        Set<String> columns = columnsByTable.get(table);
        if (columns == null) {
            columns = new HashSet<>();
            // An unknown table returns no rows, so it yields an empty set, which is cached like
            // any other.
            try (Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            }
            columnsByTable.put(table, columns);
        }
        return columns;
    }
}
