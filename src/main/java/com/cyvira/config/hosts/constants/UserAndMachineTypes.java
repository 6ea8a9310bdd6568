package com.cyvira.config.hosts.constants;

/**
 * Kind of caller of the host services, worked out from its authorization context.
 */
public enum UserAndMachineTypes {
    /**
     * Adding new kinds at the end keeps the existing ordinals unchanged.
     */
    USER,
    MACHINE,
    MASTER_SERVER,
    SERVER,
    TRUSTED_MASTER_SERVER,
    MSDP_CONTAINER,
    NB_OPENSTACK_VM,
    INTRA_WEBAPP
}
