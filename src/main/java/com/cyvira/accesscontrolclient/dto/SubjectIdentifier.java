/*
 * Identifies a principal by four string fields and converts it to and from a colon-joined string.
 * toString writes the domain, principal name, domain type and identity provider id in that order,
 * and fromString parses that same order back, so the two methods must stay in step. Equality and
 * hashing use all four fields, while ordering compares the string forms.
 */
package com.cyvira.accesscontrolclient.dto;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Unique identifier of a {@link com.cyvira.accesscontrolclient.dto.UserPrincipalDto}.
 * Its string form is domain:principalName:domainType:identityProviderId.
 */

public class SubjectIdentifier implements Comparable<SubjectIdentifier>  {

    private String domain;
    private String domainType;
    private String principalName; // The login name of the user
    private String identityProviderId;

    public SubjectIdentifier() {}

    public SubjectIdentifier(String domainName, String principalName, String domainType, String identityProviderId) {
        setDomain(domainName);
        setPrincipalName(principalName);
        setDomainType(domainType);
        setIdentityProviderId(identityProviderId);
    }

    /**
     * @return Subject identifier as a string
     */
    @Override
    public String toString() {
        // A null field is written as the text null, and parsing later reads that back as the
        // string "null", not as a null reference.
        return this.domain + ":" + this.principalName + ":" + this.domainType + ":" + this.identityProviderId;
    }

    /**
     * @param subjectIdentifier the string as used in {@link #toString()}
     * @return the SubjectIdentifier
     */
    public static SubjectIdentifier fromString(String subjectIdentifier) {
        // A blank value covers null, empty and whitespace-only input; all three are rejected
        // before parsing starts.
        if (StringUtils.isBlank(subjectIdentifier)) {
            throw new IllegalArgumentException("The format for the subjectIdentifier is <domain name>:<user name>:<domain type>:<user id>.");
        }

        return parse(subjectIdentifier);
    }

    /**
     * Grammar:
     * SubjectIdentifier: sequence of 4 fields ':' delimited. Any of the fields can be the empty string.
     * @param subjectIdentifier string form of {@link SubjectIdentifier}
     * @return the SubjectIdentifier
     */
    private static SubjectIdentifier parse(String subjectIdentifier) {
        if (subjectIdentifier == null) {
            throw new IllegalArgumentException("The subjectIdentifier cannot be null.");
        }

        // The limit of 4 stops splitting after the third colon, so the last field keeps any
        // further colons: a:b:c:d:e gives identityProviderId d:e. Trailing empty fields are kept,
        // so a:b:c: yields an empty last field, while a:b:c gives three tokens and fails. A colon
        // inside any of the first three fields shifts the split, and such a value will not come
        // back as the same fields.
        String[] tokens = subjectIdentifier.split(":", 4);
        if (tokens.length == 4) {
            return new SubjectIdentifier(tokens[0], tokens[1], tokens[2], tokens[3]);
        }

        throw new IllegalArgumentException("The format for the subjectIdentifier is <domain name>:<user name>:<domain type>:<user id>.");
    }

    public String getDomain() {
        return domain;
    }
    public void setDomain(String domain) {
        this.domain = domain;
    }
    public String getPrincipalName() {
        return principalName;
    }
    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }
    public String getDomainType() {
        return domainType;
    }
    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }
    public String getIdentityProviderId() {
        return identityProviderId;
    }
    public void setIdentityProviderId(String identityProviderId) {
        this.identityProviderId = identityProviderId;
    }

    /**
     * Uses the same four fields as equals, which keeps the hashCode contract.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(domain).append(principalName)
                .append(domainType).append(identityProviderId).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Requires an exact class match, so an instance of a subclass never equals a
        // SubjectIdentifier.
        if (getClass() != obj.getClass()) {
            return false;
        }

        SubjectIdentifier other = (SubjectIdentifier) obj;
        return new EqualsBuilder().append(domain, other.domain).append(principalName, other.principalName)
                .append(domainType, other.domainType).append(identityProviderId, other.identityProviderId)
                .isEquals();
    }

    @Override
    public int compareTo(@NotNull SubjectIdentifier o) {
        // Compares the colon-joined strings character by character, so the order follows the
        // string form rather than a field-by-field comparison.
        return this.toString().compareTo(o.toString());
    }
}
