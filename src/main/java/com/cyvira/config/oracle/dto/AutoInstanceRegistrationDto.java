/*
 * Carries the settings for automatic Oracle instance registration as a JSON:API resource served at
 * the path given in its type annotation. Bean Validation constraints check the group name and the
 * two TNS admin path overrides. The constructor fills every field except the id through the
 * setters.
 */
package com.cyvira.config.oracle.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.NotBlank;

@Type(value = "oracleAutoInstanceRegistration", path = "/auto-instance-registration")
public class AutoInstanceRegistrationDto extends CyviRaResource {
    /**
     * Defaults to the resource type name, so every instance built by either constructor carries
     * the same id unless setId changes it.
     */
    @Id
    private String id = "oracleAutoInstanceRegistration";
    @NotBlank
    private String instanceGroupName;
    /**
     * Allows letters, digits, space, dot, underscore, hyphen, colon, slash and backslash, in any
     * count. The empty default matches because of the star, and a null value passes because
     * Pattern treats null as valid.
     */
    @Pattern(regexp = "^[\\\\:// .a-zA-Z0-9_-]*$", message = "common.error.IsInvalid")
    private String overriddenUnixTnsAdminPath = "";
    /**
     * Accepts an optional drive letter and colon, then one or more backslash-led segments and an
     * optional trailing backslash, such as C:\oracle\network\admin. The trailing empty alternative
     * also accepts the empty string. Forward slashes fail.
     */
    @Pattern(regexp = "([a-zA-Z]:)?(\\\\[ a-zA-Z0-9_.-]*)+\\\\?|", message = "common.error.IsInvalid")
    private String overriddenWindowsTnsAdminPath = "";
    /**
     * Off unless set, so a DTO built by the default constructor describes disabled registration.
     */
    private boolean enableAutomaticRegistration = false;

    public AutoInstanceRegistrationDto() {
        // AutoInstanceRegistrationDto default constructor
    }

    public AutoInstanceRegistrationDto(String instanceGroupName, String overriddenUnixTnsAdminPath,
            String overriddenWindowsTnsAdminPath, boolean enableAutomaticRegistration) {
        this.setInstanceGroupName(instanceGroupName);
        this.setOverriddenUnixTnsAdminPath(overriddenUnixTnsAdminPath);
        this.setOverriddenWindowsTnsAdminPath(overriddenWindowsTnsAdminPath);
        this.setEnableAutomaticRegistration(enableAutomaticRegistration);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstanceGroupName() {
        return instanceGroupName;
    }

    public void setInstanceGroupName(String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }

    public String getOverriddenUnixTnsAdminPath() {
        return overriddenUnixTnsAdminPath;
    }

    public void setOverriddenUnixTnsAdminPath(String overriddenUnixTnsAdminPath) {
        this.overriddenUnixTnsAdminPath = overriddenUnixTnsAdminPath;
    }

    public String getOverriddenWindowsTnsAdminPath() {
        return overriddenWindowsTnsAdminPath;
    }

    public void setOverriddenWindowsTnsAdminPath(String overriddenWindowsTnsAdminPath) {
        this.overriddenWindowsTnsAdminPath = overriddenWindowsTnsAdminPath;
    }

    public boolean isEnableAutomaticRegistration() {
        return enableAutomaticRegistration;
    }

    public void setEnableAutomaticRegistration(boolean enableAutomaticRegistration) {
        this.enableAutomaticRegistration = enableAutomaticRegistration;
    }
}
