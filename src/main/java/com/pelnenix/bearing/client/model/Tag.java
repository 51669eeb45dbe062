/*
 * Reads tags from the tags table. getRelatedTagsForEntity finds those linked to one record of a
 * given table through the taggings join table, in the caller's order. getName gives each tag's
 * name.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A topic entities are tagged with.
 */
@DatabaseTable(tableName = "tags")
public class Tag extends SyncObject {

    /** The tags linked to the entity through taggings. */
    public static List<Tag> getRelatedTagsForEntity(String tableName, String entityOid, String orderBy) {
        // Both the table name and the record oid must match a tagging; an entity with no taggings
        // yields an empty list.
        return find(Tag.class,
                "oid IN (SELECT tag_oid FROM taggings WHERE entity_table_name = ? AND entity_record_oid = ?)",
                new String[]{tableName, entityOid}, orderBy);
    }

    public String getName() { return getAsString("name"); }

    public Tag() {
    }

    public Tag(Parcel source) {
        super(source);
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        public Tag createFromParcel(Parcel source) { return new Tag(source); }
        public Tag[] newArray(int size) { return new Tag[size]; }
    };
}
