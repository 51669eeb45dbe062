package com.pelnenix.util.analytics;

/**
 * The names of tracked parameters, and the view types reported under VIEW_TYPE. As with the other
 * tracked enums, toString returns the tracked string, not the constant name.
 */
public enum TrackedParameterType {
    VIEW_TITLE("view_title"),
    VIEW_TYPE("view_type"),
    VIEW_TYPE_LIST("list"),
    VIEW_TYPE_FILTERED_LIST("filtered_list"),

    ENTITY_TABLE_NAME("entity_table_name"),
    ENTITY_OID("entity_oid"),

    ACTION_CONTEXT("context"),
    ACTION("action"),
    ITEM_TYPE("item_type"),
    ITEM_COUNT("item_count"),
    ALERT_TYPE("alert_type");

    private final String parameter;

    TrackedParameterType(String parameter) {
        this.parameter = parameter;
    }

    @Override
    public String toString() {
        return parameter;
    }
}
