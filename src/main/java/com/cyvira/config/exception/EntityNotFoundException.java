/*
 * Checked exception for a named entity that does not exist. Two factories build its message from a
 * class or its @Type value, and it has no error code of its own.
 */
package com.cyvira.config.exception;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.configclient.exception.NBException;

public class EntityNotFoundException extends NBException {

	private static final long serialVersionUID = 5634240903883161642L;

	private EntityNotFoundException(String message) {
        super(message);
    }

    public static EntityNotFoundException throwFor(Class<?> entityClass, String instanceName) {
        // A null class gives "No null with name ... exists.". For Policy and "daily", the text is
        // "No Policy with name daily exists.".
        String className = entityClass == null ? null : entityClass.getSimpleName();
        return new EntityNotFoundException("No " + className + " with name " + instanceName + " exists.");
    }

    public static EntityNotFoundException throwForNotExists(Class<?> resource, String instanceName) {
        // Requires the @Type annotation, since type is used without a null check. Its value is
        // lowercased, unlike the simple class name above.
        Type type = resource.getAnnotation(Type.class);

        return new EntityNotFoundException("No " + type.value().toLowerCase() + " with name " + instanceName + " exists.");
    }
}
