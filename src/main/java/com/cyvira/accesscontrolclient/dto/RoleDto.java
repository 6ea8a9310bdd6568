/*
 * A JSON:API resource of type "accessControlRole" that carries a role's integer id, its UUID, a
 * localizable name and description, flags, and sets of user, group and host principals.
 * Localization applies only to system-defined roles, and their message namespace is derived from
 * the role name. The audit methods flatten the id, name, description and principal identifiers
 * into strings. The authorization namespace is built from the roles namespace and the UUID.
 */
package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RoleType;
import com.cyvira.auditing.client.event.based.Auditable;
import com.cyvira.nbserialize.resource.Localizable;
import com.cyvira.nbserialize.resource.LocalizableResource;
import com.cyvira.validation.constraints.ByteSize;
import com.cyvira.validation.constraints.CodePointSize;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.validator.constraints.NotBlank;
import org.springframework.context.MessageSource;

@Type(value = "accessControlRole", path = "/access-control/roles/{id}")
public class RoleDto extends LocalizableResource
        implements Authorizable, Auditable {

    /**
     * The integer id is the JSON:API identifier, while uuid is what getNamespace uses.
     */
    @Id(IntegerIdHandler.class)
    private Integer id;

    private UUID uuid;

    /**
     * The name is capped at 64 code points by one rule and 256 bytes by the other, and must not be
     * blank.
     */
    @NotBlank(message = "accesscontrol.error.role.name.Required")
    @ByteSize(max = 256, message = "accesscontrol.error.role.name.TooLong")
    @CodePointSize(max = 64, message = "accesscontrol.error.role.name.TooLong")
    @Localizable
    private String name;

    /**
     * The description is capped at 256 code points and 1024 bytes, and may be null.
     */
    @ByteSize(max = 1024, message = "accesscontrol.error.role.description.TooLong")
    @CodePointSize(max = 256, message = "accesscontrol.error.role.description.TooLong")
    @Localizable
    private String description;

    /**
     * Defaults to FALSE, but the setter accepts null; isSystemDefined maps null back to FALSE.
     */
    private Boolean systemDefined = Boolean.FALSE;

    @Relationship(value = "userPrincipals", path = "/relationships/user-principals")
    private Set<UserPrincipalDto> userPrincipals;

    @Relationship(value = "groupPrincipals", path = "/relationships/group-principals")
    private Set<GroupPrincipalDto> groupPrincipals;

    /**
     * Unlike the user and group sets, which are JSON:API relationships, host principals are never
     * serialized.
     */
    @JsonIgnore
    private Set<HostPrincipalDto> hostPrincipals;

    public static final String MESSAGE_NAMESPACE_PREFIX = "accesscontrol.data.role.";

    private boolean template = false;
    private RoleType roleType = RoleType.USER;

    public RoleDto() {
    }

    public RoleDto(Integer id) {
        this.id = id;
    }

    public RoleDto(Integer id, String name) {
        this(name);
        this.id = id;
    }

    public RoleDto(String name) {
        this.name = name;
    }

    @JsonIgnore
    public Boolean isLocalizable() {
        // Only system-defined roles are treated as localizable; other roles' names and
        // descriptions are left as entered.
        return isSystemDefined();
    }

    @JsonIgnore
    public String getMessageNamespace() {
        // Only spaces are replaced: the name "Site Admin" gives
        // "accesscontrol.data.role.Site_Admin". A null name throws NullPointerException.
        return MESSAGE_NAMESPACE_PREFIX + name.replace(' ', '_');
    }

    public Boolean isSystemDefined() {
        return systemDefined == null ? Boolean.FALSE : systemDefined;
    }

    public void setSystemDefined(Boolean systemDefined) {
        this.systemDefined = systemDefined;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    @JsonIgnore
    public String getObjectName() {
        return "Role";
    }

    @JsonIgnore
    public int getAuditId() {
        // Unboxes id, so a null id throws NullPointerException here, whereas getAuditAttributes
        // writes an empty string for it.
        return this.id;
    }

    @JsonIgnore
    public String getAuditName(MessageSource messageSource) {
        // Uses the raw name as the message code with Locale.ROOT; Spring throws
        // NoSuchMessageException when no message has that code.
        return messageSource.getMessage(name, null, Locale.ROOT);
    }

    @JsonIgnore
    public Map<Integer, String> getAuditAttributes() {
        // A null id is written as an empty string, and name and description go in as they are. The
        // getters create the principal sets on demand, so the joins never see null, and an empty
        // set gives an empty string. Subject identifiers "b" and "a" give "a;b". A null identifier
        // throws during sorting.
        Map<Integer, String> attributes = new HashMap<>();

        attributes.put(1220, getId() == null ? "" : getId().toString());
        attributes.put(1221, getName());
        attributes.put(1222, getDescription());
          // sort and join with ';' the subject identifiers of the principals
        attributes.put(1245, getUserPrincipals().stream().sorted(Comparator.comparing(p -> p.getSubjectIdentifier())).map(p -> p.getSubjectIdentifier().toString()).collect(Collectors.joining(";")));
        attributes.put(1246, getGroupPrincipals().stream().sorted(Comparator.comparing(p -> p.getSubjectIdentifier())).map(p -> p.getSubjectIdentifier().toString()).collect(Collectors.joining(";")));
        return attributes;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public Set<UserPrincipalDto> getUserPrincipals() {
        // Creates and keeps an empty set on first access, so callers can add to the returned set
        // directly; the group and host getters work the same way.
        if (userPrincipals == null) {
            userPrincipals = new HashSet<>();
        }
        return userPrincipals;
    }

    public void setUserPrincipals(Set<UserPrincipalDto> userPrincipals) {
        this.userPrincipals = userPrincipals;
    }

    public Set<GroupPrincipalDto> getGroupPrincipals() {
        if (groupPrincipals == null) {
            groupPrincipals = new HashSet<>();
        }
        return groupPrincipals;
    }

    public void setGroupPrincipals(Set<GroupPrincipalDto> groupPrincipals) {
        this.groupPrincipals = groupPrincipals;
    }

    public Set<HostPrincipalDto> getHostPrincipals() {
        if (hostPrincipals == null) {
            hostPrincipals = new HashSet<>();
        }
        return hostPrincipals;
    }

    public void setHostPrincipals(Set<HostPrincipalDto> hostPrincipals) {
        this.hostPrincipals = hostPrincipals;
    }

    @JsonIgnore
    @Override
    public Namespace getNamespace() {
        // Builds a new Namespace on each call; a null uuid throws NullPointerException, so uuid
        // must be set before authorization checks.
        return new Namespace(AccessControlNamespaces.ROLES_NS, this.uuid.toString());
    }
}
