/*
 * Holds the identity shared by user and group principals, built around a colon-separated subject
 * identifier. Setting the identifier splits it into domain, principal name, domain type and
 * identity provider id, which are kept out of JSON and read by access-rule and audit code.
 * Equality and hash use only the identifier and the principal type.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BasePrincipalDto
        extends CyviRaResource {

    /**
     * Set only by the constructor; this type has no setter for it.
     */
    private String principalType;
    private Integer principalId;

    /**
     * The subject identifier is the JSON:API id.
     */
    @Id
    private String subjectIdentifier;

    /**
     * This field and the three below are filled from subjectIdentifier by its setter and are
     * excluded from JSON.
     */
    @JsonIgnore
    private String domain;

    @JsonIgnore
    private String domainType;

    @JsonIgnore
    private String principalName;

    @JsonIgnore
    private String identityProviderId;

    /**
     * @return the identityProviderId
     */
    public String getIdentityProviderId() {
        return identityProviderId;
    }

    /**
     * @param identityProviderId
     *            the identityProviderId to set
     */
    public void setIdentityProviderId(String identityProviderId) {
        this.identityProviderId = identityProviderId;
    }

    /**
     * The only constructor, so every subclass must pass a principal type.
     */
    public BasePrincipalDto(String type) {
        this.principalType = type;
    }

    public String getSubjectIdentifier() {
        return subjectIdentifier;
    }

    public void setSubjectIdentifier(String subjectIdentifier) {
        // Null, empty or whitespace-only input is rejected before splitting.
        if (StringUtils.isBlank(subjectIdentifier)) {
            throw new IllegalArgumentException(
                    "The format for the subjectIdentifier is <domain name>" +
                            ":<user name>:<domain type>:<user id>.");
        }

        // The limit of 4 keeps any further colons in the last token: d:n:t:7 gives domain d, name
        // n, type t and provider id 7, while d:n:t:7:8 gives provider id 7:8. Empty parts are
        // kept, so d::t:7 gives an empty name, and fewer than three colons falls to the exception.
        String[] tokens = subjectIdentifier.split(":", 4);

        if (tokens.length == 4) {
            setDomain(tokens[0]);
            setPrincipalName(tokens[1]);
            setDomainType(tokens[2]);
            setIdentityProviderId(tokens[3]);
            // Stored only after all four parts are set; on a bad format the method throws before
            // anything changes.
            this.subjectIdentifier = subjectIdentifier;
        } else {
            throw new IllegalArgumentException(
                    "The format for the subjectIdentifier is <domain name>" +
                            ":<user name>:<domain type>:<user id>.");
        }
    }

    public String getPrincipalType() {
        return principalType;
    }

    @JsonIgnore
    public String getPrincipalTypeString() {
        // This base type always reports UNKNOWN; access-rule audit attributes record this string.
        return "UNKNOWN";
    }

    public Integer getPrincipalId() {
        return principalId;
    }

    public void setPrincipalId(Integer principalId) {
        this.principalId = principalId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomainType() {
        return domainType;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().
                append(this.subjectIdentifier).
                append(this.principalType).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so instances of different principal classes never compare equal,
        // even with the same identifier and type.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BasePrincipalDto other = (BasePrincipalDto) obj;
        return new EqualsBuilder().
                append(this.subjectIdentifier, other.subjectIdentifier).
                append(this.principalType, other.principalType).isEquals();
    }
}
