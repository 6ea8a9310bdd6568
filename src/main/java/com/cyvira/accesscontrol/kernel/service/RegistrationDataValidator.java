/*
 * Validates registration requests before they are registered, for both single and bulk input.
 * Object types are checked against the list that ObjectTypeService returns, and an empty or
 * missing type is accepted. Every failure throws InvalidInputException, naming the offending field
 * where one applies. Bulk validation checks each entry's namespace and parent flag first, and
 * checks types only after all entries pass.
 */
package com.cyvira.accesscontrol.kernel.service;

import com.cyvira.accesscontrol.service.ObjectTypeService;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.ListIterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RegistrationDataValidator {

	private static final ILogger LOGGER = LoggerFactory.getLogger(RegistrationDataValidator.class);

	@Autowired
	private ObjectTypeService objectTypeService;

	public void validate(final ObjectRegistrationDataDto registrationData)
			throws InvalidInputException, ObjectAlreadyRegisteredException {
		// The type is checked before the namespace, so a request with a bad type and no namespace
		// reports the type error.
		this.validateObjectType(registrationData.getObjectType());
		if (registrationData.getNamespace() == null) {
			// The namespace is reported under the field name "id".
			throw new InvalidInputException("id", new LocalizableMessage("common.error.IsNull"));
		}
	}

	/**
	 * Validation stops at the first bad entry; the object types are checked only after every
	 * namespace and parent flag has passed.
	 */
	public void validate(List<ObjectRegistrationDataDto> registrationDataDtos) throws InvalidInputException{
		final ListIterator<ObjectRegistrationDataDto> registrationDataIterator = registrationDataDtos.listIterator();
		while (registrationDataIterator.hasNext()) {
			// nextIndex is read before next, so it gives the position of the entry about to be
			// returned; a null namespace at position 2 produces the field "[2].id".
			int index = registrationDataIterator.nextIndex();
			ObjectRegistrationDataDto registrationData = registrationDataIterator.next();
			if (registrationData.getNamespace() == null) {
				LOGGER.error("Namespace at index [" + index + "] is null");
				throw new InvalidInputException("[" + index + "].id", new LocalizableMessage("common.error.IsNull"));
			}
			//also need to check if register parents is true
			if(registrationData.getRegisterParents()) {
				LOGGER.error("register parents is not supported for bulk object registration");
				// A bulk request may not ask for parents to be registered.
				throw new InvalidInputException(16);
			}
		}
		//need to check object type
		validateObjectTypes(registrationDataDtos);
	}

	public void validateObjectTypes(final List<ObjectRegistrationDataDto> registrationDataDtos) throws InvalidInputException {
		for(final ObjectRegistrationDataDto registrationData : registrationDataDtos) {
				validateObjectType(registrationData.getObjectType());
		}
	}

	public void validateObjectType(final String objectType) throws InvalidInputException {
		if (!validObjectType(objectType)) {
			LOGGER.error("Invalid object type: " + objectType);
			throw new InvalidInputException("objectType", new LocalizableMessage(
					"accesscontrol.error.managedobject.objectType.Invalid", new String[]{objectType}));
		}
	}

	private boolean validObjectType(final String objectType) {
		// A null or empty type counts as valid and skips the lookup entirely.
		if (objectType == null || objectType.isEmpty()) {
			return true;
		}

		// The type list is fetched anew on each call, so a bulk request of n entries with types
		// may query the service up to n times.
		final List<ManagedObjectTypeDto> objectTypeDtoList = objectTypeService.getObjectTypes();
		for (final ManagedObjectTypeDto objectTypeDto : objectTypeDtoList) {
			// Matches on the string form of each known type's namespace, using case-sensitive
			// equals.
			if (objectType.equals(objectTypeDto.getNamespace().toString())) {
				return true;
			}
		}
		LOGGER.error("Valid object types are: " + objectTypeDtoList);
		return false;
	}
}
