/*
 * Groups the security choice for a deployment with separate external CA settings for Windows and
 * Unix hosts. Validation cascades into both nested configs through @Valid. The Windows config is
 * polymorphic, so Jackson picks its concrete class from the winEcaConfigType property declared on
 * WinEcaConfig.
 */
package com.cyvira.admin.deploynow.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.cyvira.admin.deploynow.util.ValidDeploymentEnum;

import java.util.Objects;

import javax.validation.Valid;

public class DeploymentSecurity {
    /**
     * Accepts ECA or USE_EXISTING through the custom enum annotation. Nothing here requires either
     * config to be present for either choice.
     */
    @JsonProperty("securityOption")
    @JsonPropertyDescription("The option for security configuration.")
    @ValidDeploymentEnum(values = {Constants.SECURITY_OPTION_ECA, Constants.SECURITY_OPTION_USE_EXISTING})
    private String securityOption;

    /**
     * Typed as the interface, so equality and printing use whichever implementation Jackson built,
     * including the fallback class when the type name is missing or unrecognized.
     */
    @JsonProperty("windowsEcaConfig")
    @JsonPropertyDescription("The option for windows security configuration.")
    @Valid
    private WinEcaConfig windowsEcaConfig;

    /**
     * Unix hosts use the file-based config class directly, so no type property is involved.
     */
    @JsonProperty("unixEcaConfig")
    @JsonPropertyDescription("The option for unix security configuration.")
    @Valid
    private FileBasedEcaConfig unixEcaConfig;

    public String getSecurityOption() {
        return securityOption;
    }

    public void setSecurityOption(String securityOption) {
        this.securityOption = securityOption;
    }

    public WinEcaConfig getWindowsEcaConfig() {
        return windowsEcaConfig;
    }

    public void setWindowsEcaConfig(WinEcaConfig windowsEcaConfig) {
        this.windowsEcaConfig = windowsEcaConfig;
    }

    public FileBasedEcaConfig getUnixEcaConfig() {
        return unixEcaConfig;
    }

    public void setUnixEcaConfig(FileBasedEcaConfig unixEcaConfig) {
        this.unixEcaConfig = unixEcaConfig;
    }

    /**
     * Prints the Unix config before the Windows one, each through its own toString.
     */
    @Override
    public String toString() {
        return "DeploymentSecurity{" +
                "securityOption='" + securityOption + '\'' +
                ", unixEcaConfig='" + unixEcaConfig + '\'' +
                ", windowsEcaConfig='" + windowsEcaConfig +
                '}';
    }

    /**
     * Compares field by field, with the nested configs compared through their own equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (! (obj instanceof DeploymentSecurity)) {
            return false;
        }
        DeploymentSecurity other = (DeploymentSecurity) obj;
        return Objects.equals(this.securityOption, other.securityOption) &&
                Objects.equals(this.unixEcaConfig, other.unixEcaConfig) &&
                Objects.equals(this.windowsEcaConfig, other.windowsEcaConfig);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.securityOption, this.unixEcaConfig, this.windowsEcaConfig);
    }
}
