package com.cyvira.discovery.services.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.discovery.model.DiscoveryServerEntity;

import org.springframework.data.domain.Page;

/**
 * Per-workload hooks around the discovery status query; every default is a pass-through.
 */
public interface DiscoveryWorkloadMetaDataBuilder {
    /**
     * By default , no additional data.
     * To be built for specific workload.
     * @param workloadSpecificData JSON object string
     * @return JSON object with additional data.
     */
    default JsonNode buildAdditionalAttributes(String workloadSpecificData) {
        return null;
    }

    /**
     * Default execution hook. Nothing to be done. Is filter.
     * This can be used to modify filters specific to workloads.
     * @param filter user provided filter
     * @return new sql filter
     */
    default String preSqlExecutionHook(String filter) {
        // Implementations that keep this default add no access restriction to the query.
        return filter;
    }

    /**
     * Default execution hook. Nothing to be done. Return as it is.
     * Can apply transformation to the data fetched from DB.
     * @param results Page of results.
     * @return modified page.
     */
    default Page<DiscoveryServerEntity> postSqlExecutionHook(Page<DiscoveryServerEntity> results) {
        return results;
    }
}
