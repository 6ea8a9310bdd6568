package com.cyvira.storageclient.exception;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.storageclient.util.StorageEntityNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exception for use when a parameter is found to be invalid. The parameter may be for an attribute value or a entity ID (whether specified by an ID attribute or the JSON:API resource
 * ID)
 * <p>
 * This exception is flexible in that it maybe be used in any code where the parameter is known to be invalid regardless of whether the parameter is a returned by a POST, PUT, PATCH,
 * and/or GET request.
 * </p>
 */
public class InvalidStorageParameterException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -4900818183419156907L;

    /**
     * General exception with a message key.
     * In case of multiple attributes errors, this constructor is not to be used
     *
     * @param errorCode
     * @param errorMessage
     */
    public InvalidStorageParameterException(int errorCode, String errorMessage) {
        super(errorCode);
        addErrorDetail(errorMessage);
    }

    public InvalidStorageParameterException(int errorCode, String errorMessage, List<String> args) {
        super(errorCode);
        addErrorDetail(errorMessage, args.toArray(new String[]{}));
    }

    /**
     * Construct an exception for use in the case where more 1 or more invalid attribute values are to be reported.
     *
     * @param mapAttributeIdMessage Keys of the Map are attribute names. Values are messages that explain the error for the attribute.
     */
    public InvalidStorageParameterException(int errorCode, Map<String, LocalizableMessage> mapAttributeIdMessage) {
        super(errorCode);
        Set<Map.Entry<String, LocalizableMessage>> set = mapAttributeIdMessage.entrySet();
        for (Map.Entry<String, LocalizableMessage> entry : set) {
            // Each value is cast to CyviRaMessage, so any other LocalizableMessage
            // implementation fails with ClassCastException.
            setAttributeError(entry.getKey(), (CyviRaMessage) entry.getValue());
        }

        // Message detail
        addErrorDetail("storage.error.storageunit.OneOrMoreInvalidAttributes");
    }

    /**
     * Convenience method for a common way of throwing a EntityNotfound Exception.
     *
     * @param resource The class annotated with the JSON:API type of the entity that was being searched for
     * @param name The name of the entity that was not found
     * @return new InvalidStorageParameterException
     */
    public static InvalidStorageParameterException throwForNotExists(Class<?> resource, String name) {

        // Requires the Type annotation on resource; otherwise t is null and t.value() throws.
        Type t = resource.getAnnotation(Type.class);

        return throwForNotExists(t.value(), name);

    }

    /**
     * Convenience method for a common way of throwing a EntityNotfound Exception.
     *
     * @param strEntityName The JSON:API type of the entity that was being searched for. The name of this is used in the error message
     * @param strName The name of the entity that was not found
     * @return new InvalidStorageParameterException
     */
    public static InvalidStorageParameterException throwForNotExists(String strEntityName, String strName) {

        List<String> messageArgs = new ArrayList<>();
        messageArgs.add(StorageEntityNames.get(strEntityName).toLowerCase());
        messageArgs.add(strName);

      // Error code 7412 is shared with throwForExists, so callers tell the cases apart by message
      // key, not by code.
      return new InvalidStorageParameterException(7412, "storage.error.EntityNotFound",
                    messageArgs);

    }

    /**
     * Convenience method for a common way of throwing a EntityExists Exception.
     *
     * @param resource The class annotated with the JSON:API type of the entity
     * @param name The name of the entity that already exists
     * @return new InvalidStorageParameterException
     */
    public static InvalidStorageParameterException throwForExists(Class<?> resource, String name) {

        Type t = resource.getAnnotation(Type.class);

        // Delegates to the string overload using the annotation value as the JSON:API type.
        return throwForExists(t.value(), name);

    }

    /**
     * Convenience method for a common way of throwing a EntityExists Exception.
     *
     * @param strEntityName The JSON:API type of the entity. The name of this is used in the error message
     * @param strName The name of the entity that already exists
     * @return new InvalidStorageParameterException
     */
    public static InvalidStorageParameterException throwForExists(String strEntityName, String strName) {

        List<String> messageArgs = new ArrayList<>();
        // Unlike throwForNotExists, the display name is not lowercased here.
        messageArgs.add(StorageEntityNames.get(strEntityName));
        messageArgs.add(strName);

        return new InvalidStorageParameterException(7412, "storage.error.EntityAlreadyExists", messageArgs);

    }

}
