/*
 * Fixes the JSON names of the two selection kinds.
 */
package com.cyvira.assetservice.assetdbmodel.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum SelectionType {

    /**
     * The explicit names keep the wire form stable if a constant is renamed.
     */
    @JsonProperty("ASSET")
    ASSET,
    @JsonProperty("ASSETGROUP")
    ASSETGROUP
}
