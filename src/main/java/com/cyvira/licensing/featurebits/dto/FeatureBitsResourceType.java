/*
 * Holds one string constant naming the feature bit resource type.
 */
package com.cyvira.licensing.featurebits.dto;

public class FeatureBitsResourceType {
    public static final String FEATURE_BIT_TYPE = "featureBit";
}
