/*
 * Base for principal DTOs: each subclass supplies a SubjectIdentifier, and the domain, domain
 * type, principal name and identity-provider accessors here read and write through it while
 * staying out of JSON. The type code given to the constructor and that identifier together decide
 * equality and hash code.
 */
package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class BasePrincipalDto extends CyviRaResource{
    /**
     * Type codes are numeric strings paired with display labels; a subclass passes the code to the
     * constructor and overrides getPrincipalTypeString with the matching label.
     */
    public static final String USER_PRINCIPAL_TYPE= "1";
    public static final String USER_PRINCIPAL_TYPE_STRING= "User";

    public static final String USER_GROUP_PRINCIPAL_TYPE= "2";
    public static final String USER_GROUP_PRINCIPAL_TYPE_STRING= "Group";

    public static final String HOST_PRINCIPAL_TYPE= "3";
    public static final String HOST_PRINCIPAL_TYPE_STRING= "Host";

    private String principalType;

    private Integer principalId;

    public BasePrincipalDto(final String type){
        this.principalType = type;
    }

    /**
     * Get SubjectIdentifier for this given principal.
     *
     * @return the SubjectIdentifier
     */
    public abstract SubjectIdentifier getSubjectIdentifier();

    public String getPrincipalType() { return principalType; }

    /**
     * Returns UNKNOWN unless a subclass overrides it.
     */
    @JsonIgnore
    public String getPrincipalTypeString() { return "UNKNOWN"; }

    public Integer getPrincipalId() {
        return principalId;
    }

    public void setPrincipalId(Integer principalId) {
        this.principalId = principalId;
    }

    /**
     * Each delegating accessor calls getSubjectIdentifier every time, so it throws
     * NullPointerException when that returns null, as with a GroupPrincipalDto made by its
     * no-argument constructor.
     */
    @JsonIgnore
    public String getDomain() {
        return getSubjectIdentifier().getDomain();
    }

    @JsonIgnore
    public void setDomain(String domain) {
        getSubjectIdentifier().setDomain(domain);
    }

    @JsonIgnore
    public String getDomainType() {
        return getSubjectIdentifier().getDomainType();
    }

    @JsonIgnore
    public void setDomainType(String domainType) {
        getSubjectIdentifier().setDomainType(domainType);
    }

    @JsonIgnore
    public String getPrincipalName() {
        return getSubjectIdentifier().getPrincipalName();
    }

    @JsonIgnore
    public void setPrincipalName(String principalName) {
        getSubjectIdentifier().setPrincipalName(principalName);
    }

    @JsonIgnore
    public String getIdentityProviderId() {
        return getSubjectIdentifier().getIdentityProviderId();
    }

    @JsonIgnore
    public void setIdentityProviderId(String identityProviderId) {
        getSubjectIdentifier().setIdentityProviderId(identityProviderId);
    }

    /**
     * Uses the same two values as equals, so principalId plays no part: two principals with ids 1
     * and 2 but the same identifier and type are equal.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getSubjectIdentifier())
                                    .append(principalType)
                                    .toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison rather than instanceof, so instances of different subclasses are
        // never equal even with matching identifiers.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final BasePrincipalDto other = (BasePrincipalDto) obj;
        return new EqualsBuilder().append(getSubjectIdentifier(), other.getSubjectIdentifier())
                                  .append(principalType, other.principalType)
                                  .isEquals();
    }
}
