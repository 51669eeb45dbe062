/*
 * Serves the activities table of a SQLCipher database through the ContentProvider interface,
 * taking the database from a ProviderDelegate created in onCreate. query, insert, update and
 * delete all use the fixed table name and ignore the URI when choosing what to touch. They use the
 * URI only as the change-notification key: query registers the returned cursor on it, and each
 * write that affects rows notifies it, so observing cursors are told to refresh.
 */
package com.pelnenix.syncclient.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ConcurrentModificationException;

import net.sqlcipher.database.SQLiteDatabase;

public class SessionProvider extends ContentProvider {

    private static final String TAG = SessionProvider.class.getSimpleName();
    private static final String PROVIDER_BASE = "com.pelnenix.syncclient.provider";
    private static final UriMatcher uriMatcher;
    private ProviderDelegate provider;

    private static final int APP_CODE = 100;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Because getBasePath wraps the name, the registered path is activities/activities/ with
        // code 100.
        uriMatcher.addURI(PROVIDER_BASE, getBasePath("activities"), APP_CODE);
    }

    private static String getBasePath(String path) {
        return "activities/" + path + "/";
    }

    static public Uri getUri(String path) {
        return Uri.parse("content://" + PROVIDER_BASE + "/" + getBasePath(path));
    }

    @Override
    public boolean onCreate() {
        // Every database method goes through this delegate, so none of them can work before
        // onCreate has run.
        provider = new ProviderDelegate();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase database = getWritableDatabase();
        Cursor queryCursor = database.query("activities",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder);
        if (queryCursor != null) {
            ContentResolver cr = getContentResolver();
            if (cr != null) {
                queryCursor.setNotificationUri(cr, uri);
            }
        }
        return queryCursor;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the same fixed string for every URI.
        return "sessionUpdateType";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = getWritableDatabase();
        long rowId = database.insert("activities", null, values);
        Uri returnedUri = Uri.EMPTY;
        // SQLiteDatabase.insert returns -1 on failure, in which case the caller gets Uri.EMPTY and
        // no notification is sent; otherwise the new row id is appended to the activities URI.
        if (rowId >= 0) {
            returnedUri = ContentUris.withAppendedId(getUri("activities"), rowId);
            notifyChange(uri);
        }
        return returnedUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = getWritableDatabase();
        int deleteCount = 0;
        // An SQLiteException is swallowed and the count stays 0, so a failed delete looks like one
        // that matched no rows, and no notification is sent.
        try {
            deleteCount = database.delete("activities",
                    selection,
                    selectionArgs);
        } catch (SQLiteException e) {
            // ignored; nothing is reported as deleted
        }
        if (deleteCount > 0) {
            notifyChange(uri);
        }
        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = getWritableDatabase();
        getType(uri);

        int updateCount = database.update("activities",
                values,
                selection,
                selectionArgs);
        if (updateCount > 0) {
            notifyChange(uri);
        }
        return updateCount;
    }

    /**
     * Null while the provider has no Context, and every caller checks for that before using it.
     */
    private ContentResolver getContentResolver() {
        return getContext() == null ? null : getContext().getContentResolver();
    }

    private void notifyChange(Uri uri) {
        ContentResolver cr = getContentResolver();
        if (cr != null) {
            try {
                // Passing a null observer means no observer is skipped. A
                // ConcurrentModificationException thrown during dispatch is swallowed, so the
                // write's result is still returned.
                cr.notifyChange(uri, null);
            } catch (ConcurrentModificationException e) {
            }
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        return provider.getWritableDb();
    }
}
