/*
 * Returns the SQLCipher database that DatabaseQueryHelper's shared instance holds for the event
 * context, fetched anew on each call.
 */
package com.pelnenix.syncclient.provider;

import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.util.db.DatabaseQueryHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Gives the sync provider the app's event database.
 */
public class ProviderDelegate {

    public SQLiteDatabase getWritableDb() {
        return DatabaseQueryHelper.getInstance().getDatabase(DBContext.DBContextType.EVENT).getDatabase();
    }
}
