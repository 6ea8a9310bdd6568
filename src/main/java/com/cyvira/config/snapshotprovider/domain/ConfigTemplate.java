package com.cyvira.config.snapshotprovider.domain;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * One attribute of a plugin's configuration template as the snapshot server describes it: its
 * name and display name, value type, whether it is a list, required or sensitive, and the set of
 * values it may take. The flags are wrappers so an absent one stays null.
 */
@Getter
@Setter
public class ConfigTemplate {
    private String name;
    private String displayName;
    private String type;
    private Boolean list;
    private Boolean required;
    private Boolean sensitive;
    /**
     * Null when the server sends no values; check before iterating.
     */
    private Set<String> set;
}
