package com.pelnenix.bearing.client.model;

/**
 * Metadata row naming the model class of an entity table.
 */
@DatabaseTable(tableName = "md_entities")
public class MdEntity extends SyncObject {

    public String getModelClassBaseName() { return getAsString("model_class_base_name"); }
}
