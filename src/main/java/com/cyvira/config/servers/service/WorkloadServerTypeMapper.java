/*
 * Groups server types into workloads: the four VMware server types map to VMWARE, the Red Hat
 * manager to RHV, the Horizon server to OPENSTACK, and any other type to null.
 */
package com.cyvira.config.servers.service;

import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;

/**
 * Mapper which maps VmType Enum with Workload Enum
 *
 */
public class WorkloadServerTypeMapper
{
    public static WorkloadType getWorkloadType(VmServerType type)
    {
        // The type must not be null, because switching on a null enum throws NullPointerException;
        // VmServerService treats a null result as no discovery or topology store.
        switch(type)
        {
        case VMWARE_ESX_SERVER:
        case VMWARE_VCLOUD_DIRECTOR:
        case VMWARE_VIRTUAL_CENTER_SERVER:
        case VMWARE_RESTORE_ESX_SERVER:
            return WorkloadType.VMWARE;
        case RED_HAT_VIRTUALIZATION_MANAGER:
            return WorkloadType.RHV;
        case OPENSTACK_HORIZON_SERVER:
            return WorkloadType.OPENSTACK;
        default:
            return null;
            
        }
    }
}
