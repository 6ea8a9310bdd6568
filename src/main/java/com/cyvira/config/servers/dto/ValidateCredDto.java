/*
 * Wraps a credential validation result as a JSON:API "validation" resource whose id is the server
 * name taken from that result.
 */
package com.cyvira.config.servers.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.servers.domain.ValidationResult;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(value = "validation", path = "/config/servers/vmservers/{id}/validate-credential")
public class ValidateCredDto extends CyviRaResource {

    @Id
    private final String serverName;

    private final ValidationResult validationResult;

    /**
     * validationResult must be non-null. Its server name is copied into the final id field once,
     * here, so a later name change on the result does not change the id.
     */
    public ValidateCredDto(ValidationResult validationResult) {
        this.validationResult = validationResult;
        this.serverName = validationResult.getServerName();
    }

    public String getServerName() {
        return serverName;
    }

    public ValidationResult getValidationResult() {
        return validationResult;
    }
}
