package com.cyvira.assetdbclient.workloadfields.schema.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holds the Viewable annotations of a field that is exposed for more than one view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Viewables {

    /**
     * The compiler wraps repeated Viewable annotations here; this retention and target must stay
     * compatible with Viewable's.
     */
    Viewable[] value();
}
