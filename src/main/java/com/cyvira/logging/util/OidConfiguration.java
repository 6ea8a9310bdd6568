package com.cyvira.logging.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * OidConfiguration is used to setup related information for log output, it defines the OID related properties in VXUL
 * and as well as the package in your product that belongs to that OID. One OID configuration may be mapped to multiple
 * packages if it covers a bunch of modules.
 */
public class OidConfiguration {

    /**
     * Holds the VxUL product, originator and shared IDs, the packages mapped to the OID, and
     * optional default properties.
     */
    private int productId;
    private int originatorId;
    private int sharedId;
    private List<String> basePackages;
    private Properties defaultProperties;

    public OidConfiguration(int productId, int originatorId) {
        // With no shared ID given, the originator ID is used in its place, e.g. (51216, 495) has
        // shared ID 495.
        this(productId, originatorId, originatorId);
    }

    public OidConfiguration(int productId, int originatorId, int sharedId) {
        // No base packages gives an empty, immutable list.
        this(productId, originatorId, sharedId, Collections.<String> emptyList());
    }

    public OidConfiguration(int productId, int originatorId, int sharedId, String basePackage) {
        // Wraps the one package in a fixed-size list.
        this(productId, originatorId, sharedId, Arrays.asList(basePackage));
    }

    public OidConfiguration(int productId, int originatorId, int sharedId, List<String> basePackages) {
        // Default properties stay null when not given.
        this(productId, originatorId, sharedId, basePackages, null);
    }

    public OidConfiguration(int productId, int originatorId, int sharedId, String basePackage, Properties defaultProperties) {
        this(productId, originatorId, sharedId, Arrays.asList(basePackage), defaultProperties);
    }

    public OidConfiguration(int productId, int originatorId, int sharedId, List<String> basePackages, Properties defaultProperties) {
        this.productId = productId;
        this.originatorId = originatorId;
        this.sharedId = sharedId;
        // The list is stored as passed in, not copied, so later changes to it by the caller are
        // visible here.
        this.basePackages = basePackages;
        this.defaultProperties = defaultProperties;
    }

    public int getProductId() {
        return productId;
    }

    public int getOriginatorId() {
        return originatorId;
    }

    public int getSharedId() {
        return sharedId;
    }

    public List<String> getBasePackages() {
        return basePackages;
    }

    public Properties getDefaultProperties() {
        return defaultProperties;
    }
}
