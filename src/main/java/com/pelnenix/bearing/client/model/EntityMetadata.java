package com.pelnenix.bearing.client.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The column types that model classes declare, read once per class.
 */
public class EntityMetadata {

    private static final Map<Class<?>, IJSONSerializable> prototypes = new HashMap<>();

    /**
     * @return the declared type of the column, or null when the class has no such column or
     * cannot be instantiated.
     */
    public static synchronized Class<?> propertyTypeForClassWithName(Class<? extends IJSONSerializable> theClass, String columnName) {
        IJSONSerializable prototype = prototypes.get(theClass);
        if (prototype == null) {
            try {
                prototype = theClass.newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            prototypes.put(theClass, prototype);
        }
        return prototype.propertyType(columnName);
    }
}
