/*
 * Request body for the smoke test foo POST, read as a JSON:API resource whose type comes from
 * SMOKE_TEST_FOO_POST_TYPE. It carries a text value and a list of integers.
 */
package com.cyvira.paf.catalog.dto;

import static com.cyvira.paf.catalog.dto.SmokeTestConstants.SMOKE_TEST_FOO_POST_TYPE;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@Type(SMOKE_TEST_FOO_POST_TYPE) // Assigns a type name for this class
public class SmokeTestFooPostBodyDto extends CyviRaResource {

    @Id // Annotation denotes what property to use as the resource ID
    private String fooPostId = "defaultId";

    private String smoke;

    private List<Integer> digits;

    public String getSmoke() {
        return this.smoke;
    }

    public void setSmoke(String inputSmoke) {
        this.smoke = inputSmoke;
    }

    public List<Integer> getDigits() {
        return this.digits;
    }

    public void setDigits(List<Integer> inputDigits) {
        this.digits = inputDigits;
    }

    public String getFooPostId() {
        return this.fooPostId;
    }

    public void setFooPostId(String inputId) {
        this.fooPostId = inputId;
    }

    /**
     * Shows only smoke and digits; the id is not included, and a null list prints as "null".
     */
    @Override
    public String toString() {
        return "SmokeTestPostDto(" + "smoke: '" + this.smoke + "', digits: '" + this.digits + "')";
    }

}
