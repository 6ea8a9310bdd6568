package com.cyvira.webui.policies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The JSON:API resource type name used on the wire for this DTO.
 */
@Type("impactReportInfo")
public class ImpactReportInfoDto extends CyviRaResource {
    /**
     * The error code serves as the JSON:API resource id. Two conflicts with the same code
     * therefore share one id.
     */
    @Id
    private String errorcode;
    private String oldAttribute;
    private String currentAttribute;
    private String conflictStatement;

    /**
     * A no-arg constructor is needed for deserialization. All four fields stay null until they are
     * set.
     */
    public ImpactReportInfoDto() {}

    /**
     * Constructor.
     *
     * @param currentAttribute  conflicting attribute in the input policy
     * @param oldAttribute      existing version of the conflicting attribute in the rules
     * @param errorCode         error id for the conflict
     * @param conflictStatement description of the conflict
     */
    public ImpactReportInfoDto(String currentAttribute, String oldAttribute, String errorCode, String conflictStatement) {
        this.currentAttribute = currentAttribute;
        this.oldAttribute = oldAttribute;
        // The parameter is named errorCode, but it is stored in the field errorcode.
        this.errorcode = errorCode;
        this.conflictStatement = conflictStatement;
    }

    /**
     * Getter for current attribute.
     *
     * @return String
     */
    public String getCurrentAttribute() {
        return currentAttribute;
    }

    /**
     * Setter for current attribute.
     *
     * @param currentAttribute
     */
    public void setCurrentAttribute(String currentAttribute) {
        this.currentAttribute = currentAttribute;
    }

    /**
     * Getter for old attribute.
     *
     * @return String
     */
    public String getOldAttribute() {
        return oldAttribute;
    }

    /**
     * Setter for old attribute.
     *
     * @param oldAttribute
     */
    public void setOldAttribute(String oldAttribute) {
        this.oldAttribute = oldAttribute;
    }

    /**
     * Getter for error code.
     *
     * @return String
     */
    public String getErrorCode() {
        return errorcode;
    }

    /**
     * Setter for error code.
     *
     * @param errorCode
     */
    public void setErrorCode(String errorCode) {
        this.errorcode = errorCode;
    }

    /**
     * Getter for conflict statement.
     *
     * @return String
     */
    public String getConflictStatement() {
        return conflictStatement;
    }

    /**
     * Setter for conflict statement.
     *
     * @param conflictStatement
     */
    public void setConflictStatement(String conflictStatement) {
        this.conflictStatement = conflictStatement;
    }
}
