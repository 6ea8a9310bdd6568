package com.cyvira.security.passphraseconstraints.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.passphraseconstraints.dao.table.PassphraseConstraints;

import java.util.Date;

/**
 * DTO class for passphrase constraints GET response
 *
 */
@Type(value = "passphraseConstraints", path = "/security/passphrase-constraints/{id}")
public class PassphraseConstraintGetResponseDto extends CyviRaResource {

    /**
     * The workflow type doubles as the JSON:API resource id, so it fills the {id} segment of the
     * resource path.
     */
    @Id
    private String workflowType;

    private Integer minPassphraseLength;

    private Integer minUpperCaseRequired;

    private Integer minLowerCaseRequired;

    private Integer minDigitsRequired;

    private Integer minSpecialCharactersRequired;
    
    private String regex;

    /**
     * Creation and last-modified times are copied from the stored record rather than set here.
     */
    private Date createdDateTime;

    private Date lastModifiedDateTime;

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
     * @return minimum SpecialCharacter
     */
    public Integer getMinSpecialCharactersRequired() {
        return minSpecialCharactersRequired;
    }
    
    /**
     * @param minSpecialCharactersRequired sets the minimum SpecialCharactersRequired
     */
    public void setMinSpecialCharactersRequired(Integer minSpecialCharactersRequired) {
        this.minSpecialCharactersRequired = minSpecialCharactersRequired;
    }
    
    /**
     * @return the regex
     */
    public String getRegex() {
        return regex;
    }

    /**
     * @param regex the regex to set
     */
    public void setRegex(String regex) {
        this.regex = regex;
    }
    
    /**
     * @return createdDateTime
     */
    public Date getCreatedDateTime() {
        return createdDateTime;
    }
    
    /**
     * @param createdDateTime sets the created date time
     */
    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
    
    /**
     * @return lastModifiedDateTime
     */
    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }
    
    /**
     * @param lastModifiedDateTime sets the lastModifiedDateTime
     */
    public void setLastModifiedDateTime(Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }
    
    /**
     * @param consDB a passphraseconstraints object
     * force set the response get data
     */
    public void populateResponseFromConstraints(PassphraseConstraints consDB) {
        // Every call overwrites all nine fields; consDB, its workflow type and its attribute must
        // be non-null or this throws NullPointerException.
        this.workflowType = consDB.getWorkflowType().getName();
        // The five minimum counts come from the nested attribute object, while the regex and
        // timestamps come from the record itself.
        this.minPassphraseLength = consDB.getAttribute().getMinPassphraseLength();
        this.minUpperCaseRequired = consDB.getAttribute().getMinUpperCaseRequired();
        this.minLowerCaseRequired = consDB.getAttribute().getMinLowerCaseRequired();
        this.minDigitsRequired = consDB.getAttribute().getMinDigitsRequired();
        this.minSpecialCharactersRequired = consDB.getAttribute().getMinSpecialCharactersRequired();
        this.regex = consDB.getRegex();
        this.createdDateTime = consDB.getCreatedDateTime();
        this.lastModifiedDateTime = consDB.getLastModifiedDateTime();
    }

    @Override
    public String toString() {
        // The regex is printed as stored, so logged output shows the full pattern.
        return "PassphraseConstraintGetResponseDto [workflowType=" + workflowType + ", minPassphraseLength="
                + minPassphraseLength + ", minUpperCaseRequired=" + minUpperCaseRequired + ", minLowerCaseRequired="
                + minLowerCaseRequired + ", minDigitsRequired=" + minDigitsRequired + ", minSpecialCharactersRequired="
                + minSpecialCharactersRequired + ", regex=" + regex + ", createdDateTime=" + createdDateTime
                + ", lastModifiedDateTime=" + lastModifiedDateTime + "]";
    }

}
