package com.cyvira.bpconfig.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

/**
 * One host configuration setting: its name (the resource id), the host it belongs to and its
 * values; a setting that appears on several lines of the configuration keeps one value a line.
 */
@Type(BpconfigResourceType.HOST_CONFIGURATION_TYPE)
public class BpconfigDto extends CyviRaResource {

    /**
     * The name is both the resource id and the last segment of the self link.
     */
    @Id
    private String name;
    private String uuid;
    /**
     * Starts as an empty list so addValue works without a prior setValue; setValue(null) would
     * make a later addValue throw NullPointerException.
     */
    private List<String> value = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    /**
     * One call per configuration line; values keep the order they were added in.
     */
    public void addValue(String value) {
        this.value.add(value);
    }

    /**
     * Links the setting to itself below the given base path, e.g. base/Server for "Server".
     */
    public void setSelfLinkPath(String basePath) {
        // The name is appended as it is; with a null name the link ends in "/null".
        addLink("self", basePath + "/" + name);
    }
}
