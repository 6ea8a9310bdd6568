package com.cyvira.config.snapshotprovider.domain;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A configured plugin instance as the snapshot server reports it: its configuration map, status
 * and error, and the template it was configured with. Instance id, type, host and disabled flag
 * are filled in from the backup server's own plugin list.
 */
@Getter
@Setter
public class ConfiguredPluginResponse {
    private String instanceId;
    private String type;
    private String cpHostName;
    private String configId;
    /**
     * Null until filled from the backup server's list, never defaulted to false.
     */
    private Boolean disabled;
    private String status;
    /**
     * Kept as Object, so the error is stored in whatever JSON shape the server sends.
     */
    private Object errMsg;
    private TemplateSelector templateSelector;
    private Map<String, Object> configuration;
}
