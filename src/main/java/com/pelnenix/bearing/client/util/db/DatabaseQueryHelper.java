/*
 * A process-wide singleton that hands out the database holder for a context type and runs
 * DBTransaction work inside one SQLite transaction. The transaction is committed only when the
 * work returns true. It is always ended in a finally block, so work that returns false or throws
 * is rolled back.
 */
package com.pelnenix.bearing.client.util.db;

import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;

/**
 * Runs work against the app's databases.
 */
public class DatabaseQueryHelper {

    /**
     * Created eagerly when the class loads.
     */
    private static final DatabaseQueryHelper INSTANCE = new DatabaseQueryHelper();

    public static DatabaseQueryHelper getInstance() {
        return INSTANCE;
    }

    public SQLiteDatabaseHolder getDatabase(DBContext.DBContextType contextType) {
        // Delegates to the per-type cache, so repeated calls return the same open database.
        return SQLiteDatabaseHolder.forContext(contextType);
    }

    /**
     * Runs the transaction's work and commits it when the work returns true.
     */
    public boolean executeInTransaction(DBContext.DBContextType contextType, DBTransaction transaction) {
        SQLiteDatabaseHolder holder = getDatabase(contextType);
        // Begins before the try block, so endTransaction in finally only runs after a successful
        // begin.
        holder.getDatabase().beginTransaction();
        try {
            boolean successful = transaction.runWithDb(holder);
            if (successful) {
                // Without this mark, endTransaction rolls back; for example, work returning false
                // leaves nothing written.
                holder.getDatabase().setTransactionSuccessful();
            }
            return successful;
        } finally {
            // Runs in every case; an exception from runWithDb still reaches the caller after the
            // rollback.
            holder.getDatabase().endTransaction();
        }
    }
}
