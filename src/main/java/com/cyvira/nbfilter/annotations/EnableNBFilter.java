package com.cyvira.nbfilter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 *         Denotes a field on a class as being able to be queried by an OData
 *         filter parameter.
 *
 *         Mainly refers to fields on classes that are annotated with
 *         {@link ExternalEntity}
 *
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EnableNBFilter {

    /**
     * The name of the property as defined by the Entity Data Model (EDM)
     * 
     * @return
     */
    String name() default "";

    /**
     * The type of the property as defined by the EDM
     * 
     * @return
     */
    String type() default "";

    /**
     * The name of the database column
     * 
     * @return
     */
    String column() default "";

    /**
     * The bit-mask of filter operators.
     * 
     * @return
     */
    int bitmask() default 0;

    /**
     * Is this variable a relation to a single object or is it an ID reference?
     *
     * @return
     */
    boolean isRelation() default false;

    /**
     * Is the property a list of elements. If false then isCollection will be set
     * as true when the datatype of this property is a collection. Set to true
     * if you require to handle the collection specially.
     * 
     * @return
     */
    boolean isCollection() default false;

    /**
     * Used to define classes that do not support this property for a given
     * backend.
     * 
     * @return
     */
    String[] invalidForEntities() default {};
}
