/*
 * Carries a deploy-now request tied to a named schedule. The schedule name, operation type and
 * target hosts come from JSON, while the policy name is kept out of JSON and set in code through
 * its setter. Unlike the non-policy request, it declares no validation constraints. equals,
 * hashCode and toString include all five fields, the policy name among them.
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
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder(alphabetic = true)
@Type(value="deployNowPolicyRequest")
public class DeployNowPolicyRequestDto extends CyviRaResource {
    /**
     * Hidden from plain Jackson JSON and used as the JSON:API resource id, converted by the
     * integer handler.
     */
    @JsonIgnore
    @Id(IntegerIdHandler.class)
    private Integer id;

    @JsonProperty("scheduleName")
    @JsonPropertyDescription("Deployment schedule name.")
    private String scheduleName;

    @JsonProperty("deploymentOperationType")
    @JsonPropertyDescription("Deployment operation type.")
    private String deploymentOperationType;

    /**
     * Starts as an empty immutable list; adding to it throws UnsupportedOperationException, so
     * callers must replace it through the setter.
     */
    @JsonProperty("hostNames")
    @JsonPropertyDescription("Deployment target host names.")
    private List<String> hostNames = Collections.emptyList();

    @JsonIgnore
    private String deployPolicyName = "";

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public List<String> getHostNames() {
        return hostNames;
    }

    public void setHostNames(List<String> hostNames) {
        this.hostNames = hostNames;
    }

    public String getDeployPolicyName() {
        return deployPolicyName;
    }

    public void setDeployPolicyName(String deployPolicyName) {
        this.deployPolicyName = deployPolicyName;
    }

    public String getDeploymentOperationType() {
        return deploymentOperationType;
    }

    public void setDeploymentOperationType(String deploymentOperationType) {
        this.deploymentOperationType = deploymentOperationType;
    }

    @Override
    public String toString() {
        return "DeployNowPolicyRequestDto{" +
                "id=" + id +
                ", deployPolicyName='" + deployPolicyName + '\'' +
                ", scheduleName='" + scheduleName + '\'' +
                ", deploymentOperationType='" + deploymentOperationType + '\'' +
                ", hostNames='" + hostNames + '\'' +
                '}';
    }

    /**
     * The ignored policy name still takes part, so two requests that differ only in that name are
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeployNowPolicyRequestDto)) return false;
        DeployNowPolicyRequestDto that = (DeployNowPolicyRequestDto) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(deployPolicyName, that.deployPolicyName) &&
                Objects.equals(scheduleName, that.scheduleName) &&
                Objects.equals(deploymentOperationType, that.deploymentOperationType) &&
                Objects.equals(hostNames, that.hostNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, deployPolicyName, scheduleName, deploymentOperationType, hostNames);
    }
}
