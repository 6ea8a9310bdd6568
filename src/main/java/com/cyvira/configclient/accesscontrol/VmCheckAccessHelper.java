package com.cyvira.configclient.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.nbenums.domain.enums.VmServerType;

import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;

/**
 * Interface for check access on VM assets.
 */
public interface VmCheckAccessHelper {

    /**
     * Checks if VM asset has permission for list of namespaces.
     *
     * @param namespaces list of namespaces to check on a VM asset
     *
     * @exception UnauthorizedException if the asset does not have the permission
     */
    void checkAssetAccessFileSystem(List<Namespace> namespaces)
            throws UnauthorizedException;

    /**
     * Returns true if the asset has permission for the given namespace.
     *
     * @param namespace the namespace to check on a VM asset
     *
     * @return true iff the asset has permission for the namespace
     */
    boolean checkAssetAccess(Namespace namespace);
    /**
     * Return true if the given container name has the permission for give operation.
     *
     * @param vmServerName the container name
     * @param operation that operation that needs to be checked
     *
     * @return true iff the vmServerName has the permission for given operation
     */
    boolean checkAccessOnContainer(String vmServerName, Operations operation);

    /**
     * Return true if the given asset name has the permission for give operation.
     *
     * @param operation that operation that needs to be checked
     *
     * @return true iff the vmServerName has the permission for given operation
     */
    boolean checkAccess(String assetRelativeNamespace, Operations operation);

    /**
     * Return true if the given vmServerName sets the permission for give operation.
     *
     * @param vmServerName the container name
     * @param vmServerType type of vm server (RHV,VMWARE,OPENSTACK)
     * @param operation that operation that needs to be checked
     *
     * @return true iff the vmServerName has the permission for given operation
     */
    boolean checkAccess(String vmServerName,VmServerType vmServerType, Operations operation);

}
