package com.pelnenix.bearing.client.model;

/**
 * The user's note on an entity.
 */
@DatabaseTable(tableName = "notes")
public class Note extends SyncObject {

    /** The stored note, or a new unsaved one for the entity. */
    public static Note noteFor(String tableName, String oid) {
        Note note = findFirstByCriteria(Note.class, "entity_table_name = ? AND entity_oid = ?", new String[]{tableName, oid});
        if (note == null) {
            note = new Note();
            note.put("entity_table_name", tableName);
            note.put("entity_oid", oid);
        }
        return note;
    }

    public String getBody() { return getAsString("body"); }
    public void setBody(String body) { put("body", body); }
}
