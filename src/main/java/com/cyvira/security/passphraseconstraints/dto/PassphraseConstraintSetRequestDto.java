/*
 * Carries the body of the PATCH that sets a workflow's passphrase constraints, as a JSON:API
 * resource of type setPassphraseConstraintsRequest. The Bean Validation bounds are checked when
 * the resource method marks the body @Valid, and violations are collected in its BindingResult
 * rather than thrown. Fields left out of the body stay null, and null passes @Min and @Max, so
 * each limit is optional at this layer.
 */
package com.cyvira.security.passphraseconstraints.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

/**
 * DTO class for passphrase constraints PATCH request
 *
 */
@Type("setPassphraseConstraintsRequest")
public class PassphraseConstraintSetRequestDto extends CyviRaResource {

    /**
     * The JSON:API id holds the workflow type as a plain string. The parameter constructor does
     * not set it, so it stays null unless the setter or deserialization fills it.
     */
    @Id( StringIdHandler.class )
    private String workflowType;

    /**
     * A length of 7 or 2000 is rejected here, while 8 through 1024 inclusive pass.
     */
    @Min(8)
    @Max(1024)
    private Integer minPassphraseLength;

    /**
     * Each per-class count below allows 0, meaning no characters of that class are required, up to
     * 1024. A negative count such as -1 fails validation.
     */
    @Min(value = 0)
    @Max(1024)
    private Integer minUpperCaseRequired;

    @Min(value = 0)
    @Max(1024)
    private Integer minLowerCaseRequired;

    @Min(value = 0)
    @Max(1024)
    private Integer minDigitsRequired;

    @Min(value = 0)
    @Max(1024)
    private Integer minSpecialCharactersRequired;

    /**
     * @return the workflowType
     */
    public String getWorkflowType() {
        return workflowType;
    }

    /**
     * @param workflowType the workflowType to set
     */
    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }

    /**
     * @return minPassphraseLength
     */
    public Integer getMinPassphraseLength() {
        return minPassphraseLength;
    }

    /**
     * @param minPassphraseLength sets the min length requirement
     */
    public void setMinPassphraseLength(Integer minPassphraseLength) {
        this.minPassphraseLength = minPassphraseLength;
    }

    /**
     * @return minimum Uppercase
     */
    public Integer getMinUpperCaseRequired() {
        return minUpperCaseRequired;
    }

    /**
     * @param minUpperCaseRequired sets the Uppercase minimum requirement
     */
    public void setMinUpperCaseRequired(Integer minUpperCaseRequired) {
        this.minUpperCaseRequired = minUpperCaseRequired;
    }

    /**
     * @return min LowerCase Required
     */
    public Integer getMinLowerCaseRequired() {
        return minLowerCaseRequired;
    }

    /**
     * @param minLowerCaseRequired sets the lowercase minimum requirement
     */
    public void setMinLowerCaseRequired(Integer minLowerCaseRequired) {
        this.minLowerCaseRequired = minLowerCaseRequired;
    }

    /**
     * @return minDigitsRequired
     */
    public Integer getMinDigitsRequired() {
        return minDigitsRequired;
    }

    /**
     * @param minDigitsRequired sets the minimum DigitsRequired
     */
    public void setMinDigitsRequired(Integer minDigitsRequired) {
        this.minDigitsRequired = minDigitsRequired;
    }

    /**
     * @return minimum SpecialCharacterRequired
     */
    public Integer getMinSpecialCharactersRequired() {
        return minSpecialCharactersRequired;
    }

    /**
     * @param SpecialCharacterRequired sets the minimum SpecialCharacterRequired
     */
    public void setMinSpecialCharactersRequired(Integer SpecialCharacterRequired) {
        this.minSpecialCharactersRequired = SpecialCharacterRequired;
    }

    /**
     * PassphraseConstraintSetRequestDto parameter constructor
     */
    public PassphraseConstraintSetRequestDto(Integer minPassphraseLength, Integer upperCaseRequired,
            Integer lowerCaseRequired, Integer digitsRequired, Integer specialCharacterRequired) {

        // Values are assigned without checks, because the annotations only take effect when a
        // validator runs, so a constructed instance can hold out-of-range numbers.
        this.minPassphraseLength = minPassphraseLength;
        this.minUpperCaseRequired = upperCaseRequired;
        this.minLowerCaseRequired = lowerCaseRequired;
        this.minDigitsRequired = digitsRequired;
        this.minSpecialCharactersRequired = specialCharacterRequired;

    }

    /**
     * PassphraseConstraintSetRequestDto empty constructor
     */
    public PassphraseConstraintSetRequestDto() {
    }

    @Override
    public String toString() {
        // Includes the workflow type and all five limits. The request holds no passphrase text to
        // leak into logs.
        return "PassphraseConstraintSetRequestDto [workflowType=" + workflowType + ", minPassphraseLength="
                + minPassphraseLength + ", minUpperCaseRequired=" + minUpperCaseRequired + ", minLowerCaseRequired="
                + minLowerCaseRequired + ", minDigitsRequired=" + minDigitsRequired + ", minSpecialCharactersRequired="
                + minSpecialCharactersRequired + "]";
    }
}
