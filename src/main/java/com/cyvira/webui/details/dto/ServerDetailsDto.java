/*
 * Holds the master server details that the service assembles and the controller returns,
 * serialized as a JSON:API resource of type masterServerDetails. The service creates it with the
 * no-argument constructor and fills it through setters, while the five-argument constructor sets
 * the same fields in one call. Fields left unset stay null.
 */
package com.cyvira.webui.details.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.ServerDeploymentType;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(ServerDetailsResourceType.MASTER_SERVER_DETAILS_TYPE)
public class ServerDetailsDto extends CyviRaResource
{
    /**
     * Fixed to the resource type name with no setter, so every instance shares the same id, and
     * neither constructor changes it.
     */
    @Id
    private String id = ServerDetailsResourceType.MASTER_SERVER_DETAILS_TYPE;
    private String releaseVersion;
    private String buildNumber;
    /**
     * Stays null unless set; the service leaves it null when the container deployment value is
     * neither NSO nor FLEX.
     */
    private ServerDeploymentType deploymentType;
    /**
     * The service fills this and the URL only for NSO deployments that have both model and gateway
     * configured.
     */
    private String applianceModel;
    private String applianceURL;

    public ServerDetailsDto()
    {
    }

    public ServerDetailsDto(String releaseVersion, String buildNumber, ServerDeploymentType deploymentType,
                            String applianceModel, String applianceURL)
    {
        this.releaseVersion = releaseVersion;
        this.buildNumber = buildNumber;
        this.deploymentType = deploymentType;
        this.applianceModel = applianceModel;
        this.applianceURL = applianceURL;
    }

    public String getId()
    {
        return this.id;
    }

    public String getReleaseVersion()
    {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion)
    {
        this.releaseVersion = releaseVersion;
    }

    public String getBuildNumber()
    {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber)
    {
        this.buildNumber = buildNumber;
    }

    public ServerDeploymentType getDeploymentType()
    {
        return deploymentType;
    }

    public void setDeploymentType(ServerDeploymentType deploymentType)
    {
        this.deploymentType = deploymentType;
    }

    public String getApplianceModel()
    {
        return applianceModel;
    }

    public void setApplianceModel(String applianceModel)
    {
        this.applianceModel = applianceModel;
    }

    public String getApplianceURL()
    {
        return applianceURL;
    }

    public void setApplianceURL(String applianceURL)
    {
        this.applianceURL = applianceURL;
    }
}
