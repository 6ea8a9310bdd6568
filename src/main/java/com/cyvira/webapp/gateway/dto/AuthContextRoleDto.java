package com.cyvira.webapp.gateway.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.nbserialize.resource.LocalizableResource;

/**
 * A role of the signed-in principal, as the authorization context lists it: id, name and
 * description, localized like the role itself.
 */
@Type(value = GatewayDtoResourceType.AUTH_CONTEXT_ROLE)
public class AuthContextRoleDto extends LocalizableResource {

    /**
     * IntegerIdHandler maps the JSON:API string id to this Integer and back.
     */
    @Id(IntegerIdHandler.class)
    private Integer id;

    private String name;

    private String description;

    private Boolean systemDefined;

    /**
     * Leaves every field null.
     */
    public AuthContextRoleDto() {
        super();
    }

    /**
     * Copies the role field by field. A null role throws.
     */
    public AuthContextRoleDto(RoleDto role) {
        this.id = role.getId();
        this.name = role.getName();
        this.description = role.getDescription();
        this.systemDefined = role.isSystemDefined();
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Only system defined roles are localized, as the role itself is.
     */
    @JsonIgnore
    @Override
    public Boolean isLocalizable() {
        // A null systemDefined counts as not system defined.
        return Boolean.TRUE.equals(systemDefined);
    }

    @JsonIgnore
    @Override
    public String getMessageNamespace() {
        // Spaces become underscores, so "Backup Admin" gives the prefix followed by
        // "Backup_Admin". A null name throws here.
        return RoleDto.MESSAGE_NAMESPACE_PREFIX + name.replace(' ', '_');
    }
}
