/*
 * Marks a selection as one asset or as an asset group.
 */
package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum SelectionType {

    @JsonProperty("ASSET") ASSET,
    @JsonProperty("ASSETGROUP") ASSETGROUP;

}
