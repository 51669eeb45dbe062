/*
 * Parses a sync response with a streaming Jackson parser into a list of column maps, then writes
 * them all in one transaction on the event database. Parsing ends before any write starts, so a
 * malformed body throws SyncException and leaves the table untouched. The row counter is a field
 * because the anonymous transaction cannot assign a local. It is reset before the transaction,
 * raised inside the callback and returned afterwards.
 */
package com.pelnenix.bearing.client.model;

import android.content.ContentValues;
import android.database.SQLException;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.eventguide.sync.downsync.SyncException;
import com.pelnenix.bearing.client.util.db.DBTransaction;
import com.pelnenix.bearing.client.util.db.DatabaseQueryHelper;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.exception.DatabaseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves a sync response into one table. The body is an array of objects, each holding one row's
 * columns under a single root key, e.g. [{"activity":{...}}]; nested objects and arrays are not
 * columns and are skipped.
 */
public class StreamingJsonDeserializer {

    protected final String tableName;
    /** Rows saved by the current call. */
    protected long affectedRows;

    public StreamingJsonDeserializer(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns how many rows saveObject reported with a row id of 0 or more, not how many the body
     * held.
     */
    public long deserializeAndSaveObjects(String jsonResponseBody) throws SyncException, DatabaseException {
        final List<ContentValues> rows = new ArrayList<>();
        try (JsonParser parser = new JsonFactory().createParser(jsonResponseBody)) {
            // An empty body gives no token at all (null), so it also fails this check.
            if (parser.nextToken() != JsonToken.START_ARRAY) {
                throw new SyncException("A sync response for " + tableName + " must be an array", null);
            }
            // The loop stops at the first token that does not open an object, normally the closing
            // END_ARRAY.
            while (parser.nextToken() == JsonToken.START_OBJECT) {
                // Each field of an element is a root key; an object value becomes one row, e.g.
                // {"activity":{"oid":"a1"}} gives a row with oid a1, while a scalar or array value
                // is skipped.
                while (parser.nextToken() == JsonToken.FIELD_NAME) {
                    if (parser.nextToken() == JsonToken.START_OBJECT) {
                        rows.add(readRow(parser));
                    } else {
                        parser.skipChildren();
                    }
                }
            }
        } catch (IOException e) {
            throw new SyncException("Unable to read the sync response for " + tableName, e);
        }

        // Reset here so a second call on the same instance does not add to the previous count.
        affectedRows = 0;
        try {
            getDatabaseQueryHelper().executeInTransaction(DBContext.DBContextType.EVENT, new DBTransaction() {
                @Override
                public boolean runWithDb(SQLiteDatabaseHolder db) {
                    for (ContentValues row : rows) {
                        // A negative id means the row was not saved, so it is not counted.
                        if (saveObject(row) >= 0) {
                            affectedRows++;
                        }
                    }
                    return true;
                }
            });
        } catch (SQLException e) {
            // Android's SQLException is unchecked; it is wrapped here so callers get the checked
            // DatabaseException.
            throw new DatabaseException("Unable to save " + tableName, e);
        }
        return affectedRows;
    }

    private static ContentValues readRow(JsonParser parser) throws IOException {
        ContentValues row = new ContentValues();
        // Reads fields until the END_OBJECT that closes this row.
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            String column = parser.getCurrentName();
            // Strings, whole numbers (as long), decimals (as double), booleans and nulls become
            // columns; a nested object or array is skipped whole, so its fields never leak into
            // the row.
            switch (parser.nextToken()) {
                case VALUE_STRING: row.put(column, parser.getText()); break;
                case VALUE_NUMBER_INT: row.put(column, parser.getLongValue()); break;
                case VALUE_NUMBER_FLOAT: row.put(column, parser.getDoubleValue()); break;
                case VALUE_TRUE: row.put(column, true); break;
                case VALUE_FALSE: row.put(column, false); break;
                case VALUE_NULL: row.putNull(column); break;
                default: parser.skipChildren();
            }
        }
        return row;
    }

    protected DatabaseQueryHelper getDatabaseQueryHelper() {
        return DatabaseQueryHelper.getInstance();
    }

    /**
     * Saves one row, replacing the stored row with the same oid.
     *
     * @return the row id, or -1 when it was not saved
     */
    protected long saveObject(ContentValues values) {
        return getDatabaseQueryHelper().getDatabase(DBContext.DBContextType.EVENT).insertOrReplace(tableName, values);
    }
}
