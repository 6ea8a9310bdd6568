package com.cyvira.vmware.converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation allows declaring what case is expected for filter string values.
 *
 * The annotation can have no properties which indicates that the
 * values of the filter are sensitive to case.
 * This is the default so these annotations could simply document existing behavior.
 *
 * Putting "caseInsensitive" in properties(...) indicates that query operations
 * should be collated to the lowercase variations before comparison
 * is done.
 *
 *
 * @see OdataTranslator
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface VMwareCase {
    /**
     * Properties defined on the annotation.
     * Currently: the list can include caseInsensitive to indicate that the
     * filter should match in a case insensitive manner
     * @return array of properties currently 'caseInsensitive'
     */
    String[] properties() default {};
}
