/*
 * Caches the five host-type roles that HostRoleService looks up by property key. The constructor
 * fills every field through load(), and each getter repeats its own lookup only while its cached
 * Optional is empty. A role missing at startup is therefore fetched again on a later call, and
 * once found it is kept for the life of the bean. The getters are synchronized on the instance, so
 * two callers cannot fetch the same missing role at once or read a field while it is being
 * replaced.
 */
package com.cyvira.config.hosts.service;

import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.service.HostRoleService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class for retrieving the host specific roles
 * Roles that could not be loaded yet are fetched again on access
 * 
 * */
@Component
public class HostTypeRoles {
    private HostRoleService hostRoleService;
    /**
     * Each Optional is set by load() before any getter can run; an empty value means the role is
     * still to be fetched.
     */
    private Optional<RoleDto> machineRole;
    private Optional<RoleDto> serverRole;
    private Optional<RoleDto> trustedMasterRole;
    private Optional<RoleDto> msdpRole;
    private Optional<RoleDto> nbosvmRole;

    @Autowired
    public HostTypeRoles(HostRoleService hostRoleService) {
        this.hostRoleService = hostRoleService;
        load();
    }

    public synchronized Optional<RoleDto> getMachineRole() {
        // The key passed here must stay identical to the one load() uses for the same field, or
        // startup and retry would resolve different roles.
        if (!machineRole.isPresent()) {
            machineRole = hostRoleService.getHostTypeRole("accesscontrol.data.role.anyMachine.name");
        }
        return machineRole;
    }

    public synchronized Optional<RoleDto> getServerRole() {
        if (!serverRole.isPresent()) {
            serverRole = hostRoleService.getHostTypeRole("accesscontrol.data.role.anyServer.name");
        }
        return serverRole;
    }

    public synchronized Optional<RoleDto> getTrustedMasterRole() {
        if (!trustedMasterRole.isPresent()) {
            trustedMasterRole = hostRoleService.getHostTypeRole("accesscontrol.data.role.anyTrustedMaster.name");
        }
        return trustedMasterRole;
    }

    public synchronized Optional<RoleDto> getMsdpRole() {
        if (!msdpRole.isPresent()) {
            msdpRole = hostRoleService.getHostTypeRole("accesscontrol.data.role.anyMsdpContainer.name");
        }
        return msdpRole;
    }

    public synchronized Optional<RoleDto> getNbosVmRole() {
        if (!nbosvmRole.isPresent()) {
            nbosvmRole = hostRoleService.getHostTypeRole("accesscontrol.data.role.anyNbOsVm.name");
        }
        return nbosvmRole;
    }

    /**
     * Runs only from the constructor, so it needs no lock, and it sets every field that the
     * getters call isPresent() on.
     */
    private void load() {
        serverRole = hostRoleService.getHostTypeRole("accesscontrol.data.role.anyServer.name");
        trustedMasterRole = hostRoleService.getHostTypeRole("accesscontrol.data.role.anyTrustedMaster.name");
        msdpRole = hostRoleService.getHostTypeRole("accesscontrol.data.role.anyMsdpContainer.name");
        machineRole = hostRoleService.getHostTypeRole("accesscontrol.data.role.anyMachine.name");
        nbosvmRole = hostRoleService.getHostTypeRole("accesscontrol.data.role.anyNbOsVm.name");
    }
}
