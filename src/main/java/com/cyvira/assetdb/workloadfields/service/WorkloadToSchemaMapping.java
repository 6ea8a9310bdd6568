/*
 * Pairs one workload type with the AssetSchema subclass describing its fields; with no setters,
 * values stay as constructed.
 */
package com.cyvira.assetdb.workloadfields.service;

import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.vmware.converter.AssetSchema;

public class WorkloadToSchemaMapping {
    private WorkloadType workload;
    private Class<? extends AssetSchema> schemaClass;

    /**
     * Package-private, so only classes in this package create mappings; neither argument is
     * checked for null.
     */
    WorkloadToSchemaMapping(
            final WorkloadType workload,
            final Class<? extends AssetSchema> schemaClass
    ) {
        this.workload = workload;
        this.schemaClass = schemaClass;
    }

    public WorkloadType getWorkload() {
        return workload;
    }

    public Class<? extends AssetSchema> getSchemaClass() {
        return schemaClass;
    }
}
