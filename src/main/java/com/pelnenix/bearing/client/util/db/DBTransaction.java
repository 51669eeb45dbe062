package com.pelnenix.bearing.client.util.db;

import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;

/**
 * Work run inside one database transaction. Returning false rolls the transaction back.
 */
public abstract class DBTransaction {

    public abstract boolean runWithDb(SQLiteDatabaseHolder db);
}
