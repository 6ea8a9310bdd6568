/*
 * Declares one operation that adds grants from an access definition to a managed object, returning
 * a DTO or throwing InvalidInputException.
 */
package com.cyvira.accesscontrol.kernel.service;

import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.exception.service.InvalidInputException;

public interface GrantCollectionManager {
	AccessDefinitionDto addGrants(ManagedObject managedObject, AccessDefinition accessDefinition)
			throws InvalidInputException;
}
