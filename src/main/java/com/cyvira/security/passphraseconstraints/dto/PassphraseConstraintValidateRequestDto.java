/*
 * Holds the body of a passphrase validation POST as a JSON:API resource of type
 * validatePassphraseRequest. Because passphrase is @NotNull, a body without it records a binding
 * error, which the resource method turns into a validation exception.
 */
package com.cyvira.security.passphraseconstraints.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

@Type("validatePassphraseRequest")
public class PassphraseConstraintValidateRequestDto extends CyviRaResource {

    @Id(StringIdHandler.class)
    private String passIdName;

    @NotNull
    private String passphrase;

    /**
     * @return the passphrase
     */
    public String getPassphrase() {
        return passphrase;
    }

    /**
     * @param passphrase the passphrase to set
     */
    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }
}
