package com.pelnenix.bearing.client.model;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A model whose columns, and the type of each, are known by name.
 */
public interface IJSONSerializable {

    LinkedHashMap<String, Class<?>> propertyNamesAndTypes();

    Set<String> propertyNames();

    Class<?> propertyType(String columnName);
}
