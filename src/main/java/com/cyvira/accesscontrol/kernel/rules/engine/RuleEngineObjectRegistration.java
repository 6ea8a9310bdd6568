/*
 * Wraps one object registration request as the fact that generated DRL rules match and change. The
 * constructor seeds its access definitions from the request's initial-access metadata. Rules then
 * read the object type and access-control attributes and append more definitions through
 * addAccessDefinitions. The other getters pass through to the wrapped request, and the dependent
 * registrations and existing managed object are only stored here and handed back unchanged.
 */
package com.cyvira.accesscontrol.kernel.rules.engine;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.ManagedObjectDto;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RuleEngineObjectRegistration {

    /**
     * Key in the initial-access metadata map whose values become the starting access definitions.
     */
    private static final String INITIAL_ACCESS_META_DATA = "data";

    private ObjectRegistrationDataDto objectRegistrationData;
    private List<RuleEngineObjectRegistration> dependentRegistrations;
    private List<AccessDefinitionDto> accessDefinitions;
    private ManagedObject existingObject;

    public RuleEngineObjectRegistration(ObjectRegistrationDataDto objectRegistrationData, ManagedObject existingObject) {
        this.objectRegistrationData = objectRegistrationData;
        Map<String, Collection<Object>> initialAccess = objectRegistrationData.getMetaDataInitialAccess();
        // The list stays null when there is no initial access, and getAccessDefinitions then
        // creates it lazily; each value under the key must be an AccessDefinitionDto or the cast
        // throws ClassCastException.
        if (initialAccess != null && initialAccess.get(INITIAL_ACCESS_META_DATA) != null) {
            accessDefinitions = new ArrayList<>();
            for (Object object : initialAccess.get(INITIAL_ACCESS_META_DATA)) {
                accessDefinitions.add((AccessDefinitionDto) object);
            }
        }
        this.dependentRegistrations = new ArrayList<>();
        this.existingObject = existingObject;
    }

    /**
     * Gets access definitions for objects.
     *
     * @return updated list of {@link AccessDefinitionDto}
     */
    public List<AccessDefinitionDto> getAccessDefinitions() {
        // Created on first use so callers always get a mutable list to append to, even when no
        // initial access was given.
        if (this.accessDefinitions == null) {
            this.accessDefinitions = new ArrayList<>();
        }

        return accessDefinitions;
    }

    public ObjectRegistrationDataDto getObjectRegistrationData() {
        return objectRegistrationData;
    }

    /**
     * Adds access definitions to this registration.
     *
     * @param accessDefinitions List of {@link AccessDefinitionDto} to be granted to the objects.
     * @return true if the access definitions changed
     */
    public boolean addAccessDefinitions(List<AccessDefinitionDto> accessDefinitions) {
        // Returns the result of addAll: false for an empty list, and a null argument throws
        // NullPointerException.
        return getAccessDefinitions().addAll(accessDefinitions);
    }

    /**
     * Gets the access-control-attributes of the request
     *
     * @return JsonNode access-control-attributes defined by the object type
     */
    public JsonNode getAccessControlAttributes() {
        return objectRegistrationData.getAccessControlAttributes();
    }

    /**
     * Set registered objects on the objectRegistration
     * @param registeredObjects the registered objects
     */
    public void setRegisteredObjects(List<ManagedObjectDto> registeredObjects) {
        // Writes through to the wrapped request rather than keeping a copy here.
        this.objectRegistrationData.setRegisteredObjects(registeredObjects);
    }

    public Namespace getNamespace() {
        return objectRegistrationData.getNamespace();
    }

    public String getObjectType() {
        return objectRegistrationData.getObjectType();
    }

    public List<Namespace> getRelativeChildNamespaces() {
        return objectRegistrationData.getRelativeChildNamespaces();
    }

    public List<RuleEngineObjectRegistration> getDependentRegistrations() {
        return dependentRegistrations;
    }

    /**
     * Replaces the list reference, so later changes to the caller's list are visible here.
     */
    public void setDependentRegistrations(List<RuleEngineObjectRegistration> dependentRegistrations) {
        this.dependentRegistrations = dependentRegistrations;
    }

    public ManagedObject getExistingObject() {
        return existingObject;
    }
}
