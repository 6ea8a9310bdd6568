/*
 * Mutable holder of the two namespace-part lists handed to AssetProvider.initialize. Both start
 * null; each setter keeps the caller's list reference and each getter returns that same reference,
 * so later edits to a list are seen by both sides.
 */
package com.cyvira.assetservice.api;

import java.util.List;

public class AssetProviderContext {
    private List<String> assetsNamespaceParts;
    private List<String> operationWorkloadAccessNamespaceParts;

    public List<String> getAssetsNamespaceParts() {
        return assetsNamespaceParts;
    }

    public void setAssetsNamespaceParts(List<String> assetsNamespaceParts) {
        this.assetsNamespaceParts = assetsNamespaceParts;
    }

    public List<String> getOperationWorkloadAccessNamespaceParts() {
        return operationWorkloadAccessNamespaceParts;
    }

    public void setOperationWorkloadAccessNamespaceParts(List<String> operationWorkloadAccessNamespaceParts) {
        this.operationWorkloadAccessNamespaceParts = operationWorkloadAccessNamespaceParts;
    }
}
