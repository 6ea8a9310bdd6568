package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.auditing.structure.WAuditRecord;

/**
 * Interface for building VMware asset Audit record
 */
public interface VMwareAssetAuditBuilder {
    /**
     * Builds the audit record for a single VMware asset operation.
     */
    WAuditRecord buildAssetAuditRecord(VMwareAssetAuditInfo vmAuditInfo);
}
