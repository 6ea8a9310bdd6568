package com.cyvira.recovery.instantaccess.dao.mssql;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.recovery.dto.mssql.MssqlRecovery;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.List;

/**
 * Data access for SQL Server instant access mounts. Mount operations take the mount type as an
 * argument, while database create and delete pair the mount request or details with an
 * MssqlRecovery request.
 */
public interface MssqlDao {
    
    /**
     * Create a mount for the given request
     * @param msdpxRequest
     * @return {@link SpwsCreateMountResponse} Mount Details
     * @throws MsdpxException 
     * @throws InvalidInputException 
     * @throws NBException 
     */
    public SpwsCreateMountResponse createMount(SpwsCreateMountRequest msdpxRequest)
            throws MsdpxException, InvalidInputException, NBException;
    
    /** 
     * Delete the given mount
     * @param mountDetails
     * @throws MsdpxException 
     * @throws InvalidInputException 
     * @throws EntityNotFoundException 
     * @throws NBException 
     */
    public void deleteMount(SpwsMountDetails mountDetails) 
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException;
    
   /**
    * Get the list of mounts across all the storage servers
    * @param mountType
    * @param filter
    * @return List
    * @throws MsdpxException
    * @throws InvalidInputException
    */
    public List<SpwsMountDetails> getMountList(SpwsMountType mountType, String filter)
            throws MsdpxException, InvalidInputException;
    
    /**
     * Get mount details by mountId
     * @param mountType
     * @param mountId
     * @return SpwsMountDetails
     * @throws MsdpxException
     * @throws InvalidInputException
     * @throws EntityNotFoundException
     * @throws NBException 
     */
    public SpwsMountDetails getMount(SpwsMountType mountType, String mountId)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException;

    /**
     * Create mount for specified database
     * @param request
     * @param mssqlRecoveryRequest
     * @return {@link SpwsCreateMountResponse}
     * @throws MsdpxException 
     * @throws InvalidInputException 
     * @throws NBException 
     */
    public SpwsCreateMountResponse createDatabase(SpwsCreateMountRequest request,
            MssqlRecovery mssqlRecoveryRequest) throws MsdpxException,
            InvalidInputException, NBException;
    
    /**
     * Delete the mount of the specified database
     * @param mountDetails
     * @param mssqlRecovery
     * @throws EntityNotFoundException
     * @throws InvalidInputException
     * @throws MsdpxException
     * @throws NBException 
     */
   public void deleteDatabase(SpwsMountDetails mountDetails, MssqlRecovery mssqlRecovery)
           throws EntityNotFoundException, InvalidInputException, MsdpxException, NBException;
}
