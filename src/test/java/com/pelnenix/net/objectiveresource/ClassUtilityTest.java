/*
 * Checks ClassUtility's lookups after saving an MdEntity row that maps table name o'x to base name
 * Activity. Relative names, with or without a .class suffix, resolve to Session, and unknown names
 * give null. Table names map to model names, and column names map to typed setters.
 */
package com.pelnenix.net.objectiveresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelnenix.bearing.client.model.MdEntity;
import com.pelnenix.bearing.client.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ClassUtilityTest {

    @Test
    public void resolvesModelClassesMetadataAndSetters() throws Exception {
        MdEntity entity = new MdEntity();
        entity.put("db_table_name", "o'x");
        entity.put("model_class_base_name", "Activity");
        entity.save();

        assertEquals(Session.class, ClassUtility.classWithRelativeString("Activity"));
        assertEquals(Session.class, ClassUtility.classWithRelativeString("Session.class"));
        assertEquals("com.pelnenix.bearing.client.model.Session", ClassUtility.classFullNameWithRelativeString("Session"));
        assertNull(ClassUtility.classFullNameWithRelativeString("NoSuchModel"));
        assertEquals("Activity", ClassUtility.modelClassNameForTableName("o'x"));
        assertNull(ClassUtility.metadataFor("activities"));
        // start_datetime must map to setStartDatetime taking a Date, while external_source has no
        // setter on Session.
        assertEquals(Session.class.getMethod("setStartDatetime", Date.class),
                ClassUtility.setterForColumnOnObject("start_datetime", new Session()));
        assertNull(ClassUtility.setterForColumnOnObject("external_source", new Session()));
    }
}
