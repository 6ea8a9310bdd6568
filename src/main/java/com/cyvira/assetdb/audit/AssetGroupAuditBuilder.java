package com.cyvira.assetdb.audit;

import com.cyvira.auditing.structure.WAuditRecord;

/**
 * Contract for building a WAuditRecord for an asset group operation from an AssetGroupAuditInfo.
 */
public interface AssetGroupAuditBuilder {

    /**
     * Build auditable event info for different AssetGroup CRUD operations
     *
     * @param assetGroupAuditInfo
     *            the audit info of an asset group
     * @return built audit record that contains all the information
     */
    public WAuditRecord buildAssetGroupAuditRecord(AssetGroupAuditInfo assetGroupAuditInfo);

}
