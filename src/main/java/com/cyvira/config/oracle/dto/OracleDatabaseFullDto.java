/*
 * Extends the database resource with an update verifier that stays out of JSON but appears in
 * toString through the overridden hook.
 */
package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("detailedOracleDatabase")
public class OracleDatabaseFullDto extends OracleDatabaseDto {
    @JsonIgnore
    private long updateVerifier;

    public void setUpdateVerifier(long inputUpdateVerifier) {
        this.updateVerifier = inputUpdateVerifier;
    }

    public long getUpdateVerifier() {
        return this.updateVerifier;
    }

    /**
     * Adds the verifier, so toString ends, for example, with ", updateVerifier: 0)" when the
     * verifier was never set.
     */
    @Override
    String additionalToString() {
        return ", updateVerifier: " + updateVerifier;
    }

}
