package com.pelnenix.net.objectiveresource;

import com.pelnenix.bearing.client.model.EntityMetadata;
import com.pelnenix.bearing.client.model.IJSONSerializable;
import com.pelnenix.bearing.client.model.MdEntity;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.JSONStringUtility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class used to resolve class names to actual classes.
 */
public class ClassUtility {
    /**
     * Used as a log tag wherever this class's simple name is needed.
     */
    public static final String TAG = ClassUtility.class.getSimpleName();

    /**
     * Package paths to search when resolving a class
     */
    public static List<String> packageSearchPaths = null;

    static {
        // Filled once, when the class is loaded; classWithRelativeString reads this list and never
        // rebuilds it.
        packageSearchPaths = pathsForPackageSearch();
    }

    /**
     * @return a list of package paths to be searched.
     *
     * When a class is requested the paths are searched in the order they are present
     * in the list returned
     */
    public static List<String> pathsForPackageSearch() {
        // Order is significant: the first package that holds a class of the given simple name
        // wins, so a name present in two packages resolves to the earlier one.
        List<String> searchPaths = new ArrayList<>();

        searchPaths.add("com.pelnenix.bearing.client.global.controller");
        searchPaths.add("com.pelnenix.bearing.client.global.helper");
        searchPaths.add("com.pelnenix.bearing.client.global.service");
        searchPaths.add("com.pelnenix.bearing.client.account");
        searchPaths.add("com.pelnenix.bearing.client.eventdirectory.controller");
        searchPaths.add("com.pelnenix.bearing.client.eventdirectory.event");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.controller");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.myschedule");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.gallery");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.contacts.export");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.myschedule.fragment");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.schedule");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.detail");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.detail.fragment");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.survey");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.map");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.map.list");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.messaging.controller");
        searchPaths.add("com.pelnenix.bearing.client.model");
        searchPaths.add("com.pelnenix.bearing.client.model.sync");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.grouprestriction");
        searchPaths.add("com.pelnenix.bearing.client.debug.fragment");
        searchPaths.add("com.pelnenix.bearing.client.eventguide.search");

        return searchPaths;
    }

    /**
     * Given a string representing a class name, find the class object
     * by trying each of the package search paths in turn.
     * Assumes simple names i.e. not fully qualified
     *
     * @param classString
     *            String to resolve a class with
     */
    public static Class<? extends SyncObject> classWithRelativeString(String classString) {
        // Stays null for a null name or when no search path yields a class.
        Class<? extends SyncObject> theClass = null;

        if(classString != null) {
            // "Activity" entities are modelled by the Session class
            if (classString.equals("Activity")) {
                classString = Session.class.getSimpleName();
            }

            // relies on ClassNotFoundException to tell whether the class exists at a path
            for(String searchPath : packageSearchPaths) {
                String classNameString;
                // A name carrying a .class marker is reduced before the path is prefixed;
                // classString is reassigned, so every later path reuses the reduced name.
                if (!classString.contains(".class")) {
                    classNameString = searchPath + "." + classString;
                } else {
                    classString = classString.replace(".class", "");
                    classNameString = searchPath + "." + classString;
                }
                try {
                    // Class.forName also initialises the class, e.g. "Session" under the model
                    // path resolves to com.pelnenix.bearing.client.model.Session.
                    theClass = (Class<? extends SyncObject>) Class.forName(classNameString);
                } catch (ClassNotFoundException ex) {
                    // not found at path
                } catch (ClassCastException e) {
                    CCLogger.error("ClassUtility:classWithRelativeString could not resolve class name = " + classString + " as a SyncObject subclass");
                }
                // Stop at the first hit so later packages are never probed.
                if (theClass != null) {
                    return theClass;
                }
            }
        }
        return theClass;
    }

    /**
     * Resolves a relative class name and returns the fully qualified name of the class,
     * or null when it can't be resolved.
     *
     * @param classString
     *            String to resolve a class with
     */
    public static String classFullNameWithRelativeString(String classString) {
        // Null input or an unresolvable name gives null rather than an exception.
        Class<?> modelClass = ClassUtility.classWithRelativeString(classString);
        return modelClass != null ? modelClass.getName() : null;
    }

    /**
     * Returns the metadata associated with a particular database table name.
     * @param tableName - Database table associated with the MdEntity
     * @return MdEntity object from database associated with table
     */
    public static MdEntity metadataFor(String tableName) {
        // escape single quotes so the name can't break out of the SQL literal
        String escapedTableName = tableName != null ? tableName.replace("'", "''") : null;
        // Doubling quotes keeps the name inside the SQL literal, e.g. o'x becomes o''x; only the
        // first matching metadata row is returned.
        return SyncObject.findFirstByCriteria(MdEntity.class, "db_table_name = '" + escapedTableName + "'");
    }

    /**
     * From database table name return the model class base name recorded in its metadata.
     *
     * @return String with the model class base name, or null when no metadata is found.
     */
    public static String modelClassNameForTableName(String tableName) {
        MdEntity theEntity = metadataFor(tableName);
        // Null when no metadata row exists for the table.
        return theEntity != null ? theEntity.getModelClassBaseName() : null;
    }

    /**
     * Find the setter method on the object's class for the given column
     *
     * @param theObject
     *            Object whose class is searched for the setter method
     * @return Setter to set the field, or null if none is found
     */
    public static Method setterForColumnOnObject(String columnName, Object theObject) {
        Method retVal = null;
        if (theObject != null && columnName != null) {
            Class<? extends IJSONSerializable> theClass = (Class<? extends IJSONSerializable>) theObject.getClass();

            // Only columns known to the entity metadata get a setter; an unknown column yields
            // null without reflection.
            Class<?> propType = EntityMetadata.propertyTypeForClassWithName(theClass, columnName);

            if (propType != null) {
                String propCamelized = JSONStringUtility.camelizeString(columnName);
                // If camelizing gives startDatetime, the lookup is for setStartDatetime; only the
                // first character is upper-cased.
                String setPropSelectorString = "set" + (Character.toUpperCase(propCamelized.charAt(0)) + propCamelized.substring(1));
                try {
                    // getMethod sees public methods only, inherited ones included, and the
                    // parameter type must equal the metadata property type exactly.
                    retVal = theClass.getMethod(setPropSelectorString, propType);
                } catch (NoSuchMethodException ex) {
                    // NOP
                }
            }
        }

        return retVal;
    }
}
