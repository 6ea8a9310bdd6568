/*
 * Contract for any type that can supply an Asset through getAsset.
 */
package com.cyvira.assetservice.providers.nutanixahv.model;

import com.cyvira.assetservice.assetdbmodel.model.Asset;

public interface NtnxDiscoverableAsset {
    Asset getAsset();
}
