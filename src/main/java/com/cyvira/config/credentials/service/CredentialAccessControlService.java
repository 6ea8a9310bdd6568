/*
 * Supplies the credential service's access control registration data. This consists of a base
 * namespace carrying the global operations plus the assignable operation, the access and
 * assignable operations with their message keys, a credential object type with a role attribute,
 * and an owner rule. The rule grants operations to the roles stored in that attribute, which the
 * inherited setupAttributes fills from a model's initial owner roles. The check and registration
 * methods come from AccessControlService.
 */
package com.cyvira.config.credentials.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.IndirectRoleAction;
import com.cyvira.accesscontrolclient.dto.RuleAction;
import com.cyvira.accesscontrolclient.dto.expression.BooleanLiteralExpression;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RuleRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.configclient.credentials.model.CredentialResourcePath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 *Class for providing all registration data's required by Access Control.
 */
@Service
public class CredentialAccessControlService extends  AccessControlService implements AccessControlledService {

	// Added operation which will be assigned to the base namespace of the service
	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		// Copies the shared global operations into a new list, so adding the assignable operation
		// leaves the constant itself unchanged.
		ArrayList<Namespace> primaryOps = new ArrayList<>(RootNamespaces.GLOBAL_OPERATIONS);
		primaryOps.add(CredentialResourcePath.OP_ASSIGNABLE_NS);
		// The string is a message key for display text, not a literal label.
		NamespaceRegistrationData baseNamespace = new NamespaceRegistrationData(
				new Namespace(CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE),
				"config.credentials.info.base.namespace.label", primaryOps, true);

		return Arrays.asList(baseNamespace);
	}

	@Override
	public List<OperationRegistrationData> getOperations() {
		// Each operation pairs a namespace from CredentialResourcePath with a label key and a
		// description key.
		OperationRegistrationData accessOp = new OperationRegistrationData(CredentialResourcePath.OP_ACCESS_NS,
				"config.credentials.info.permission.access", "config.credentials.info.permission.access.description");
		OperationRegistrationData assignableOp = new OperationRegistrationData(
				CredentialResourcePath.OP_ASSIGNABLE_NS, "config.credentials.info.permission.assignable",
				"config.credentials.info.permission.assignable.description");
		return Arrays.asList(accessOp, assignableOp);
	}

	@Override
	public List<ObjectTypeRegistrationData> getObjectTypes() {
		// The attribute name credentialRoleAttr must stay identical to the one the owner rule in
		// getRules reads, and its ROLE type holds role IDs.
		ObjectAttributeRegistrationData objectAttributeRegistrationData =
				new ObjectAttributeRegistrationData("credentialRoleAttr",
				 "config.credential.info.attr.display.name",
				 "config.credential.info.attr.description", ObjectAttributeDataType.ROLE, Boolean.TRUE);
		 ObjectTypeRegistrationData objectType =  new ObjectTypeRegistrationData(
					new Namespace( "OBJECT-TYPES",  "CREDENTIALS"),
							 "config.credentials.info.object.type.credential",
							 "config.credentials.info.object.type.credential.description",
							 "config.credentials.info.object.type.credential.hierarchy",  
							 Arrays.asList(objectAttributeRegistrationData));

		
		return Arrays.asList(objectType);
	}

	@Override
	public List<RuleRegistrationData> getRules() {
		RuleAction initialOwnerRuleAction = new RuleAction();
		// The rule targets the object type formed by nesting the credential base namespace under
		// OBJECT-TYPES.
		Namespace objectTypeNamespace = new Namespace(new Namespace("OBJECT-TYPES"), new Namespace(CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE));
		// Grants INDIRECT_ROLE_ACTION_OPERATIONS to the roles held in credentialRoleAttr,
		// propagating the grant to the object and its children.
		initialOwnerRuleAction.setAccessDefinitionsIndirectRole(Collections.singletonList(new IndirectRoleAction(
				"credentialRoleAttr",  CredentialResourcePath.INDIRECT_ROLE_ACTION_OPERATIONS, Propagation.OBJECT_AND_CHILDREN)));
		// The literal true condition makes the rule apply to every object of the type, with no
		// further test.
		RuleRegistrationData initialOwnerRule = new RuleRegistrationData("credentialOwner", "Credential owner privileged operations", objectTypeNamespace, initialOwnerRuleAction,
						new BooleanLiteralExpression(true));

		return Collections.singletonList(initialOwnerRule);
	}
	
}
