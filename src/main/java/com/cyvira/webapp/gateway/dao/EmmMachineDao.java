/*
 * Looks up EMM machine records by primary machine name or by fully qualified machine name, and
 * returns every match.
 */
package com.cyvira.webapp.gateway.dao;

import com.cyvira.webapp.gateway.model.EmmMachineEntity;

import java.util.List;

public interface EmmMachineDao {
    List<EmmMachineEntity> getEmmMachineByMachinePrimaryName(String machinePrimaryName);
    List<EmmMachineEntity> getEmmMachineByFqMachineName(String machineFqMachineName);
}
