/*
 * Wraps the access control client library for Authorizable objects. It checks an operation against
 * the current subject, and registers or unregisters objects under a base namespace taken from an
 * AccessControlModel. Registration builds an ObjectRegistrationDataDto holding the object
 * namespace (base namespace plus name) and an object type under OBJECT-TYPES, optionally adds
 * owner-role attributes and initial access, and then hands the DTO to ObjectRegistrationService.
 */
package com.cyvira.config.credentials.service;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ObjectRegistrationException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.config.credentials.accesscontrol.AccessControlModel;
import com.cyvira.config.credentials.accesscontrol.CredentialRegistrationCallback;
import com.cyvira.config.credentials.accesscontrol.CredentialRemovalCallback;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Generic class for checking access control on the Authorizable domains.
 */
@Service
public class AccessControlService {
	@Autowired
	private ObjectRegistrationService objectRegistrationService;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	/**
	 * Resolves the client for the given base namespace through the facade singleton, then checks
	 * the operation on the object against the current subject's authorization context.
	 */
	public Boolean checkAccess(Authorizable coreDao, Namespace operation, Namespace baseNamespace) {

		AccessControlClient ac = AccessControlFacade.getInstance().getAccessControlClient(baseNamespace);
		return ac.checkAccess(operation, coreDao, authorizationSubjectManager.getAuthorizationContext());

	}

	/**
	 * Registers one object with owner-role attributes and initial access, passing a callback bound
	 * to the model, and returns whatever object the model holds after register returns.
	 */
	public Authorizable registerObject(AccessControlModel model, String name) throws InvalidInputException {
		ObjectRegistrationDataDto registrationDataDto = new ObjectRegistrationDataDto();
		registrationDataDto.setNamespace(new Namespace(model.getBaseNamespace(), name));

		// The base namespace is nested under OBJECT-TYPES, and the toString form of that nested
		// namespace is what the registration service receives as the type.
		Namespace objectTypeNamespace = new Namespace(new Namespace("OBJECT-TYPES"),
				model.getBaseNamespace());
		registrationDataDto.setObjectType(objectTypeNamespace.toString());

		setupAttributes(model, registrationDataDto);

		CredentialRegistrationCallback callback = new CredentialRegistrationCallback();
		callback.setAccessControlModel(model);
		objectRegistrationService.register(registrationDataDto, callback);

		return model.getObject();
	}


	/**
	 * Gathers the definitions listed under the data key of the model's initial access map and asks
	 * the BASE client whether they pass; a null map or a missing key leaves the list empty.
	 */
	public boolean checkInitialAccessMeta(AccessControlModel model) throws InvalidInputException{
		List<AccessDefinitionDto> accessDefinitions = new ArrayList<AccessDefinitionDto>();
		Map<String, Collection<Object>> initialAccess = model.getInitialAccess();
		if (initialAccess != null && initialAccess.get("data") != null){
			for (Object object : initialAccess.get("data")) {
				// Each entry must be an AccessDefinitionDto, or this cast throws
				// ClassCastException.
				accessDefinitions.add((AccessDefinitionDto)object);
			}
		}

		AccessControlClient ac = AccessControlFacade.getInstance().getAccessControlClient(RootNamespaces.BASE);
		return ac.checkAccess(accessDefinitions);
	}

	/**
	 * Uses the same namespace and object type as registerObject but sends no attributes, no
	 * initial access and no callback, and returns TRUE unless register throws.
	 */
	public Boolean registerListObject(AccessControlModel model, String name) throws InvalidInputException,
			ObjectAlreadyRegisteredException, ObjectRegistrationException {
		ObjectRegistrationDataDto registrationDataDto = new ObjectRegistrationDataDto();
		registrationDataDto.setNamespace(new Namespace(model.getBaseNamespace(), name));
		
		Namespace objectTypeNamespace = new Namespace(new Namespace("OBJECT-TYPES"),
				model.getBaseNamespace());
		registrationDataDto.setObjectType(objectTypeNamespace.toString());
		objectRegistrationService.register(registrationDataDto);
		return Boolean.TRUE;
	}

	/**
	 * Writes the initial owner role IDs as a JSON array of strings under the model's role
	 * attribute name, so roles 3 and 7 become an array holding "3" and "7", and then attaches the
	 * raw initial access map.
	 */
	protected void setupAttributes(AccessControlModel model, ObjectRegistrationDataDto registrationDataDto) {
		ObjectNode attributes = JsonNodeFactory.instance.objectNode();

		ArrayNode roleIds = JsonNodeFactory.instance.arrayNode();
		model.getInitialOwnerRoles().forEach(roleId -> roleIds.add(Integer.toString(roleId)));

		attributes.set(model.getRoleAttributeName(), roleIds);

		registrationDataDto.setAccessControlAttributes(attributes);

		registrationDataDto.setMetaDataInitialAccess(model.getInitialAccess());
	}

	/**
	 * Unregisters the object under the base namespace with a removal callback bound to the model,
	 * and returns TRUE once unregister returns.
	 */
	public Boolean removeObject(AccessControlModel model, String name){
		ObjectRegistrationDataDto registrationDataDto = new ObjectRegistrationDataDto();
		registrationDataDto.setNamespace(new Namespace(model.getBaseNamespace(), name));
		registrationDataDto.setObjectType(model.getBaseNamespace().toString());

		CredentialRemovalCallback callback = new CredentialRemovalCallback();
		callback.setAccessControlModel(model);
		objectRegistrationService.unregister(registrationDataDto, callback);
		return Boolean.TRUE;
	}
}
