package com.cyvira.security.certificate.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Arrays;

/**
 * Serialized as a JSON:API resource of type hostMappingsDetails; the path template carries the
 * host ID in its hostid segment.
 */
@Type(value = "hostMappingsDetails", path = "/config/hosts/{hostid}/hostmappings")
public class HostMappings extends CyviRaResource {

    @Id(StringIdHandler.class)
    @JsonIgnore
    private String id;
    String[] mappings;

    /**
     * gets ID
     * @return ID
     */
    public String getId() {
        return id;
    }
    /**
     * sets the ID
     * @param id send the ID
     */
    public void setId(String id) {
        this.id = id;
    }
    /**
     * gets the mappings
     * @return the mappings
     */
    public String[] getMappings() {
        // Returns a copy so callers cannot alter the stored array; throws NullPointerException if
        // mappings was never set.
        String[] copyMappings = new String[mappings.length];
        System.arraycopy(mappings, 0, copyMappings, 0, mappings.length);
        return copyMappings;
    }
    /**
     * set the mappings with aliasnames
     * @param mappings the alias names; null is stored as an empty array
     */
    public void setMappings(String[] mappings) {
        // A null argument is stored as an empty array, which keeps the getter usable after this
        // setter runs.
        if (mappings == null) {
            this.mappings = new String[0];
        } else {
            this.mappings = Arrays.copyOf(mappings, mappings.length);
        }
    }

    @Override
    public String toString() {
        return "HostMappings [mappings=" + Arrays.toString(mappings) + "]";
    }
}
