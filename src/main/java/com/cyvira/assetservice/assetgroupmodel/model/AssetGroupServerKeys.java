/*
 * Serializable pair of a group id and a server name, both null until set, laid out as a composite
 * key class.
 */
package com.cyvira.assetservice.assetgroupmodel.model;

import java.io.Serializable;

public class AssetGroupServerKeys implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer assetGroup;
    private String serverName;

    /**
     * Unboxes the Integer field, so calling this before setAssetGroupId throws
     * NullPointerException.
     */
    public int getAssetGroupId() {
        return assetGroup;
    }

    public void setAssetGroupId(int assetGroupId) {
        this.assetGroup = assetGroupId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
