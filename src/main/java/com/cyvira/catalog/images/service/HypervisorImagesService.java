/*
 * Declares lookups of hypervisor image details and Nutanix hypervisor image details, each keyed by
 * a backup ID and returning an Optional result.
 */
package com.cyvira.catalog.images.service;

import com.cyvira.catalog.images.beans.HypervisorImage;
import com.cyvira.catalog.images.beans.NtnxHypervisorImage;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;

import java.util.Optional;

public interface HypervisorImagesService
{
    /**
     * Both methods declare invalid input and a failed repository query as checked exceptions.
     */
    Optional<HypervisorImage> getHypervisorImage(String backupId) throws InvalidInputException, 
                                                                 RepositoryCouldNotExecuteException;
    Optional<NtnxHypervisorImage> getNtnxHypervisorImage(String backupId) throws InvalidInputException, 
                                                                 RepositoryCouldNotExecuteException;
}
