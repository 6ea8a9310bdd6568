/*
 * Unchecked exception with code 226 for creating an entity whose name is already taken. It can
 * only be built through the static factory.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

public class EntityAlreadyExistsException
        extends CyviRaLocalizableRuntimeException {

	private static final long serialVersionUID = 3204968084458391636L;

	private EntityAlreadyExistsException(String exceptionMessage) {
        super(226, exceptionMessage);
    }

    public static EntityAlreadyExistsException throwFor(
            Class<?> entityClass, String instanceName) {
        // A null class puts "null" in the message. For a class named Policy and the name "daily",
        // the text is "Policy with name daily already exists.".
        String className = entityClass == null ? null : entityClass.getSimpleName();
        return new EntityAlreadyExistsException(className + " with name " + instanceName + " already exists.");
    }

}
