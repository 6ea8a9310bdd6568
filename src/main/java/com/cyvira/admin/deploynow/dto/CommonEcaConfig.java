/*
 * Holds the certificate revocation list (CRL) settings shared by the file-based and
 * certificate-store external CA configs; those subclasses read its protected fields directly in
 * their equality, hashing and string methods.
 */
package com.cyvira.admin.deploynow.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.cyvira.admin.deploynow.util.ValidDeploymentEnum;

public abstract class CommonEcaConfig {
    /**
     * Starts as DISABLED, so JSON that leaves this property out keeps that level; the custom
     * annotation limits the value to the three check-level constants.
     */
    @JsonProperty("ecaCrlCheckLevel")
    @JsonPropertyDescription("Specifies how to handle the CRL on Windows hosts.")
    @ValidDeploymentEnum(
            values = {Constants.ECA_CHECK_LEVEL_DISABLED, Constants.ECA_CHECK_LEVEL_USE_CDP, Constants.ECA_CHECK_LEVEL_USE_PATH},
            hasDefault = true)
    protected String ecaCrlCheckLevel = Constants.ECA_CHECK_LEVEL_DISABLED;

    /**
     * Has no default and no constraint, so it stays null unless the request supplies it, whatever
     * the check level.
     */
    @JsonProperty("ecaCrlPath")
    @JsonPropertyDescription("Specifies the Windows folder path of the CRL associated with the external CA.")
    protected String ecaCrlPath;

    public String getEcaCrlPath() {
        return ecaCrlPath;
    }

    public void setEcaCrlPath(String ecaCrlPath) {
        this.ecaCrlPath = ecaCrlPath;
    }

    public String getEcaCrlCheckLevel() {
        return ecaCrlCheckLevel;
    }

    public void setEcaCrlCheckLevel(String ecaCrlCheckLevel) {
        this.ecaCrlCheckLevel = ecaCrlCheckLevel;
    }
}
