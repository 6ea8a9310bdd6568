/*
 * Mutable holder for what one access-control registration or removal needs: base namespace,
 * repository, a function applied to that repository, the resulting Authorizable, owner roles,
 * initial access, audit flags and audit records. The constructor fills the namespace and role
 * attribute name only for the resource type "credential". Other types leave both null unless
 * setBaseNamespace is called, since roleAttributeName has no setter. The registration and removal
 * callbacks read getFunction and getRepository, and registration writes its result back through
 * setObject.
 */
package com.cyvira.config.credentials.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.credentials.audit.CoreAuditCredential;
import com.cyvira.config.credentials.audit.CoreAuditCredentialSchema;
import com.cyvira.config.credentials.service.AccessControlService;
import com.cyvira.configclient.credentials.model.CredentialResourcePath;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

public class AccessControlModel {

	private CoreAuditCredential coreAuditCredential;
	private CoreAuditCredentialSchema coreAuditCredentialSchema;
	private NBRepository repository;
	private Namespace baseNamespace;
	private AccessControlService accessService;
	/**
	 * Starts as an empty list, so the getter returns non-null unless a setter passes null.
	 */
	private Collection<Integer> initialOwnerRoles = new ArrayList<>();
	private Authorizable object;
	/**
	 * Raw Function that the callbacks apply to the repository. It must accept an NBRepository, and
	 * for registration its result must be an Authorizable.
	 */
	private Function function;
	private String roleAttributeName;
	/**
	 * Both flags default to FALSE rather than null.
	 */
	private Boolean isAuditable = Boolean.FALSE;
	private Boolean isCredentialSchema = Boolean.FALSE;
	/**
	 * Has no default and stays null until setInitialAccess is called.
	 */
	private Map<String, Collection<Object>> initialAccess;

	public Map<String, Collection<Object>> getInitialAccess() {
		return initialAccess;
	}

	public void setInitialAccess(Map<String, Collection<Object>> initialAccess) {
		this.initialAccess = initialAccess;
	}

	/**
	 * resourceType must be non-null, because equals is called on it. The match is case-sensitive,
	 * so "Credential" sets nothing.
	 */
	public AccessControlModel(String resourceType) {
		if (resourceType.equals("credential")) {
			baseNamespace = new Namespace(CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE);
			roleAttributeName = "credentialRoleAttr";
		}
	}

	public Boolean getIsAuditable() {
		return isAuditable;
	}

	public void setBaseNamespace(Namespace baseNamespace) {
		this.baseNamespace = baseNamespace;
	}

	public void setIsAuditable(Boolean isAuditable) {
		this.isAuditable = isAuditable;
	}

	public Boolean getIsCredentialSchema() {
		return isCredentialSchema;
	}

	public void setIsCredentialSchema(Boolean isCredentialSchema) {
		this.isCredentialSchema = isCredentialSchema;
	}

	public NBRepository getRepository() {
		return repository;
	}

	public void setRepository(NBRepository repository) {
		this.repository = repository;
	}

	public Namespace getBaseNamespace() {
		return baseNamespace;
	}

	public AccessControlService getAccessService() {
		return accessService;
	}

	public void setAccessService(AccessControlService accessService) {
		this.accessService = accessService;
	}

	public Collection<Integer> getInitialOwnerRoles() {
		return initialOwnerRoles;
	}

	public void setInitialOwnerRoles(Collection<Integer> initialOwnerRoles) {
		this.initialOwnerRoles = initialOwnerRoles;
	}

	public Authorizable getObject() {
		return object;
	}

	public void setObject(Authorizable object) {
		this.object = object;
	}

	public Function getFunction() {
		return function;
	}

	public void setFunction(Function function) {
		this.function = function;
	}

	/**
	 * Set only by the constructor. It returns null for any resource type other than "credential".
	 */
	public String getRoleAttributeName() {
		return roleAttributeName;
	}

	public void setCoreAuditCredential(CoreAuditCredential coreAuditCredential){
		this.coreAuditCredential = coreAuditCredential;
	}

	public CoreAuditCredential getCoreAuditCredential() {
		return coreAuditCredential;
	}

	public void setCoreAuditCredentialSchema(CoreAuditCredentialSchema coreAuditCredentialSchema){
		this.coreAuditCredentialSchema = coreAuditCredentialSchema;
	}

	public CoreAuditCredentialSchema getCoreAuditCredentialSchema() {
		return coreAuditCredentialSchema;
	}

}
