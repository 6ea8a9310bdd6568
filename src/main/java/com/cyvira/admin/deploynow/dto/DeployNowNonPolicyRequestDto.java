/*
 * Carries a deploy-now request that names no policy: target hosts, an operation type, a package
 * name, job and server settings, optional component options and security settings. Jackson maps
 * the JSON properties, and the JSON:API library uses the type name and the integer id. Bean
 * Validation checks the constraints and cascades through @Valid into the nested options and
 * security objects. equals, hashCode and toString cover every field.
 */
package com.cyvira.admin.deploynow.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.admin.deploynow.util.ValidDeploymentEnum;
import com.cyvira.admin.deploynow.util.ValidDeploymentInstallable;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * ALWAYS writes properties even when they are null, and output follows alphabetic order, not
 * declaration order.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder(alphabetic = true)
@Type(value = "deployNowNonPolicyRequest")
public class DeployNowNonPolicyRequestDto extends CyviRaResource {
    /**
     * Kept out of plain Jackson JSON; the JSON:API annotation makes it the resource id, converted
     * by the integer handler.
     */
    @JsonIgnore
    @Id(IntegerIdHandler.class)
    private Integer id;

    @JsonProperty("hostNames")
    @JsonPropertyDescription("Deployment target host names.")
    @NotEmpty(message = "must not be null or empty")
    private List<String> hostNames = Collections.emptyList();

    /**
     * The custom annotation allows only INSTALL, PRECHECK or STAGE, which are the same keys used
     * in Constants.DEPLOYMENT_OPERATION.
     */
    @JsonProperty("deploymentOperationType")
    @JsonPropertyDescription("Deployment operation type.")
    @ValidDeploymentEnum(values = {
            Constants.DEPLOY_OPERATION_TYPE_INSTALL,
            Constants.DEPLOY_OPERATION_TYPE_PRECHECK,
            Constants.DEPLOY_OPERATION_TYPE_STAGE})
    private String deploymentOperationType;

    @JsonProperty("deploymentInstallable")
    @JsonPropertyDescription("Name of deployment package.")
    @ValidDeploymentInstallable
    private String deploymentInstallable;

    /**
     * Stored as a boxed Integer with a default of 0, while the getter and setter use int, so
     * values pass through unboxing and boxing.
     */
    @JsonProperty("deploymentLimitJobs")
    @JsonPropertyDescription("Limit the number of jobs.")
    private Integer deploymentLimitJobs = 0;

    /**
     * The master and media server names default to empty strings rather than null, so output and
     * toString show "" when no server is given.
     */
    @JsonProperty("deploymentMasterServer")
    @JsonPropertyDescription("Master server name used by deployment job.")
    private String deploymentMasterServer = "";

    @JsonProperty("deploymentMediaServer")
    @JsonPropertyDescription("Media server name used by deployment job.")
    private String deploymentMediaServer = "";

    @JsonProperty("deploymentOptions")
    @JsonPropertyDescription("Deployment values for optional components.")
    @Valid
    private DeploymentOptions deploymentOptions;

    @JsonProperty("deploymentSecurity")
    @JsonPropertyDescription("Deployment security options.")
    @NotNull(message = "must not be null")
    @Valid
    private DeploymentSecurity deploymentSecurity;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<String> getHostNames() {
        return hostNames;
    }

    public void setHostNames(List<String> hostNames) {
        this.hostNames = hostNames;
    }

    public String getDeploymentOperationType() {
        return deploymentOperationType;
    }

    public void setDeploymentOperationType(String deploymentOperationType) {
        this.deploymentOperationType = deploymentOperationType;
    }

    public String getDeploymentInstallable() {
        return deploymentInstallable;
    }

    public void setDeploymentInstallable(String deploymentInstallable) {
        this.deploymentInstallable = deploymentInstallable;
    }

    public int getDeploymentLimitJobs() {
        return deploymentLimitJobs;
    }

    public void setDeploymentLimitJobs(int deploymentLimitJobs) {
        this.deploymentLimitJobs = deploymentLimitJobs;
    }

    public String getDeploymentMasterServer() {
        return deploymentMasterServer;
    }

    public void setDeploymentMasterServer(String deploymentMasterServer) {
        this.deploymentMasterServer = deploymentMasterServer;
    }

    public String getDeploymentMediaServer() {
        return deploymentMediaServer;
    }

    public void setDeploymentMediaServer(String deploymentMediaServer) {
        this.deploymentMediaServer = deploymentMediaServer;
    }

    public DeploymentOptions getDeploymentOptions() {
        return deploymentOptions;
    }

    public void setDeploymentOptions(DeploymentOptions deploymentOptions) {
        this.deploymentOptions = deploymentOptions;
    }

    public DeploymentSecurity getDeploymentSecurity() {
        return deploymentSecurity;
    }

    public void setDeploymentSecurity(DeploymentSecurity deploymentSecurity) {
        this.deploymentSecurity = deploymentSecurity;
    }

    /**
     * Prints hostNames last although it is declared first; the quotes around non-string values
     * such as the job limit only affect display.
     */
    @Override
    public String toString() {
        return "DeployNowNonPolicyRequestDto{" +
                "id=" + id +
                ", deploymentOperationType='" + deploymentOperationType + '\'' +
                ", deploymentInstallable='" + deploymentInstallable + '\'' +
                ", deploymentLimitJobs='" + deploymentLimitJobs + '\'' +
                ", deploymentMasterServer='" + deploymentMasterServer + '\'' +
                ", deploymentMediaServer='" + deploymentMediaServer + '\'' +
                ", deploymentOptions='" + deploymentOptions + '\'' +
                ", deploymentSecurity='" + deploymentSecurity + '\'' +
                ", hostNames='" + hostNames + '\'' +
                '}';
    }

    /**
     * Compares all nine fields including id, so two requests with the same content but different
     * ids are unequal. Nested options and security compare through their own equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (! (obj instanceof DeployNowNonPolicyRequestDto)) {
            return false;
        }
        DeployNowNonPolicyRequestDto other = (DeployNowNonPolicyRequestDto) obj;
        return Objects.equals(this.id, other.id) &&
                Objects.equals(this.hostNames, other.hostNames) &&
                Objects.equals(this.deploymentOperationType, other.deploymentOperationType) &&
                Objects.equals(this.deploymentInstallable, other.deploymentInstallable) &&
                Objects.equals(this.deploymentLimitJobs, other.deploymentLimitJobs) &&
                Objects.equals(this.deploymentMasterServer, other.deploymentMasterServer) &&
                Objects.equals(this.deploymentMediaServer, other.deploymentMediaServer) &&
                Objects.equals(this.deploymentOptions, other.deploymentOptions) &&
                Objects.equals(this.deploymentSecurity, other.deploymentSecurity);
    }

    /**
     * Hashes the same nine fields that equals compares, which keeps the two consistent for use in
     * hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                this.id,
                this.hostNames,
                this.deploymentOperationType,
                this.deploymentInstallable,
                this.deploymentLimitJobs,
                this.deploymentMasterServer,
                this.deploymentMediaServer,
                this.deploymentOptions,
                this.deploymentSecurity);
    }
}
