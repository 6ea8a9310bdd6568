/*
 * Represents an access definition that links a role, a propagation setting, a list of operations
 * and an optional managed object, serialized as a JSON:API resource with relationships and an
 * integer id. Jackson identity info keyed on id writes a definition referenced more than once in
 * full the first time and by id afterwards.
 */
package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.nbserialize.resource.LocalizableResource;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Type(value="accessDefinition", path="/access-control/access-definitions/{id}")
@JsonIdentityInfo(property = "id", generator = ObjectIdGenerators.PropertyGenerator.class)
public class AccessDefinitionDto extends LocalizableResource {

    @Id(IntegerIdHandler.class)
    private Integer id;

    @NotNull
    private Propagation propagation;

    @NotNull
    @Relationship("role")
    private RoleDto role;

    @NotNull
    @Relationship("operations")
    private List<OperationDto> operations;

    @Relationship("managedObject")
    private ManagedObjectDto managedObject;
    
    public AccessDefinitionDto() {
    }

    /**
     * Neither constructor sets managedObject; it stays null until setManagedObject is called.
     */
    public AccessDefinitionDto(Integer id, RoleDto role, Propagation propagation,  List<OperationDto> operations ) {
        this.id = id;
        this.role = role;
        this.propagation = propagation;
        this.operations = operations;
    }
    /**
     * Leaves id null, so identity info and equals see no id until setId runs.
     */
    public AccessDefinitionDto(RoleDto role, Propagation propagation, List<OperationDto> operations ) {
            this.role = role;
            this.propagation = propagation;
            this.operations = operations;
    }
    
    public ManagedObjectDto getManagedObject() {
        return managedObject;
    }

    public void setManagedObject(ManagedObjectDto managedObject) {
        this.managedObject = managedObject;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setRole(RoleDto role) {
        this.role = role;
    }

    public RoleDto getRole() {
        return role;
    }

    public void setPropagation(Propagation propagation) {
        this.propagation = propagation;
    }

    public Propagation getPropagation() {
        return propagation;
    }

    public void setOperations(List<OperationDto> operations) {
        this.operations = operations;
    }

    public List<OperationDto> getOperations() {
        return operations;
    }

    /**
     * Throws NullPointerException when role is unset; JsonIgnore keeps this derived value out of
     * the JSON.
     */
    @JsonIgnore
    public Integer getRoleId() {
        return role.getId();
    }

    /**
     * Uses instanceof, so a subclass instance can equal this class; all five fields must match,
     * with lists compared element by element.
     */
    @Override
    public boolean equals( final Object obj ) {
        if ( !(obj instanceof AccessDefinitionDto) ) {
            return false;
        }
        final AccessDefinitionDto rhs = (AccessDefinitionDto) obj;
        return new EqualsBuilder().append( id, rhs.getId() )
                                  .append( propagation, rhs.getPropagation() )
                                  .append( role, rhs.getRole() )
                                  .append( operations, rhs.getOperations() )
                                  .append( managedObject, rhs.getManagedObject() )
                                  .isEquals();
    }

    /**
     * Hashes only id and propagation, a subset of what equals compares, so equal objects still
     * hash alike; definitions with the same id and propagation but different roles share a hash
     * yet stay unequal.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder( 19, 61 ).append( id ).append( propagation ).toHashCode();
    }

    /**
     * Always true; JsonIgnore keeps both this flag and the message namespace below out of
     * serialized output.
     */
    @JsonIgnore
    public Boolean isLocalizable() {

        return true;
    }

    /**
     * Returns an empty namespace for every instance.
     */
    @JsonIgnore
    public String getMessageNamespace() {
        return "";
    }

}
