/*
 * Carries one directory identity as a JSON:API resource of the type named by
 * RbacDtoResourceType.IDENTITY. It is a plain mutable bean: every getter and setter reads or
 * writes its field directly, with no checks or derived values.
 */
package com.cyvira.rbac.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webapp.gateway.service.common.IdentityTypeUtils;

import java.util.List;

/**
 * One user or group found in a directory service, identified by the directory's own id for it.
 * Group entries carry no lock state and no group list.
 */
@Type(RbacDtoResourceType.IDENTITY)
public class IdentityResponse extends CyviRaResource {

    /**
     * Whether the entry is a user or a group.
     */
    public enum IdentityType {
        USER,
        GROUP
    }

    /**
     * The JSON:API library takes the resource id from this field, so it must be set before the
     * object is serialized; the string is used exactly as given.
     */
    @Id
    private String id;

    private IdentityType identityType;

    private String name;

    private String displayName;

    private String description;

    /**
     * A Boolean rather than a boolean, so it can stay null where no lock state applies.
     */
    private Boolean isLocked;

    /**
     * The setter keeps the caller's list reference, not a copy, so later changes to that list show
     * through here.
     */
    private List<String> groupList;

    private String domainName;

    /**
     * Typed by the IdentityTypeUtils.IdentityDomainType enum, so it holds only one of its
     * constants or null.
     */
    private IdentityTypeUtils.IdentityDomainType domainType;

    private String identityName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IdentityType getIdentityType() {
        return identityType;
    }

    public void setIdentityType(IdentityType identityType) {
        this.identityType = identityType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Named getIsLocked rather than isLocked, so bean-based serializers see the property as
     * "isLocked".
     */
    public Boolean getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(Boolean isLocked) {
        this.isLocked = isLocked;
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public IdentityTypeUtils.IdentityDomainType getDomainType() {
        return domainType;
    }

    public void setDomainType(IdentityTypeUtils.IdentityDomainType domainType) {
        this.domainType = domainType;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }
}
