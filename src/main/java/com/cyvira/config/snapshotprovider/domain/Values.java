package com.cyvira.config.snapshotprovider.domain;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One choice of a template attribute, with the template attributes that come with that choice.
 */
@Getter
@Setter
public class Values {
    private String name;
    private String displayName;
    /**
     * The attributes that come with this choice; may be null.
     */
    private List<ConfigTemplateV3> values;
}
