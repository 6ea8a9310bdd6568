package com.cyvira.config.rhv.dto;

/**
 * This class holds the constant for resources type.
 *
 */
public final class RhvResourcesType {

    private RhvResourcesType() {
        // Throwing here blocks instantiation even through reflection.
        throw new IllegalStateException("Constant class object should not be instantiated.");
    }

    /**
     * These values are JSON:API resource type names, not URL paths.
     */
    public static final String RHV_TOPOLOGIES = "rhvTopology";
    public static final String RHV_TOPOLOGIES_STORAGE_DOMAIN = "rhvTopologyStorageDomains";
}
