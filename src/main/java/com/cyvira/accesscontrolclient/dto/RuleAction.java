package com.cyvira.accesscontrolclient.dto;

import java.util.List;

import javax.validation.Valid;

/**
 * Class which stores all actions (results) of a given Rule.
 */
public class RuleAction {

    /**
     * List of {@link DirectAccessDefinitionAction} which need to be added to the ACL of the evaluated managed object.
     */
    @Valid
    private List<DirectAccessDefinitionAction> accessDefinitions;

    /**
     * List of {@link IndirectRoleAction} - referred indirect {@link RoleDto} that need to be added to roles of the evaluated
     * access definition in the managed object.
     */
    @Valid
    private List<IndirectRoleAction> accessDefinitionsIndirectRole;

    /**
     * List of {@link DeriveAccessAction}. Used to generate the access from attributes of the user.
     */
    @Valid
    private List<DeriveAccessAction> deriveFromAttributes;

    /**
     * Not set by the three-argument constructor, so it stays null unless the setter is called.
     */
    @Valid
    private List<HostAccessAction> hostAccessActions;

    public RuleAction() {
    }

    public RuleAction(List<DirectAccessDefinitionAction> accessDefinitions,
            List<IndirectRoleAction> accessDefinitionsIndirectRole,
            List<DeriveAccessAction> deriveFromAttributes) {
        super();
        this.accessDefinitions = accessDefinitions;
        this.accessDefinitionsIndirectRole = accessDefinitionsIndirectRole;
        this.deriveFromAttributes = deriveFromAttributes;
    }

    public List<DirectAccessDefinitionAction> getAccessDefinitions() {
        return accessDefinitions;
    }

    public void setAccessDefinitions(List<DirectAccessDefinitionAction> accessDefinitions) {
        this.accessDefinitions = accessDefinitions;
    }

    public List<IndirectRoleAction> getAccessDefinitionsIndirectRole() {
        return accessDefinitionsIndirectRole;
    }

    public void setAccessDefinitionsIndirectRole(List<IndirectRoleAction> indirectRoleAction) {
        this.accessDefinitionsIndirectRole = indirectRoleAction;
    }

    public List<DeriveAccessAction> getDeriveFromAttributes() {
        return deriveFromAttributes;
    }

    public void setDeriveFromAttributes(List<DeriveAccessAction> deriveAttributes) {
        this.deriveFromAttributes = deriveAttributes;
    }

    public List<HostAccessAction> getHostAccessActions() {
        return hostAccessActions;
    }

    public void setHostAccessActions(List<HostAccessAction> hostAccessActions) {
        this.hostAccessActions = hostAccessActions;
    }

}
