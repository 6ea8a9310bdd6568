package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

@Type(AccessControlClientResourceType.HOST_PRINCIPAL)
public class HostPrincipalDto extends BasePrincipalDto {

    /**
     * hostPrincipalId and the inherited principalId are set together only by the two-argument
     * constructor. subjectId is built from hostUUID when it is first needed or when the UUID
     * changes.
     */
    private Integer hostPrincipalId;

    @Id
    private String hostUUID;

    @JsonIgnore
    private HostSubjectIdentifier subjectId;

    public HostPrincipalDto() {
        super(HOST_PRINCIPAL_TYPE);
    }

    public HostPrincipalDto(final Integer principalId, final String hostUUID) {
        super(HOST_PRINCIPAL_TYPE);
        this.hostPrincipalId = principalId;
        // The same id is mirrored into the base class so that getPrincipalId matches
        // getHostPrincipalId.
        super.setPrincipalId(principalId);
        this.hostUUID = hostUUID;
        this.subjectId = new HostSubjectIdentifier(hostUUID);
    }

    @Override
    @JsonIgnore
    public SubjectIdentifier getSubjectIdentifier() {
        if (subjectId == null && hostUUID != null) {
            subjectId = new HostSubjectIdentifier(hostUUID);
        }
        return subjectId;
    }

    @Override
    @JsonIgnore
    public String getPrincipalTypeString() { return HOST_PRINCIPAL_TYPE_STRING; }

    /**
     * This is intentionally a no-op because the name is always the hostUUID.
     */
    @Override
    public void setPrincipalName(String principalName) {

    }

    @Override
    public String getPrincipalName() {
        // This reads the field, so it tracks setHostUUID. subjectId is rebuilt when the UUID
        // changes.
        return hostUUID;
    }

    public Integer getHostPrincipalId() {
        return hostPrincipalId;
    }

    public void setHostPrincipalId(Integer hostPrincipalId) {
        this.hostPrincipalId = hostPrincipalId;
    }

    public String getHostUUID() {
        return hostUUID;
    }

    public void setHostUUID(String hostUUID) {
        this.hostUUID = hostUUID;
        this.subjectId = new HostSubjectIdentifier(hostUUID);
    }

    /**
     * Hosts have no domain, domain type or identity provider, so these return null instead of
     * delegating.
     */
    @Override
    public String getDomain() {
        return null;
    }
    
    @Override
    public String getDomainType() {
        return null;
    }
    
    @Override
    public String getIdentityProviderId() {
        return null;
    }

}
