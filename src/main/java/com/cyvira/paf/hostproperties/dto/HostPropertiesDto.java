/*
 * Top-level host properties resource, typed "hostProperties" through the shared constant, with a
 * string id and the default job priorities nested as one object.
 */
package com.cyvira.paf.hostproperties.dto;

import static com.cyvira.paf.hostproperties.constants.HostPropertiesConstants.HOST_PROPERTIES_RESOURCE_TYPE;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(HOST_PROPERTIES_RESOURCE_TYPE)
public class HostPropertiesDto extends CyviRaResource {

    @Id
    private String id;
    /**
     * Stays null until it is set, and is then sent as a nested object named defaultJobPriorities.
     */
    private DefaultJobPrioritiesResponseDto defaultJobPriorities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DefaultJobPrioritiesResponseDto getDefaultJobPriorities() {
        return defaultJobPriorities;
    }

    public void setDefaultJobPriorities(DefaultJobPrioritiesResponseDto defaultJobPriorities) {
        this.defaultJobPriorities = defaultJobPriorities;
    }
}
