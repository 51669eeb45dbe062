package com.pelnenix.bearing.client.model;

/**
 * An entity the user bookmarked, by table name and oid.
 */
@DatabaseTable(tableName = "bookmarks")
public class Bookmark extends SyncObject {

    public static Bookmark find(String tableName, String oid) {
        return findFirstByCriteria(Bookmark.class, "entity_table_name = ? AND entity_oid = ?",
                new String[]{tableName, oid});
    }

    public static boolean isBookmark(String tableName, String oid) {
        return find(tableName, oid) != null;
    }

    /** Adds or removes the bookmark; adding an existing one or removing a missing one does nothing. */
    public static void setBookmark(String tableName, String oid, boolean bookmark) {
        Bookmark existing = find(tableName, oid);
        if (bookmark && existing == null) {
            Bookmark added = new Bookmark();
            added.put("entity_table_name", tableName);
            added.put("entity_oid", oid);
            added.save();
        } else if (!bookmark && existing != null) {
            existing.delete();
        }
    }
}
