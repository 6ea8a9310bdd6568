package com.cyvira.accesscontrol.kernel.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ManagedObjectState;
import com.cyvira.accesscontrolclient.dto.ManagedObjectUpdateDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

/**
 * State changes for managed objects. DefaultObjectRegistrationService calls these only while
 * holding the AccessControlSynchronizer lock. It treats NotInRepositoryException from delete as
 * "already gone".
 */
public interface ManagedObjectStateService 
{    
    /**
     * Transition a Managed Object from certain state to certain other state
     * 
     * @param namespace
     * @param targetState
     * @throws NotInRepositoryException
     */
    void updateManagedObjectState(Namespace namespace, ManagedObjectState targetState)
            throws NotInRepositoryException;
    
    /**
     * Transition multiple Managed Objects from certain state to certain other state
     * 
     * @param updateDto
     * @throws InvalidInputException
     */
    ManagedObjectUpdateDto updateBulkManagedObjects(ManagedObjectUpdateDto updateDto)
    		throws InvalidInputException;
    
    /**
     * Delete the given Managed Object
     * 
     * @param namespace whose corresponding ManagedObject to be deleted 
     * @throws InvalidInputException 
     * @throws NotInRepositoryException 
     */
    void delete(Namespace namespace) throws NotInRepositoryException, InvalidInputException;
}
