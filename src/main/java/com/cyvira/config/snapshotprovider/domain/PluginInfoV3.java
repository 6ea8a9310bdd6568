package com.cyvira.config.snapshotprovider.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A supported plugin as the v3 API of the snapshot server describes it: its configuration
 * templates grouped by schema version. Null fields are dropped when serialized.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PluginInfoV3 {
    private List<ConfigTemplates> configTemplates;
    private String displayName;
    /**
     * Flags and count are wrappers, so one the server did not send stays null and is left out of
     * the JSON.
     */
    private Boolean multipleConfigs;
    private String name;
    private Boolean onHost;
    private String version;
    private Integer count;
    private List<String> category;
}
