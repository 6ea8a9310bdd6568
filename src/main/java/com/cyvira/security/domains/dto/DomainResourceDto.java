/*
 * A JSON:API resource of type "domain", addressed as /security/domains/{id}, with domainName as
 * its id. It carries the domain type and an LdapDomainDto. DomainAuditorImpl reads its name and
 * schema type to fill audit records. hashCode uses only the name, while equals also compares type
 * and ldapDomain. This stays consistent, because equal objects always share a name.
 */
package com.cyvira.security.domains.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.domains.util.DomainType;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotBlank;

@Type(
   value = "domain",
   path = "/security/domains/{id}"
)
public class DomainResourceDto extends CyviRaResource {
    @NotBlank
    @Id
    private String domainName;
    @NotNull
    private DomainType domainType;
    /**
     * Has no validation annotation, so it may be null. The audit methods then fail inside their
     * own catch.
     */
    private LdapDomainDto ldapDomain;

    public DomainResourceDto() {
    }

    public DomainResourceDto(String domainName, DomainType domainType, LdapDomainDto ldapDomain) {
        this.domainName = domainName;
        this.domainType = domainType;
        this.ldapDomain = ldapDomain;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public DomainType getDomainType() {
        return this.domainType;
    }

    public void setDomainType(DomainType domainType) {
        this.domainType = domainType;
    }

    public LdapDomainDto getLdapDomain() {
        return this.ldapDomain;
    }

    public void setLdapDomain(LdapDomainDto ldapDomain) {
        this.ldapDomain = ldapDomain;
    }

    @Override
    public int hashCode() {
        // Objects that differ only in type or ldapDomain share a hash, and equals then tells them
        // apart.
        return (new HashCodeBuilder(5, 87)).append(this.domainName).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            DomainResourceDto other = (DomainResourceDto)obj;
            // The ldapDomain comparison uses LdapDomainDto.equals, which looks only at server URL,
            // admin DN and the two base DNs. Two domains whose passwords or schema types differ
            // can therefore compare equal.
            return (new EqualsBuilder()).append(this.domainName, other.domainName).append(this.domainType, other.domainType).append(this.ldapDomain, other.ldapDomain).isEquals();
        }
    }
}
