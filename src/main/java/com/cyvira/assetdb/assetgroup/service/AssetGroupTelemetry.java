/*
 * Collects asset group size statistics and sends them as telemetry gauges. A caller constructs it
 * with the group count and calls reportGroupSize once per group, which keeps a running maximum and
 * total. The caller then calls send, which reports the count and, when there is at least one
 * group, the maximum and the mean.
 */
package com.cyvira.assetdb.assetgroup.service;

import com.cyvira.telemetry.NBTelemetryUnified;

public class AssetGroupTelemetry {
    private static final String TELEMETRY_CONTEXT = "com.cyvira.assetdb.assetgroup";
    private static final String GROUP_COUNT_KEY = TELEMETRY_CONTEXT + ".asset_group_count";
    private static final String MAX_ASSETS_KEY = TELEMETRY_CONTEXT + ".max_assets_per_asset_group";
    private static final String AVERAGE_ASSETS_KEY = TELEMETRY_CONTEXT + ".average_assets_per_asset_group";
    
    private final int totalAssetGroups;
    private int maximumAssetsPerGroup = 0;
    private long totalAssets = 0;

    public AssetGroupTelemetry(final int totalAssetGroups) {
        this.totalAssetGroups = totalAssetGroups;
    }

    public void reportGroupSize(final int size) {
        // Keeps the larger value; for example, reports of 3, 7 and 5 leave a maximum of 7 and a
        // total of 15.
        maximumAssetsPerGroup = maximumAssetsPerGroup > size
            ? maximumAssetsPerGroup
            : size;
        totalAssets += size;
    }

    public void send() {
        final var telemetry = NBTelemetryUnified.getInstance();
        try {
            telemetry.init();
            telemetry.gauge(TELEMETRY_CONTEXT, GROUP_COUNT_KEY, (double) totalAssetGroups);

            // This guards the division in currentAverage. With zero groups the mean would be NaN
            // or infinite, so only the count is sent.
            if (totalAssetGroups > 0) {
                telemetry.gauge(TELEMETRY_CONTEXT, MAX_ASSETS_KEY, (double) maximumAssetsPerGroup);

                telemetry.gauge(TELEMETRY_CONTEXT, AVERAGE_ASSETS_KEY, currentAverage());
            }
        } finally {
            // destroy runs even when init or a gauge call throws.
            telemetry.destroy();
        }
    }
    
    /**
     * Divides by the count given to the constructor, not by the number of reportGroupSize calls;
     * for example, 4 groups with sizes totalling 10 give 2.5.
     */
    double currentAverage() {
         return (double)totalAssets / totalAssetGroups;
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
