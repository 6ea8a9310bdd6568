package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.NamespaceIdHandler;
import com.cyvira.nbserialize.resource.Localizable;
import com.cyvira.nbserialize.resource.LocalizableResource;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * JSON:API resource of an operation, identified on the wire by its namespace. Name and
 * description hold the message keys the operation was registered with and are localized.
 */
@Type(value = AccessControlClientResourceType.OPERATION, path = "/access-control/operations/{id}")
public class OperationDto extends LocalizableResource {

    /**
     * NamespaceIdHandler converts this namespace to and from the JSON:API id string.
     */
    @Id(NamespaceIdHandler.class)
    private Namespace namespace;

    @Localizable
    private String name;

    @Localizable
    private String description;

    /**
     * No-argument form for the deserializer, which then fills the fields through the setters.
     */
    public OperationDto() {
    }

    public OperationDto(Namespace namespace) {
        this.namespace = namespace;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Name and description are message keys themselves, so no namespace is put before them.
     */
    @JsonIgnore
    @Override
    public Boolean isLocalizable() {
        return true;
    }

    @JsonIgnore
    @Override
    public String getMessageNamespace() {
        // Used together with isLocalizable returning true, so name and description are looked up
        // unchanged.
        return "";
    }

    /**
     * Two operations are the same when their namespaces are, as in AccessDefinitionDto equality.
     */
    @Override
    public boolean equals(final Object obj) {
        // instanceof is used here, unlike the domain Operation, so a subclass instance compares by
        // namespace. A null obj fails the check and gives false.
        if (!(obj instanceof OperationDto)) {
            return false;
        }
        return new EqualsBuilder().append(namespace, ((OperationDto) obj).getNamespace()).isEquals();
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder requires both numbers to be odd. The hash uses only the namespace, in
        // step with equals.
        return new HashCodeBuilder(29, 71).append(namespace).toHashCode();
    }
}
