package com.cyvira.storage.exception;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.storageclient.util.StorageEntityNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Exception raised when a resource conflicts with an existing one.
 */
public class ConflictingResourceException extends CyviRaLocalizableRuntimeException {
	private static final long serialVersionUID = -7233625499200415253L;

	public ConflictingResourceException(int errorCode, String messageKey) {
		super(errorCode);
		addErrorDetail(messageKey);
	}


	public ConflictingResourceException(int errorCode, String messageKey, List<String> messageArgs) {
		super(errorCode);
		// The argument list is copied into an array in order, filling the message placeholders by
		// position; a null list throws NullPointerException.
		addErrorDetail(messageKey, messageArgs.toArray(new String[0]));
	}

	/** 
	 * Creates a conflict exception indicating that a resource already exists 
	 * @param resource resource that conflicts
	 * @param instanceName name of the existing instance
	 * @param nErrorCode error code
	 * @return ConflictingResourceException
	 */
	public static ConflictingResourceException throwForExists(Class<?> resource, String instanceName, int nErrorCode) {
		// The resource class must carry the JSON:API Type annotation; without it type is null and
		// the next line throws NullPointerException.
		Type type = resource.getAnnotation(Type.class);	
		return throwForExists(type.value(), instanceName, nErrorCode);
	}
		
	/** 
	 * Creates a conflict exception indicating that a resource already exists 
	 * @param entityName entity type name of the resource that conflicts
	 * @param instanceName name of the existing instance
	 * @param nErrorCode error code
	 * @return ConflictingResourceException
	 */
	public static ConflictingResourceException throwForExists(String entityName, String instanceName, int nErrorCode) {

		// Argument order matters: display name of the entity first, then the instance name,
		// matching the placeholders of the message key.
		List<String> messageArgs = new ArrayList<>();
		// The raw entity type name is turned into its display name before being placed in the
		// message.
		messageArgs.add(StorageEntityNames.get(entityName));				
		messageArgs.add(instanceName);
				
		// This only builds the exception; the caller has to throw it itself.
		return new ConflictingResourceException(nErrorCode, "storage.error.EntityAlreadyExists", messageArgs);
	}



}
