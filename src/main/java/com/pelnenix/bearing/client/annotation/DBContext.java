package com.pelnenix.bearing.client.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the database a piece of work runs against.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DBContext {

    DBContextType value() default DBContextType.EVENT;

    enum DBContextType {
        /** The selected event's database: sessions, schedule, launch items and metadata. */
        EVENT
    }
}
