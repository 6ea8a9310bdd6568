/*
 * Unchecked exception for a lookup that finds no objects of a type. Both factories return the
 * exception instead of throwing it, so callers must write throw.
 */
package com.cyvira.config.exception;

import com.github.jasminb.jsonapi.annotations.Type;

public class EmptyEntityListException extends RuntimeException {
    
	private static final long serialVersionUID = -2271655427620735296L;

	private EmptyEntityListException(String message) {
        super(message);
    }


    /**
     * A null class gives the text "No objects of type null found.".
     */
    public static EmptyEntityListException throwFor(Class<?> entityClass) {
        String className = entityClass == null ? null : entityClass.getSimpleName();
        return new EmptyEntityListException("No objects of type " + className + " found.");
    }
    
    public static EmptyEntityListException throwForNotExists(Class<?> resource){
    	Type type = resource.getAnnotation(Type.class);
    	return new EmptyEntityListException("No object of type " + type.value().toLowerCase() + " found.");
    }
}
