/*
 * Runs Bookmark.setBookmark for one entity on the shared AsyncTask thread pool, so the caller
 * returns at once and gets no result or completion signal.
 */
package com.pelnenix.bearing.client.eventguide.bookmark;

import android.os.AsyncTask;

import com.pelnenix.bearing.client.model.Bookmark;

/**
 * Bookmarks entities off the main thread.
 */
public class BookmarkHelper {

    public void toggleBookmarkSingleAsync(final String tableName, final String oid, final boolean bookmark) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bookmark.setBookmark(tableName, oid, bookmark);
            }
        });
    }
}
