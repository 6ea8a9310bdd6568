/*
 * Collects per-group asset counts for RHV asset groups and publishes them as telemetry gauges. A
 * caller builds it with the group count, calls reportGroupSize once per group, then calls send.
 * send always writes the group count, and writes the maximum and average sizes only when that
 * count is positive.
 */
package com.cyvira.assetservice.providers.rhv.telemetry;

import com.cyvira.telemetry.NBTelemetryUnified;

/**
 * This class gets the AG statistics and sends it to the Telemetry service.
 */

public class RhvAssetGroupTelemetry {
    private static final String RHV_TELEMETRY_CONTEXT = "com.cyvira.assetservice.providers.rhv";
    private static final String RHV_GROUP_COUNT_KEY = RHV_TELEMETRY_CONTEXT + ".asset_group_count";
    private static final String MAX_ASSETS_KEY = RHV_TELEMETRY_CONTEXT + ".max_assets_per_asset_group";
    private static final String AVERAGE_ASSETS_KEY = RHV_TELEMETRY_CONTEXT + ".average_assets_per_asset_group";

    private final int totalAssetGroups;
    private int maximumAssetsPerGroup;
    /**
     * Held as a long so that summing many int sizes cannot overflow.
     */
    private long totalAssets;

    public RhvAssetGroupTelemetry(final int totalAssetGroups) {
        this.maximumAssetsPerGroup = 0;
        this.totalAssets = 0;
        this.totalAssetGroups = totalAssetGroups;
    }

    // Call this per group before sending metrics to the telemetry SDK.
    public void reportGroupSize(final int size) {
        // Reporting sizes 3, 7 and 5 leaves the maximum at 7 and the total at 15.
        maximumAssetsPerGroup = maximumAssetsPerGroup > size ? maximumAssetsPerGroup : size;
        totalAssets += size;
    }

    public void send() {
        final NBTelemetryUnified telemetry = NBTelemetryUnified.getInstance();
        try {
            telemetry.init();
            telemetry.gauge(RHV_TELEMETRY_CONTEXT, RHV_GROUP_COUNT_KEY, (double) totalAssetGroups);

            // The guard keeps currentAverage from dividing by zero groups; with 3 groups and a
            // total of 15, the average sent is 5.0.
            if (totalAssetGroups > 0) {
                telemetry.gauge(RHV_TELEMETRY_CONTEXT, MAX_ASSETS_KEY, (double) maximumAssetsPerGroup);
                telemetry.gauge(RHV_TELEMETRY_CONTEXT, AVERAGE_ASSETS_KEY, currentAverage());
            }
        } finally {
            // Runs even when a gauge call throws, so init is always paired with destroy.
            telemetry.destroy();
        }
    }

    double currentAverage() {
        return (double) totalAssets / totalAssetGroups;
    }

    int getTotalAssetGroups() {
        return totalAssetGroups;
    }

    int getMaximumAssetsPerGroup() {
        return maximumAssetsPerGroup;
    }

    long getTotalAssets() {
        return totalAssets;
    }
}
