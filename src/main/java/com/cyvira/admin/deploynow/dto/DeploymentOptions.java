/*
 * Holds the optional-component choice for a deployment: one Java GUI and JRE setting, validated
 * against the three option constants and compared by that value alone.
 */
package com.cyvira.admin.deploynow.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.cyvira.admin.deploynow.util.ValidDeploymentEnum;

import java.util.Objects;

public class DeploymentOptions {
    /**
     * The literal "MATCH" equals Constants.JAVA_GUI_JRE_OPTION_MATCH, so a config that omits the
     * property falls back to that option.
     */
    @JsonProperty("javaGuiJre")
    @JsonPropertyDescription("Java GUI and JRE install options.")
    @ValidDeploymentEnum(values = {
            Constants.JAVA_GUI_JRE_OPTION_EXCLUDE,
            Constants.JAVA_GUI_JRE_OPTION_INCLUDE,
            Constants.JAVA_GUI_JRE_OPTION_MATCH})
    private String javaGuiJre = "MATCH";

    public String getJavaGuiJre() {
        return javaGuiJre;
    }

    public void setJavaGuiJre(String javaGuiJre) {
        this.javaGuiJre = javaGuiJre;
    }

    /**
     * Prints only a bare key=value pair, which is the form that appears inside the enclosing
     * request's toString.
     */
    @Override
    public String toString() {
        return "javagui_jre=" + javaGuiJre;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (! (obj instanceof DeploymentOptions)) {
            return false;
        }
        DeploymentOptions other = (DeploymentOptions) obj;
        return Objects.equals(javaGuiJre, other.javaGuiJre);
    }

    @Override
    public int hashCode() {
        return Objects.hash(javaGuiJre);
    }
}
