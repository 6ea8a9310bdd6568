/*
 * A JSON:API response resource of type validateDomainResponse on the validate path. It returns the
 * domain name as its id together with a ValidationResult. It has only the default constructor, so
 * callers fill it through setters. It has no equals or hashCode, so instances compare by identity.
 */
package com.cyvira.security.domains.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

@Type(
        value = "validateDomainResponse",
        path = "/security/domains/validate"
)
public class DomainValidateResponseDto extends CyviRaResource {
    @NotNull
    @Id
    private String domainName;
    @NotNull
    private ValidationResult validationResult;

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public ValidationResult getValidationResult() {
        return validationResult;
    }

    public void setValidationResult(ValidationResult validationResult) {
        this.validationResult = validationResult;
    }

}
