/*
 * JSON:API resource for one media server group, filled by TapeMediaService from a raw server group
 * record with a trimmed name and description, the type rendered as a string, and a boolean active
 * flag.
 */
package com.cyvira.storage.tapemedia.dto;

import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The resource type name is shared through TapeMediaResourceType.
 */
@Type(TapeMediaResourceType.MEDIA_SERVER_GROUP_TYPE)
public class MediaServerGroupDto extends CyviRaResource {

    /**
     * The integer key serves as the resource id, converted by IntegerIdHandler; because it is a
     * primitive, an unset key reads as 0.
     */
    @Id(IntegerIdHandler.class)
    private int serverGroupKey;
    private String serverGroupName;
    private String serverGroupType;
    private String description;
    /**
     * True only when the source record's ActiveState equals 1; any other value maps to false.
     */
    private boolean activeState;

    public int getServerGroupKey() {
        return serverGroupKey;
    }

    public void setServerGroupKey(int serverGroupKey) {
        this.serverGroupKey = serverGroupKey;
    }

    public String getServerGroupName() {
        return serverGroupName;
    }

    public void setServerGroupName(String serverGroupName) {
        this.serverGroupName = serverGroupName;
    }

    public String getServerGroupType() {
        return serverGroupType;
    }

    public void setServerGroupType(String serverGroupType) {
        this.serverGroupType = serverGroupType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActiveState() {
        return activeState;
    }

    public void setActiveState(boolean activeState) {
        this.activeState = activeState;
    }

}
