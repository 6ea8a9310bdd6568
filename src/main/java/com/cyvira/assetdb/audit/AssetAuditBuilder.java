package com.cyvira.assetdb.audit;

import com.cyvira.auditing.structure.WAuditRecord;

/**
 * Contract for turning an AssetAuditInfo into a WAuditRecord; the only implementation shown
 * switches on the operation id.
 */
public interface AssetAuditBuilder {

    /**
     * Build auditable event info for different Asset CRUD operations
     *
     * @param assetAuditInfo
     *            the audit info of an asset
     * @return built audit record that contains all the information
     */
    public WAuditRecord buildAssetAuditRecord(AssetAuditInfo assetAuditInfo);

}
