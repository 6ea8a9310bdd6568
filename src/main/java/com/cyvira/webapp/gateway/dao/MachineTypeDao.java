/*
 * Contract for resolving a machine's MachineType from its name and host ID, throwing
 * ServiceException when the lookup fails.
 */
package com.cyvira.webapp.gateway.dao;

import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.jwt.MachineType;

import org.springframework.stereotype.Component;

@Component
public interface MachineTypeDao {
    MachineType getMachineType(String machinePrimaryName, String hostId) throws ServiceException;
}
