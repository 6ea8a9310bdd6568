/*
 * A JSON:API resource of type "managedObject" that is identified on the wire by its Namespace and
 * not by its integer id. Both argument constructors start the object in the PENDING state; only
 * the namespace constructor also creates an empty ACL. Equality and hashing use id, inherit,
 * namespace and objectType. The audit methods read id, namespace and inherit directly, so those
 * fields must be set before the object is audited.
 */
package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.NamespaceIdHandler;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.auditing.client.event.based.Auditable;
import com.cyvira.nbserialize.resource.Localizable;
import com.cyvira.nbserialize.resource.LocalizableResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Type("managedObject")
public class ManagedObjectDto extends LocalizableResource
        implements Authorizable, Auditable {

    /**
     * NamespaceIdHandler turns this field into the JSON:API resource id, and getNamespace returns
     * the same value to the Authorizable checks.
     */
    @Id(NamespaceIdHandler.class)
    private Namespace namespace;

    /**
     * Numeric id whose getter is kept out of JSON; getAuditId unboxes it, so auditing a DTO with a
     * null id throws NullPointerException.
     */
    private Integer id;

    private Boolean inherit;

    /**
     * Both argument constructors set this to PENDING; the no-arg constructor leaves it null.
     */
    private ManagedObjectState state;

    @Localizable
    private String name;

    private Boolean systemRegistered;

    @Relationship("objectType")
    private ManagedObjectTypeDto objectType;

    /**
     * Only the namespace constructor starts this as an empty list; the no-arg constructor leaves
     * it null.
     */
    @Relationship("acl")
    private List<AccessDefinitionDto> acl;

    @Relationship("primaryOperations")
    private List<OperationDto> operations;

    public ManagedObjectDto() {
    }

    public ManagedObjectDto(Integer objectId, Namespace namespace) {
        // Delegating first means namespace, acl and state are already set when the id is assigned.
        this(namespace);
        this.id = objectId;
        this.state = ManagedObjectState.PENDING;
    }

    public ManagedObjectDto(Namespace namespace) {
        this.namespace = namespace;
        this.acl = new ArrayList<>();
        this.state = ManagedObjectState.PENDING;
    }

    @JsonIgnore
    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public Namespace getNamespace() {
        return this.namespace;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    public Boolean getInherit() {
        return this.inherit;
    }

    public void setInherit(Boolean inherit) {
        this.inherit = inherit;
    }

    public List<AccessDefinitionDto> getAcl() {
        return this.acl;
    }

    public void setAcl(List<AccessDefinitionDto> acl) {
        this.acl = acl;
    }

    public ManagedObjectState getState() {
        return state;
    }

    public void setState(ManagedObjectState state) {
        this.state = state;
    }

    public Boolean getSystemRegistered() {
        return systemRegistered;
    }

    public void setSystemRegistered(Boolean systemRegistered) {
        this.systemRegistered = systemRegistered;
    }

    /**
     * The instanceof test returns false for null and for other types. State, name, acl, operations
     * and systemRegistered are not compared, so two DTOs that differ only in state are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof ManagedObjectDto)) {
            return false;
        }

        ManagedObjectDto mo = (ManagedObjectDto) obj;
        return new EqualsBuilder()
                .append(this.id, mo.id)
                .append(this.inherit, mo.inherit)
                .append(this.namespace, mo.namespace)
                .append(this.objectType, mo.objectType)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects always hash alike.
        return new HashCodeBuilder()
                .append(this.id)
                .append(this.namespace)
                .append(this.inherit)
                .append(this.objectType)
                .toHashCode();
    }

    @JsonIgnore
    public Boolean isLocalizable() {
        return true;
    }

    @JsonIgnore
    public String getMessageNamespace() {
        return "";
    }

    @JsonIgnore
    public String getObjectName() {
        return "ManagedObject";
    }

    @JsonIgnore
    public int getAuditId() {
        // Unboxing a null id here throws NullPointerException.
        return this.id;
    }

    @JsonIgnore
    public String getAuditName() {
        // A null namespace throws NullPointerException.
        return this.namespace.toString();
    }

    public String getName() {
        return name;
    }
    /**
     * Returns a single entry holding inherit's string form, for example TRUE gives "true"; a null
     * inherit throws NullPointerException.
     */
    @JsonIgnore
    public Map<Integer, String> getAuditAttributes() {
        Map<Integer, String> attributes = new HashMap<>();
        attributes.put(1247, inherit.toString());
        return attributes;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public List<OperationDto> getOperations() {
        return operations;
    }

    public void setOperations(List<OperationDto> operations) {
        this.operations = operations;
    }

    public ManagedObjectTypeDto getObjectType() {
        return objectType;
    }

    public void setObjectType(ManagedObjectTypeDto objectType) {
        this.objectType = objectType;
    }
}
