package com.cyvira.config.hosts.service;

import com.cyvira.config.hosts.beans.AliasDetails;
import com.cyvira.config.hosts.beans.AuditDataDetails;
import com.cyvira.config.hosts.beans.AuditHostInfo;
import com.cyvira.config.hosts.beans.HostRecordResponse;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.datatables.EMMHostServer;
import com.cyvira.config.hosts.exception.AliasAlreadyExistsServiceException;
import com.cyvira.config.hosts.exception.DatabaseConflictException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.HostidHostnameMappingConflictException;
import com.cyvira.config.hosts.exception.InvalidInputParameterException;
import com.cyvira.config.hosts.exception.InvalidOperationRequestedException;
import com.cyvira.config.hosts.exception.MissingRequiredFieldException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * Service contract for host mappings (aliases). Implementations read and write the EMM host tables
 * and report audit data back through the out-arguments passed in.
 */
public interface AliasService {
    /**
     * This API reads from the request body the resource for which alias must be
     * added, this resource can be client, master, media, or even a pureAlias.
     * After alias addition this API will fetch got pureAlias host mappings exists
     * for the alias, if yes it will fetch those mapping resource and create new
     * node for it in DB. It will add this new node order based on the approved
     * order number. For host by default approved order number will be 0 and for
     * aliases which are added explicitly order number will be 1. And so, on,
     * further addition on pureAlias will have order number increment in same order.
     *
     * @param uuid - unique identifier of the host
     * @param emmHostAlias - data object entity, that persists the alias record into database
     * @param auditHostInfo - this is the output argument to pass some data to calling parent.
     * @return http status that is returned upon successful execution
     * @throws InvalidInputParameterException - Thrown when multiple entries exists for a single parameter
     * @throws HostidHostnameMappingConflictException
     * @throws DatabaseConflictException
     * @throws InvalidOperationRequestedException
     * @throws UUIDDoesNotExistServiceException
     * @throws HostDBUnknownErrorException
     * @throws AliasAlreadyExistsServiceException
     */
	HttpStatus addAlias(String uuid, EMMHostAlias emmHostAlias, AuditHostInfo auditHostInfo)
            throws InvalidInputParameterException, HostidHostnameMappingConflictException, InvalidOperationRequestedException, UUIDDoesNotExistServiceException, HostDBUnknownErrorException, AliasAlreadyExistsServiceException, DatabaseConflictException;

    /**
     * This API takes request body which has alias name and with sourceHost information.
     * If source hosts across same, this API performs saving operation of a new alias
     *
     * @param emmHostAlias - data object entity, that persists the alias record into database
     * @param sourceHost
     * @return http status that is returned upon successful execution
     * @throws DatabaseConflictException
     * @throws HostDBUnknownErrorException
     */
	HttpStatus saveNewAlias(EMMHostAlias emmHostAlias, String sourceHost)
            throws DatabaseConflictException, HostDBUnknownErrorException;
    
    /**
     * This API accepts request body that has list of alias. This API fetches host details of an alias and if pure hosts are
     * mapped to same order numbers for that alias, this API saves those aliases in unapproved state. Here, if one host is
     * changed to unapproved, then other host alias records which are mapped to that host Id also are marked as unapproved.
     *
     * @param emmhostAliasList - list of host alias available for a particular host
     * @param hostIdHostRecordMap - entries as hostId and host record
     * @throws DatabaseConflictException
     * @throws HostDBUnknownErrorException
     * @throws InvalidInputParameterException
     * @throws HostidHostnameMappingConflictException
     */
	void markUnapprovedMappingsAsConflict(List<EMMHostAlias> emmhostAliasList,
            HashMap<Long, EMMHostRecord> hostIdHostRecordMap, List<AuditDataDetails> auditDataOut)
            throws DatabaseConflictException, HostDBUnknownErrorException, InvalidInputParameterException,
            HostidHostnameMappingConflictException;

    /**
     * Deletes one alias given by parameter 'aliasName'.
     * Updates global (HOST_DB) modification time.
     *
     * @param hostID - UUID of a registered host
     * @param aliasName - alias name to be deleted
     * @param out - this is the output argument to pass some data to calling parent.
     *
     * @throws MissingRequiredFieldException
     * @throws InvalidInputParameterException
     * @throws UUIDDoesNotExistServiceException
     * @throws HostNameDoesNotExistServiceException
     * @throws HostDBUnknownErrorException
     */
	void deleteAlias(String hostID, String aliasName, AuditHostInfo out)
            throws MissingRequiredFieldException, InvalidInputParameterException, URISyntaxException, UUIDDoesNotExistServiceException, HostNameDoesNotExistServiceException, HostDBUnknownErrorException, DatabaseConflictException;


    /**
     * Returns the host alias list for the given alias details.
     *
     * @param aliasDetails
     * @return HostRecordResponse
     */
	HostRecordResponse getHostAliasList(AliasDetails aliasDetails) throws HostDBUnknownErrorException;

    /**
     * This returns list of all the alias mapped to a particular host, which are present in either in approved or unapproved state,
     * the response contains objects with alias details and as well as the host details, for which alias are listed.
     *
     * @param uuid   unique identifier of the host
     * @param userEntered boolean on whether created by user or to mark as unapproved
     * @return list of AliasDetails
     */
	List<AliasDetails> getHostAliasByHostId(String uuid, Boolean userEntered) throws HostDBUnknownErrorException;

    /**
     * This API is used to retrieve all the Hosts 
     *
     * @param aliasDetails
     * @return List<EMMHostRecord>
     */
	List<EMMHostRecord> getHostAliasListUsingParams(AliasDetails aliasDetails, Boolean userEntered);

    /**
     * This API will update all other Alias records which are mapped to host other than source host with same mapping in database.
     *
     * @param sourceHostId
     * @param auditDataOut - auditDetails
     * @throws DatabaseConflictException
     * @throws HostDBUnknownErrorException
     * @throws HostNameDoesNotExistServiceException
     * @throws MissingRequiredFieldException
     * @throws InvalidInputParameterException
     */
	void updateHostMappingsWithSameMappedHostName(String sourceHostId, List<AuditDataDetails> auditDataOut)
            throws DatabaseConflictException, HostDBUnknownErrorException, HostNameDoesNotExistServiceException, MissingRequiredFieldException, InvalidInputParameterException;

    /**
     * Get all EMMHostRecord available in EMM_HOST_RECORD table.
     *
     * @return List<EMMHostRecord> containing all EMMHosts available
     */
	List<EMMHostRecord> getAllHosts();
    
    /**
     * Get all AliasDetails with the given param
     *
     * @return List<AliasDetails> list of alias details for that particular param
     */
	List<AliasDetails> getHostAliasListBasedOnParam(String param) throws HostDBUnknownErrorException;


	/**
	 * Returns hosts matching a filter string and its bound values; filterInput carries the values
	 * for the placeholders in that string, in order.
	 */
	List<EMMHost> getAllHostsFilteredByParams(String string, List<Object> filterInput);

	/**
	 * Returns every EMMHostServer record, with no filtering applied.
	 */
	List<EMMHostServer> getAllHostServer();
}
