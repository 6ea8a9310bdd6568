/*
 * Collects asset counts for AHV asset groups and sends them as three gauges: the group count, the
 * largest group size and the mean number of assets per group. The group count is fixed in the
 * constructor, and reportGroupSize is called once per group before send.
 */
package com.cyvira.assetservice.providers.nutanixahv.telemetry;

import com.cyvira.telemetry.NBTelemetryUnified;

public class AhvAssetGroupTelemetry {
    private static final String AHV_TELEMETRY_CONTEXT = "com.cyvira.assetservice.providers.nutanixahv";
    private static final String AHV_GROUP_COUNT_KEY = "com.cyvira.assetservice.providers.nutanixahv.asset_group_count";
    private static final String MAX_ASSETS_KEY = "com.cyvira.assetservice.providers.nutanixahv.max_assets_per_asset_group";
    private static final String AVERAGE_ASSETS_KEY = "com.cyvira.assetservice.providers.nutanixahv.average_assets_per_asset_group";

    private final int totalAssetGroups;
    private int maximumAssetsPerGroup = 0;
    /**
     * Kept as a long, so summing many int group sizes has more room than an int would.
     */
    private long totalAssets = 0;

    /**
     * Construct a new telemetry event.
     * @param totalAssetGroups total number of asset groups seen.
     */
    public AhvAssetGroupTelemetry(int totalAssetGroups) {
        this.totalAssetGroups = totalAssetGroups;
    }

    /**
     * Add an asset group to the telemetry event.
     * @param size number of assets within the asset group.
     */
    public void reportGroupSize(int size) {
        // Running maximum: after sizes 3, 7 and 5 it holds 7. It starts at 0, so it stays 0 when
        // only zero sizes are reported.
        maximumAssetsPerGroup = maximumAssetsPerGroup > size ? maximumAssetsPerGroup : size;
        totalAssets += size;
    }

    /**
     * Send the telemetry metrics and cleanup.
     */
    public void send() {
        NBTelemetryUnified telemetry = NBTelemetryUnified.getInstance();
        try {
            telemetry.init();
            telemetry.gauge(AHV_TELEMETRY_CONTEXT, AHV_GROUP_COUNT_KEY, (double) totalAssetGroups);
            // With zero groups the max and average gauges are skipped, so the 0/0 division in
            // currentAverage, which gives NaN, is never sent.
            if (totalAssetGroups > 0) {
                telemetry.gauge(AHV_TELEMETRY_CONTEXT, MAX_ASSETS_KEY, (double) maximumAssetsPerGroup);
                telemetry.gauge(AHV_TELEMETRY_CONTEXT, AVERAGE_ASSETS_KEY, currentAverage());
            }
        } finally {
            // destroy runs in finally, so the telemetry instance is torn down even when init or a
            // gauge call throws.
            telemetry.destroy();
        }
    }

    double currentAverage() {
        // Divides by the constructor's group count, not by the number of reportGroupSize calls;
        // for example, 15 assets over 4 groups gives 3.75.
        return (double)totalAssets / (double)totalAssetGroups;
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
