/*
 * Writes and reads one activities row through Android's ContentResolver and SessionProvider's Uri,
 * and checks the stored Session through SyncObject. An observer registered first counts
 * notifications: insert, update and the matching delete are expected to give exactly three, so the
 * delete that matches nothing adds none.
 */
package com.pelnenix.syncclient.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionProviderTest {

    @Test
    public void resolverReadsAndWritesActivitiesAndNotifies() {
        ContentResolver resolver = ApplicationDelegate.getContext().getContentResolver();
        Uri uri = SessionProvider.getUri("activities");
        // A one-element array lets the anonymous observer change a count that the test reads
        // afterwards, since a captured local must be effectively final.
        final int[] changes = {0};
        resolver.registerContentObserver(uri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });

        ContentValues values = new ContentValues();
        values.put("oid", "s1");
        values.put("name", "Keynote");
        assertNotEquals(Uri.EMPTY, resolver.insert(uri, values));
        values.put("name", "Opening keynote");
        assertEquals(1, resolver.update(uri, values, "oid = ?", new String[]{"s1"}));
        assertEquals("Opening keynote", SyncObject.findFirstByOid(Session.class, "s1").getName());
        try (Cursor cursor = resolver.query(uri, new String[]{"name"}, "oid = ?", new String[]{"s1"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Opening keynote", cursor.getString(0));
        }
        // A where clause naming an unknown column is expected to delete nothing and return 0
        // rather than throw.
        assertEquals(0, resolver.delete(uri, "no_such_column = 1", null));
        assertEquals(1, resolver.delete(uri, "oid = ?", new String[]{"s1"}));
        // The main looper is idled before counting so notifications delivered through it have
        // arrived.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, changes[0]);
    }
}
