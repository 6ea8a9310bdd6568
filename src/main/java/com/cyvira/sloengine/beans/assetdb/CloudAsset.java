/*
 * Jackson mapping of a cloud asset with Lombok accessors. Unknown JSON properties are ignored when
 * reading, and null fields are left out when writing.
 */
package com.cyvira.sloengine.beans.assetdb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A cloud asset as the asset service returns it.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CloudAsset {
    private String assetType;

    private AssetCommonAssetAttributes commonAssetAttributes;

    /**
     * Free-form key-value attributes; when null, the field is left out of the output.
     */
    private Map<String, String> extendedAttributes;

    private String id;

    private String location;

    private String region;

    private String subscriptionId;
}
