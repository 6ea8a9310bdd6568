/*
 * Describes the MSSQL instance kind through annotations alone. Both fields are filterable and map
 * to nested asset properties under extendedAttributes.
 */
package com.cyvira.assetdb.assetgroup.service.appserver;

import com.cyvira.assetdb.assetgroup.service.appserver.annotation.AppServer;
import com.cyvira.assetdb.assetgroup.service.appserver.annotation.AssetGroupProperty;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.security.rbac.model.criteria.ObjectType;

@AppServer(type = AppServerType.NBMSSQLINSTANCE, rbacObjectType = ObjectType.NBMssqlInstance)
public class NBMssqlInstanceAssetGroupDescription {
    @AssetGroupProperty(
            name = "instanceName",
            assetPropertyName = "extendedAttributes/instanceName",
            filterConstraintField = "filterConstraint")
    @EnableNBFilter
    private String instanceName;

    /**
     * This names a different constraint column from instanceName's, so each of the two fields has
     * its own column.
     */
    @AssetGroupProperty(
            name = "hostName",
            assetPropertyName = "extendedAttributes/hostName",
            filterConstraintField = "filterConstraint1")
    @EnableNBFilter
    private String hostName;

}
