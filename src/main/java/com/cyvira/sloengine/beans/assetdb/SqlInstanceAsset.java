/*
 * Jackson mapping of a SQL instance asset with Lombok accessors. Unknown properties are ignored on
 * input, and null fields are skipped on output.
 */
package com.cyvira.sloengine.beans.assetdb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A SQL Server instance asset as the asset service returns it.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SqlInstanceAsset {
    private String assetType;

    private String clientName;

    private AssetCommonAssetAttributes commonAssetAttributes;

    private String id;
}
