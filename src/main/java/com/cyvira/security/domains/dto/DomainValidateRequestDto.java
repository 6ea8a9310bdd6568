/*
 * A JSON:API request resource of type validateDomainRequest at /security/domains/validate. It
 * carries a domain name, a type and only the base LDAP connection settings, without base DNs or
 * schema. Validation requires a non-blank name and a non-null type and ldapDomain. When
 * serialized, null fields are left out. DomainValidateResponseDto uses the same path.
 */
package com.cyvira.security.domains.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.domains.util.DomainType;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

@Type(
        value = "validateDomainRequest",
        path = "/security/domains/validate"
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DomainValidateRequestDto extends CyviRaResource {
    @NotBlank
    @Id
    private String domainName;
    @NotNull
    private DomainType domainType;
    @NotNull
    private BaseLdapDomainDto ldapDomain;

    public DomainValidateRequestDto() {
    }

    public DomainValidateRequestDto(String domainName, DomainType domainType, BaseLdapDomainDto ldapDomain) {
        this.domainName = domainName;
        this.domainType = domainType;
        this.ldapDomain = ldapDomain;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public DomainType getDomainType() {
        return domainType;
    }

    public void setDomainType(DomainType domainType) {
        this.domainType = domainType;
    }

    public BaseLdapDomainDto getLdapDomain() {
        return ldapDomain;
    }

    public void setLdapDomain(BaseLdapDomainDto ldapDomain) {
        this.ldapDomain = ldapDomain;
    }
}
