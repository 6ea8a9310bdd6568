package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.auditing.structure.WAuditRecord;

/**
 * Interface for building VMware asset group Audit record
 */
public interface VMwareAssetGroupAuditBuilder {
    /**
     * Builds the audit record for an asset group operation from the collected audit info.
     */
    WAuditRecord buildVMwareAssetGroupAuditRecord(VMwareAssetGroupAuditInfo vmGroupAuditInfo);
}
