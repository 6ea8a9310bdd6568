/*
 * A JSON:API resource of type operationMigration that maps one operation namespace, which is the
 * resource id, to a list of new operation namespaces, along with a version and an object
 * namespace. Lombok generates the no-argument constructor, getters and setters. The @NotNull
 * constraints take effect only when a Bean Validation validator checks the instance.
 */
package com.cyvira.accesscontrolclient.registration.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.NamespaceIdHandler;
import com.cyvira.nbserialize.resource.LocalizableResource;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;

@Type("operationMigration")
@Getter
@Setter
@NoArgsConstructor
public class OperationMigrationData extends LocalizableResource  {

    @Id(NamespaceIdHandler.class)
    private Namespace operationId;

    /**
     * Checked only by a Bean Validation run; nothing here stops the field from being null.
     */
    @NotNull
    private List<Namespace> newOperationIds;

    @NotNull
    private Integer version;

    @NotNull
    private Namespace objectId;

    @JsonIgnore
    @Override
    public Boolean isLocalizable() {
        return true;
    }

    @JsonIgnore
    @Override
    public String getMessageNamespace() {
        return "";
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, starting at 3 with multiplier 59.
        // Changing a field through a setter changes the hash, so an instance stored in a hash set
        // or used as a map key must not be modified.
        return new HashCodeBuilder(3, 59)
                .append(this.operationId)
                .append(this.newOperationIds)
                .append(this.version)
                .append(this.objectId)
                .toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // Requires the exact class; the identity shortcut runs only after the null and class
        // checks.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        final OperationMigrationData other = (OperationMigrationData) obj;
        return new EqualsBuilder()
                .append(this.operationId, other.operationId)
                .append(this.newOperationIds, other.newOperationIds)
                .append(this.version, other.version)
                .append(this.objectId, other.objectId)
                .isEquals();
    }
}
