package com.cyvira.storageclient.exception;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storageclient.util.StorageEntityNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Exception for use when an entity is not found
 */
public class EntityNotFoundException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 5634240903883161642L;
    private static final ILogger LOGGER = LoggerFactory.getLogger(EntityNotFoundException.class);

    /**
     * Private so instances come only from the static factories, which fix the message key and
     * argument order.
     */
    private EntityNotFoundException(int errorCode, String messageKey, List<String> messageArgs) {
        super(errorCode);
        // The list is copied into an array, so changes to messageArgs after construction do not
        // reach the error detail.
        addErrorDetail(messageKey, messageArgs.toArray(new String[] {}));
    }

    private EntityNotFoundException(int errorCode, String messageKey, List<String> messageArgs, Throwable cause) {
        super(errorCode, cause);
        addErrorDetail(messageKey, messageArgs.toArray(new String[] {}));
    }

    /**
     * Convenience method to centralize common way of throwing a EntityNotFoundException
     *
     * @param entityClass The class that was being searched for (e.g. StorageServer.class). The name of this is used in the error message
     * @param name        The name of the entity for which the search was performed
     * @return An EntityNotFoundException. The caller is expected to throw the returned value in a "throw" statement.
     */
    public static EntityNotFoundException throwFor(Class<?> entityClass, String name) {
        // A null class is allowed here: it is logged at debug level and passed on as a null first
        // message argument instead of failing.
        String className;
        if (entityClass == null) {
            className = null;
            LOGGER.debug("EntityNotFoundException.throwFor: class name is null");
        } else {
            // The simple name is lowercased, so StorageServer.class becomes "storageserver" in the
            // message.
            className = entityClass.getSimpleName().toLowerCase();
        }

        // Argument order matters: the entity kind comes first, then the searched name, matching
        // the message key.
        List<String> messageArgs = new ArrayList<>();
        messageArgs.add(className);
        messageArgs.add(name);

        // This overload always uses error code 227, unlike the throwForNotExists variants, which
        // take the code from the caller.
        return new EntityNotFoundException(227, "storage.error.EntityNotFound", messageArgs);
    }

    /**
     * Convenience method to centralize common way of throwing a EntityNotFoundException with a nested cause.
     *
     * @param entityClass The class that was being searched for (e.g. StorageServer.class). The name of this is used in the error message
     * @param name        The name of the entity for which the search was performed
     * @param cause       The exception that caused the original exception
     * @return An EntityNotFoundException. The caller is expected to throw the returned value in a "throw" statement.
     */
    public static EntityNotFoundException throwFor(Class<?> entityClass, String name, Throwable cause) {
        String className;
        if (entityClass == null) {
            className = null;
            LOGGER.debug("EntityNotFoundException.throwFor: class name is null");
        } else {
            className = entityClass.getSimpleName().toLowerCase();
        }
        List<String> messageArgs = new ArrayList<>();
        messageArgs.add(className);
        messageArgs.add(name);

        return new EntityNotFoundException(227, "storage.error.EntityNotFound", messageArgs, cause);
    }

    /**
     * A convenience method for when the name of the entity is needed, but not the JSON:API type of the entity.
     *
     * @param resource The class annotated with the JSON:API type of the entity
     * @param name     The name of the entity that was not found
     * @return new EntityNotfoundException
     */
    public static EntityNotFoundException throwForNotExists(Class<?> resource, String name, int nErrorCode) {

        // The resource must carry the JSON:API Type annotation; without it t is null and t.value()
        // throws a NullPointerException.
        Type t = resource.getAnnotation(Type.class);

        return throwForNotExists(t.value(), name, nErrorCode);

    }

    /**
     * A Convenience Method for when the name of the entity is needed, but not the JSON:API type of the entity.
     *
     * @param resource The class annotated with the JSON:API type of the entity
     * @param name     The name of the entity that was not found
     * @param cause    nested exception
     * @return new EntityNotfoundException
     */
    public static EntityNotFoundException throwForNotExists(Class<?> resource, String name, int nErrorCode, Throwable cause) {
        Type t = resource.getAnnotation(Type.class);
        return throwForNotExists(t.value(), name, nErrorCode, cause);
    }

    /**
     * Convenience method for a common way of throwing a EntityNotFoundException.
     *
     * @param strEntityName The JSON:API type of the entity that was being searched for. The name of this is used in the error message
     * @param strName       The name of the entity that was not found
     * @return new EntityNotfoundException
     */
    public static EntityNotFoundException throwForNotExists(String strEntityName, String strName, int nErrorCode) {

        List<String> messageArgs = new ArrayList<>();
        // The JSON:API type is mapped to a display name through StorageEntityNames before
        // lowercasing; an unmapped type fails here if get returns null.
        messageArgs.add(StorageEntityNames.get(strEntityName).toLowerCase());
        messageArgs.add(strName);

        return new EntityNotFoundException(nErrorCode, "storage.error.EntityNotFound", messageArgs);

    }

    /**
     * Convenience method for a common way of throwing a EntityNotFoundException.
     *
     * @param strEntityName The JSON:API type of the entity that was being searched for. The name of this is used in the error message
     * @param strName       The name of the entity that was not found
     * @param cause         Nested exception
     * @return new EntityNotfoundException
     */
    public static EntityNotFoundException throwForNotExists(String strEntityName, String strName, int nErrorCode, Throwable cause) {

        List<String> messageArgs = new ArrayList<>();
        messageArgs.add(StorageEntityNames.get(strEntityName).toLowerCase());
        messageArgs.add(strName);

        return new EntityNotFoundException(nErrorCode, "storage.error.EntityNotFound", messageArgs, cause);
    }

    /**
     * Convenience method for a common way of throwing a EntityNotFound Exception.
     *
     * @param resource The class annotated with the JSON:API type of the entity
     * @param strId    The Id of the entity that was not found
     * @return new EntityNotfoundException
     */
    public static EntityNotFoundException throwForIdNotExists(Class<?> resource, String strId, int nErrorCode) {

        Type t = resource.getAnnotation(Type.class);
        return throwForIdNotExists(t.value(), strId, nErrorCode);

    }

    /**
     * Convenience method for a common way of throwing a EntityNotFound Exception.
     *
     * @param strEntityName The JSON:API type of the entity that was being searched for
     * @param strId         The Id of the entity that was not found
     * @return new EntityNotfoundException
     */
    public static EntityNotFoundException throwForIdNotExists(String strEntityName, String strId, int nErrorCode) {

        List<String> messageArgs = new ArrayList<>();
        messageArgs.add(StorageEntityNames.get(strEntityName).toLowerCase());
        messageArgs.add(strId);

        // A different message key from the name-based variants, because the second argument is an
        // id, not a name.
        return new EntityNotFoundException(nErrorCode, "storage.error.EntityWithIdNotFound", messageArgs);

    }

    /**
     * Convenience method to save the Json Error Detail message
     *
     * @param errorDetails Message key of the error detail
     * @param args         Arguments for the message
     * @return new EntityNotfoundException
     */
    public static EntityNotFoundException throwWithErrorDetails(String errorDetails, List<String> args) {

        // The caller supplies both the message key and its arguments; the error code is fixed at
        // 227.
        return new EntityNotFoundException(227, errorDetails, args);

    }

}
