/*
 * Response resource for the smoke test foo endpoints, typed by SMOKE_TEST_FOO_RESPONSE_TYPE and
 * marked Serializable. It echoes a text value and a collection of integers back to the caller.
 */
package com.cyvira.paf.catalog.dto;

import static com.cyvira.paf.catalog.dto.SmokeTestConstants.SMOKE_TEST_FOO_RESPONSE_TYPE;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.Serializable;
import java.util.Collection;

@Type(SMOKE_TEST_FOO_RESPONSE_TYPE)
public class SmokeTestFooResponseDto extends CyviRaResource implements Serializable {
    /**
     * Unlike the POST body, this id has no default and stays null until setId is called.
     */
    @Id
    private String id;

    private String smoke;

    /**
     * Declared as a Collection rather than a List, so any collection type, including a set without
     * a fixed order, can be stored.
     */
    private Collection<Integer> digits;

    public String getId() {
        return id;
    }

    public void setId(String inputId) {
        this.id = inputId;
    }

    public String getSmoke() {
        return this.smoke;
    }

    public void setSmoke(String inputSmoke) {
        this.smoke = inputSmoke;
    }

    public Collection<Integer> getDigits() {
        return this.digits;
    }

    public void setDigits(Collection<Integer> inputDigits) {
        this.digits = inputDigits;
    }
}
