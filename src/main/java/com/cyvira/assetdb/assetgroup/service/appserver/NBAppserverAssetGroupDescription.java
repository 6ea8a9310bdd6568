/*
 * Holds only annotations. AppServerAnnotationProcessor reads AppServer for the kind and RBAC
 * object type, and it records every declared field. Here serverName gets a display name and a
 * constraint column, while serverType is recorded with its field name alone.
 */
package com.cyvira.assetdb.assetgroup.service.appserver;

import com.cyvira.assetdb.assetgroup.service.appserver.annotation.AppServer;
import com.cyvira.assetdb.assetgroup.service.appserver.annotation.AssetGroupProperty;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.security.rbac.model.criteria.ObjectType;

@AppServer(type = AppServerType.VMSERVER, rbacObjectType = ObjectType.NBAppserver)
public class NBAppserverAssetGroupDescription {
    @AssetGroupProperty(name = "serverName", filterConstraintField = "filterConstraint")
    @EnableNBFilter
    private String serverName;

    @EnableNBFilter
    private int serverType;

}
