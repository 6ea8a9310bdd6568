package com.cyvira.config.hosts.service;

import com.cyvira.bpconfig.util.NbuReleaseVersionComparator;
import com.cyvira.config.hosts.Constants;
import com.cyvira.config.hosts.audit.IHostWebServiceAudit;
import com.cyvira.config.hosts.beans.AliasDetails;
import com.cyvira.config.hosts.beans.AuditDataDetails;
import com.cyvira.config.hosts.beans.AuditHostInfo;
import com.cyvira.config.hosts.beans.EmmHostResponse;
import com.cyvira.config.hosts.beans.HostLock;
import com.cyvira.config.hosts.beans.HostMappingOriginator;
import com.cyvira.config.hosts.beans.HostRecordResponse;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.datatables.EMMHostServer;
import com.cyvira.config.hosts.datataccess.HostAliasRepository;
import com.cyvira.config.hosts.exception.AliasAlreadyExistsServiceException;
import com.cyvira.config.hosts.exception.DatabaseConflictException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.HostidHostnameMappingConflictException;
import com.cyvira.config.hosts.exception.InvalidInputParameterException;
import com.cyvira.config.hosts.exception.InvalidOperationRequestedException;
import com.cyvira.config.hosts.exception.MissingRequiredFieldException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NbuHostTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AliasServiceImpl implements AliasService {
	public static final HttpStatus HTTPOK = org.springframework.http.HttpStatus.OK;
	public static final HttpStatus HTTPCREATED = org.springframework.http.HttpStatus.CREATED;

	@Autowired
	private HostAliasRepository hostAliasRepository;
	@Autowired
	private IHostWebServiceAudit hostWebServiceAudit;

	@PersistenceContext
	private EntityManager entityManager;
	
	@Autowired
	private IHostsService hostService;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(AliasServiceImpl.class);
	private static final String LOG_PREFIX = AliasServiceImpl.class.getName() + " ";
	
	public AliasServiceImpl()
	{
		
	}
	/*Constructor for injecting the dependencies directly*/
	public AliasServiceImpl(HostAliasRepository hostAliasRepository,IHostWebServiceAudit iHostWebServiceAudit,IHostsService hostService)
	{
		this.hostAliasRepository = hostAliasRepository;
		this.hostWebServiceAudit = iHostWebServiceAudit;
		this.hostService = hostService;
	}

	/**
	 * This flag is instance state on a singleton bean and is shared by every thread. It is reset
	 * at the start of each add and read by markExistingRecordsAsShared later in the same call.
	 */
	private boolean isConflictResolveReq = false;

	@Override
	public HttpStatus addAlias(String hostId, EMMHostAlias emmHostAlias, AuditHostInfo auditData)
			throws InvalidInputParameterException, HostidHostnameMappingConflictException,
			InvalidOperationRequestedException, UUIDDoesNotExistServiceException, HostDBUnknownErrorException,
			AliasAlreadyExistsServiceException, DatabaseConflictException {

		List<AuditDataDetails> auditDetailsList = new ArrayList<AuditDataDetails>();
		// The transactional method fills auditDetailsList. Auditing happens here, after the
		// transactional part has returned, and only when auditData is non-null and something was
		// recorded.
		HttpStatus httpStatus = addAliasWithTransactionSupport(hostId, emmHostAlias, auditData, auditDetailsList);
		
		if(auditData != null && !auditDetailsList.isEmpty()){
			hostWebServiceAudit.auditMultipleHostUpdate(auditDetailsList);
		}
		
		return httpStatus;
	}
	
	/**
	 * The transactional steps for adding or updating a mapping. Any exception rolls back every
	 * save made in this call. The name is lower-cased before lookup and save, so "HostA" and
	 * "hosta" are the same mapping.
	 */
	@Transactional(readOnly = false, isolation = Isolation.SERIALIZABLE, rollbackFor = Exception.class)
	public HttpStatus addAliasWithTransactionSupport(String hostId, EMMHostAlias emmHostAlias, AuditHostInfo auditData, List<AuditDataDetails> auditDetailsList)
			throws  UUIDDoesNotExistServiceException, HostDBUnknownErrorException,
			AliasAlreadyExistsServiceException, InvalidInputParameterException, DatabaseConflictException, HostidHostnameMappingConflictException, InvalidOperationRequestedException
	{
		// validate the host mapping.
				validateEmmAliasData(emmHostAlias);

				// the conflict resolution state applies to the current request only
				isConflictResolveReq = false;

				String mappedHostName = new String(emmHostAlias.getMappedHostName().toLowerCase());
				emmHostAlias.setMappedHostName(mappedHostName);

				boolean isUserRequest = EMMHostAlias.isUserAdded(emmHostAlias);
				boolean isEnrollCertReq = EMMHostAlias.isEnrollCertAdded(emmHostAlias);
				
				// In case of automatic add of hostmapping, set isShared to false
				if (!isUserRequest && !isEnrollCertReq)
				{
					emmHostAlias.setIsShared(Constants.FALSE);
					Logger.log("Setting IsShared to false since not UserRequest and not enrollment certificate request");
				}
				
				// Acquire a lock here for exclusive access on this particular mapped host name
				String nameLockOnMappedHostName = HostLock.getLockName(mappedHostName);
				HttpStatus status;
				// Interning makes equal lock names share one monitor, so requests for the same
				// mapped name in this JVM run one at a time. Requests for different names still
				// run in parallel.
				synchronized (nameLockOnMappedHostName.intern()) {
					List<EMMHostRecord> hostInfo = hostService.findByAliasName(mappedHostName);
					// Existing records for this name are split into two groups: those owned by
					// hostId, whose alias is updated, and those owned by other hosts, which decide
					// between conflict and shared.
					if (null != hostInfo && hostInfo.iterator().hasNext()) {
						Logger.log("Found [" + hostInfo.size() + "] existing record(s) for host [" + mappedHostName + "]");
						List<EMMHostAlias> sameHostidRecordList = new ArrayList<EMMHostAlias>();
						List<EMMHostAlias> differentHostidRecord = new ArrayList<EMMHostAlias>();
						HashMap<Long, EMMHostRecord> auditKeytoHostMap = new HashMap<Long, EMMHostRecord>();
						
						for(EMMHostRecord emmHost:hostInfo) {
							EMMHostAlias emmAlias=getAliasRecord(emmHost, mappedHostName);
							// The request inherits the HostKey of the matching record, so the
							// later save updates that row instead of inserting a new one.
							if (emmHost.getUuid().equals(hostId)) {
								emmHostAlias.setHostKey(emmHost.getHostKey());
								sameHostidRecordList.add(emmAlias);
								if(auditData!=null) auditData.setClientName(emmHost.getHostName());
							} else {
								differentHostidRecord.add(emmAlias);
								auditKeytoHostMap.put(emmHost.getHostKey(), emmHost);
							}
						}
						
						if (!sameHostidRecordList.isEmpty()) {
							// For automatic requests an existing mapping on the same host is left
							// unchanged.
							if (!isUserRequest && !isEnrollCertReq)
							{
								Logger.log("Found existing record for host [" + mappedHostName + "] with hostID [" + hostId + "], skipping update for automatic case.");
								status = HTTPOK;
							}
							else
							{
								Logger.log("Found existing record for host [" + mappedHostName + "] with hostID [" + hostId
										+ "], updating the record now.");
								// At most one mapping per name may exist for a single host id.
								if (sameHostidRecordList.size() > 1) {
									Logger.error("HostName-Hostid mapping must be unique for particular hostid found mutiple:"
											+ sameHostidRecordList.toString());
									throw new HostidHostnameMappingConflictException();
								}

								EMMHostAlias sameHostidRecord = sameHostidRecordList.get(0);
								// An enrollment request does not unshare a mapping that is already
								// shared. It is switched to shared so the update below does not
								// reject the change.
								if (isEnrollCertReq && sameHostidRecord.getIsShared())
								{
									Logger.log("Setting isShared true since mapping already exists as shared");
									emmHostAlias.setIsShared(Constants.TRUE);
								}
								// When adding an alias in DB which is already associated with another host(other than the host to which
								// same host name is getting added)
								// update the old records isShared flag with true.
								status = updateExistingAliasRecord(sameHostidRecord, differentHostidRecord, emmHostAlias, hostId, auditData, auditDetailsList);
							}
						} else {

							// No record for this host id exists yet under the name, so a new row
							// is attached to the host's key. Any failure other than a missing id
							// is wrapped as HostDBUnknownErrorException.
							EMMHostRecord hostRec;
							try {
								hostRec = getHost(hostId);
								if(auditData!=null) auditData.setClientName(hostRec.getHostName());

							} catch (UUIDDoesNotExistServiceException e) {

								Logger.error("Specific hostID [" + hostId + "] does not exist, operation failed." + e);
								throw new UUIDDoesNotExistServiceException(hostId);
							} catch (Exception e) {

								Logger.error("Unknown exception occured for hostId [" + hostId + "] " + e);
								throw new HostDBUnknownErrorException(e.getMessage(), e);
							}
							emmHostAlias.setHostKey(hostRec.getHostKey());

							Logger.log("The record doesn't exist for same hostID [" + hostId + "], Adding new mapping.");
							// When adding an existing alias of a host with a new hostid which is supposed to be shared, update all
							// the old records with isShared flag as true corresponding to that host name.
							status = addNewAliasRecord(hostId, differentHostidRecord, emmHostAlias,auditData, auditKeytoHostMap, auditDetailsList);

						}
						
						// This only acts when this request resolved a conflict by sharing
						// (isConflictResolveReq). Only then are the other hosts' approved,
						// unshared copies flipped to shared.
						markExistingRecordsAsShared(differentHostidRecord, mappedHostName, auditKeytoHostMap, auditDetailsList);
					} 
					else
					{
						EMMHostRecord hostRec;
						try {
							hostRec = getHost(hostId);
							if(auditData!=null) auditData.setClientName(hostRec.getHostName());
						} catch (UUIDDoesNotExistServiceException e) {

							Logger.error("Specific hostID [" + hostId + "] does not exist, operation failed.");
							throw e;
						}
						
						Logger.log("No mapping exists for hostname [" + mappedHostName + "] with HostId [" + hostId + "]");
						emmHostAlias.setHostKey(hostRec.getHostKey());

						//if isShared is set to true, log message and throw exception.
						if( emmHostAlias.getIsShared() ) {

							Logger.log("isShared flag cannot be TRUE for hostMapping [" + mappedHostName + "] as this is a single node entry.");
							throw new InvalidInputParameterException(8724);
						}

						if(auditData!=null) {
							auditDetailsList.add(new AuditDataDetails(null, emmHostAlias, auditData));
						}
						// with the new hostname which does not exist in database, hence creating a new record.
						status = saveNewAlias(emmHostAlias, hostId);
					}
				}
				return status;
	}

	/**
	 * Used after a conflict is resolved by sharing. Each other host's approved, unshared mapping
	 * of the name becomes shared, and its old and new values are audited.
	 */
	private void markExistingRecordsAsShared(List<EMMHostAlias> differentHostidRecord,String mappedHostName, HashMap<Long, EMMHostRecord> auditKeytoHostMap, 
			List<AuditDataDetails> auditDetailsList) throws DatabaseConflictException, HostDBUnknownErrorException {
		if(isConflictResolveReq && !differentHostidRecord.isEmpty())
		{
			// Approved but unshared mappings of the same host name on other hosts are updated with shared = TRUE.
			for (EMMHostAlias sharedAlias : differentHostidRecord)
			{
				if (!EMMHostAlias.isShared(sharedAlias) && EMMHostAlias.isApproved(sharedAlias))
				{
					EMMHostAlias auditOldAlias = new EMMHostAlias(sharedAlias);
					// The key is expected in auditKeytoHostMap because
					// addAliasWithTransactionSupport filled it for every record in
					// differentHostidRecord.
					EMMHostRecord oldHost = auditKeytoHostMap.get(auditOldAlias.getHostKey());
					sharedAlias.setIsShared(Constants.TRUE);
					Logger.log("Updating existing hostMapping [" + mappedHostName + "] for Host Id [" + oldHost.getUuid() + "]");
					save(sharedAlias);
					Logger.log("HostMapping [" + mappedHostName + "] updated successfully for Host Id [" + oldHost.getUuid() + "]");
					auditDetailsList.add(new AuditDataDetails(auditOldAlias, sharedAlias, new AuditHostInfo(oldHost.getUuid(), oldHost.getHostName())));
				}
			}
		}
	}
	/**
	 * Returns the first mapping of emmHost whose name matches, ignoring case, or null when none
	 * matches.
	 */
	private EMMHostAlias getAliasRecord(EMMHostRecord emmHost,String mappedHostName){
		Set<EMMHostAlias> hostAliases=emmHost.getHostMappings();
		
		for(EMMHostAlias aliasRec:hostAliases){
			if(aliasRec.getMappedHostName().equalsIgnoreCase(mappedHostName)){
				return aliasRec;
			}
		}
		return null;
	}
	/**
	 * Converts a null lookup result into UUIDDoesNotExistServiceException.
	 */
	private EMMHostRecord getHost(String hostId) throws UUIDDoesNotExistServiceException, HostDBUnknownErrorException{
		EMMHostRecord hostdetails = hostService.getHostByHostid(hostId);
		if (hostdetails == null) {
			Logger.error("Hostid " + hostId + " does not exists in database");
			throw new UUIDDoesNotExistServiceException(hostId);
		}
		return hostdetails;
	}

	@Override
	public HttpStatus saveNewAlias(EMMHostAlias emmHostAlias, String hostId) throws DatabaseConflictException, HostDBUnknownErrorException {

		Logger.log("Saving hostMapping :: [" + emmHostAlias + "].");
		save(emmHostAlias);
		Logger.log("HostMapping:: [" + emmHostAlias +"] saved successfully for hostid :: [" + hostId + "].");
		
		return HTTPCREATED;

	}
	
	/**
	 * This method should be called after conflicting mapping is added to mark all the other unapproved mappings
	 * as conflicting. If the approved exist then those will be left untouched
	 * @param differentHostidRecord list of mappings 
	 * @param keyToHostMap hostkey to host map
	 * @param auditDetailsList list to which audit is to be added
	 * @throws DatabaseConflictException database conflict
	 * @throws HostDBUnknownErrorException database unknown error
	 */
	@Override
	public void markUnapprovedMappingsAsConflict(List<EMMHostAlias> differentHostidRecord, HashMap<Long, EMMHostRecord> keyToHostMap, 
			List<AuditDataDetails> auditDetailsList) throws DatabaseConflictException, HostDBUnknownErrorException, InvalidInputParameterException, HostidHostnameMappingConflictException 
	{
		//every unapproved mapping that is not yet conflicting gets the isConflicting flag set to true
		if (differentHostidRecord != null)
		{
			// A snapshot is taken before the flags change, so the audit entry holds both the old
			// value and the new value.
			for(EMMHostAlias aliasrec:differentHostidRecord){
				EMMHostAlias auditOldAliasRec = new EMMHostAlias(aliasrec);
				// Approved mappings and mappings already marked conflicting are left untouched.
				if (!EMMHostAlias.isConflicting(aliasrec) && !EMMHostAlias.isApproved(aliasrec))
				{
					EMMHostRecord hostData = keyToHostMap.get(auditOldAliasRec.getHostKey());
					aliasrec.setIsConflicting(Constants.TRUE);
					Logger.log("Updating existing hostMapping [" + aliasrec.getMappedHostName() + "].");

					Logger.log("Marking unapproved hostMapping [" + aliasrec.getMappedHostName() + "] "
							+ "as conflict.");
					save(aliasrec);
					auditDetailsList.add(new AuditDataDetails(auditOldAliasRec, aliasrec, new AuditHostInfo(hostData.getUuid(), hostData.getHostName())));

					Logger.log("HostMapping [" + aliasrec.getMappedHostName() + "] updated successfully");
				}
			}
		}
	}	
	private HttpStatus saveExistingAlias(EMMHostAlias emmHostAlias, String hostId) throws DatabaseConflictException, HostDBUnknownErrorException {

		Logger.log("Updating existing hostMapping [" + emmHostAlias + "] for Hostid [" + hostId + "].");
		save(emmHostAlias);
		Logger.log("HostMapping [" + emmHostAlias +"] updated successfully for Hostid [" + hostId + "].");

		return HTTPOK;
	}

	/**
	 * Updates the given alias record in the database for the given hostname and hostID with the given alias values.
	 * @param existingRecord the existing alias record in database for the given hostname and hostID
	 * @param existingHostmappings the mappings of the same host name for other hostIDs
	 * @param emmHostAlias the EMM record structure containing details of the alias record fetched from input
	 * @param hostID the ID of the hostname - alias mapping to be updated
	 * @param auditData 
	 * @throws InvalidInputParameterException if emmHostAlias contains illegal values
	 * @throws InvalidOperationRequestedException if emmHostAlias contains illegal values for an update operation
	 */
	private HttpStatus updateExistingAliasRecord(EMMHostAlias existingRecord, List<EMMHostAlias> existingHostmappings, EMMHostAlias emmHostAlias, String hostID, AuditHostInfo auditData,
			List<AuditDataDetails> auditDetailsList) throws DatabaseConflictException, HostDBUnknownErrorException, InvalidInputParameterException, InvalidOperationRequestedException {

		Logger.log("Entering updateExistingAliasRecord for hostID: " + hostID);
		// This is computed over the other hosts' mappings only, not over the record being updated.
		boolean isApprovedMappingExist = isApprovedMappingExist(existingHostmappings);

		/*if isShared is set to true and approved mapping does not exist, log message and throw exception.*/		
		if( !isApprovedMappingExist && emmHostAlias.getIsShared() )  {

			Logger.error("isShared flag cannot be TRUE for hostMapping [" + emmHostAlias + "] as this is a single node entry.");
			throw new InvalidInputParameterException(8724);
		}

		EMMHostAlias myAlias = existingRecord;
		// nothing to update if the record is unchanged.
		if (myAlias.equals(emmHostAlias)) {
			Logger.log("HostMapping details for the specified host is up-to-date.");
			return HTTPOK;
		}

		// Create audit data to be persisted for this update
		EMMHostAlias auditOldAlias = null;
		if (auditData != null) {
			auditOldAlias = new EMMHostAlias(myAlias);
			auditData.setHostId(hostID);
		}
		// approved can change either from false to true or retain its value.
		// if approved is true in db then it cannot switch its value and is the same for user update
		// case and db update case
		if (EMMHostAlias.isApproved(myAlias) && !EMMHostAlias.isApproved(emmHostAlias)) {
			Logger.log("Mapping is already approved, the approval state of the approved mappings cannot be reverted.");
			return HTTPOK;
		}

		// isShared can be changed from false to true for a user update, but not vice-versa.
		if (EMMHostAlias.isShared(myAlias) && !EMMHostAlias.isShared(emmHostAlias)) {
			Logger.error("The mapping cannot be marked as unshared, because it is already shared.");
			throw new InvalidOperationRequestedException(8714);
		}
		
		//When adding a manual record and one record in DB is flagged shared = FALSE ; approved = TRUE and another duplicate
		// of the same mapped host name is present which is flagged isConflicting = TRUE then log error and throw exception 
		//if requested approved flag is not with shared = true. And if isShared is TRUE, Add the new conflicting record with 
		//Approved = TRUE and update all the old duplicate records with shared = TRUE.
		if(isApprovedMappingExist && EMMHostAlias.isConflicting(myAlias) && !EMMHostAlias.isShared(emmHostAlias))
		{
			Logger.error("The conflicting mapping cannot be approved, because requested approval is not with shared flag.");
			throw new InvalidOperationRequestedException(8719);
		}

		// if isShared is set from false to true for existing mapping and it is a duplicate of an existing approved mapping,
		// mapping approval should be set from false to true and conflicting status changed from true to false.
		if(EMMHostAlias.isConflicting(myAlias) && !EMMHostAlias.isShared(myAlias) && EMMHostAlias.isShared(emmHostAlias) )
		{
			emmHostAlias.setIsConflicting(Constants.FALSE);
			emmHostAlias.setIsApproved(Constants.TRUE);
			isConflictResolveReq = true;
		}

		// Only the three flags are copied onto the managed record. Other fields in the request are
		// ignored on update.
		myAlias.setIsApproved(emmHostAlias.getIsApproved());
		myAlias.setIsShared(emmHostAlias.getIsShared());
		myAlias.setIsConflicting(emmHostAlias.getIsConflicting());

		if(auditData != null){ auditDetailsList.add(new AuditDataDetails(auditOldAlias, myAlias, auditData)); }
		Logger.log("Saving existing host mapping with updated details as: " + myAlias);
		return saveExistingAlias(myAlias, hostID);
	}

	/**
	 * Returns true when any mapping in the list is approved. A null or empty list gives false.
	 */
	private boolean isApprovedMappingExist(List<EMMHostAlias> existingHostmappings) {
		boolean isApprovedMappingExist = false;
		if( existingHostmappings != null && !existingHostmappings.isEmpty() ) {
			for(EMMHostAlias aliasrec:existingHostmappings){
				if( EMMHostAlias.isApproved(aliasrec) ) {
					isApprovedMappingExist = true;
					break;
				}
			}
		}
		return isApprovedMappingExist;
	}

	/**
	 * Given an alias record and a list of alias records in EMM Hosts table for other hostIDs (but same hostname),
	 * decides whether the record should be a conflict record or a shared record depending on records' attributes.
	 * Saves the results in the database.
	 * @param aliasList list of records for the hostname (for different hostIDs)
	 * @param emmHostAlias the EMM record structure containing details of the alias record fetched from input
	 * @param auditData 
	 * @return 
	 * @throws DatabaseConflictException if there is any exception in saving the records in the database
	 * @throws HostDBUnknownErrorException 
	 * @throws HostidHostnameMappingConflictException
	 * @throws InvalidInputParameterException
	 */
	private HttpStatus addNewAliasRecord(String hostId, List<EMMHostAlias> aliasList, EMMHostAlias emmHostAlias,
			AuditHostInfo auditData, HashMap<Long, EMMHostRecord> keyToHostMap, List<AuditDataDetails> auditDetailsList) throws DatabaseConflictException,
			HostDBUnknownErrorException, InvalidInputParameterException, HostidHostnameMappingConflictException {
		// It is assumed that we have a list of records here for the same hostname (for different hostIDs)

		String alias = emmHostAlias.getMappedHostName();
		// Outcomes: an unshared automatic request is saved as conflicting and unapproved, then the
		// conflict exception is thrown. An unshared user or enrollment request is saved normally
		// only when no approved mapping exists. A shared request needs an approved mapping.
		boolean isUserRequest = EMMHostAlias.isUserAdded(emmHostAlias);
		boolean isEnrollCertReq = EMMHostAlias.isEnrollCertAdded(emmHostAlias);

		if (!EMMHostAlias.isShared(emmHostAlias)) {
			Logger.error("Conflict detected for request to add hostMapping " + alias);
			// The automatic case saves and audits the conflicting row, then still throws. Under
			// rollbackFor = Exception.class, the outer transaction rolls those saves back.
			if (!isUserRequest && !isEnrollCertReq) {
				emmHostAlias.setIsConflicting(Constants.TRUE);
				emmHostAlias.setIsApproved(Constants.FALSE);
				Logger.log("Marking hostMapping :: [" + alias + "] as conflicting.");
				if(auditData!=null) auditDetailsList.add(new AuditDataDetails(null, emmHostAlias, auditData));
				save(emmHostAlias);
				markUnapprovedMappingsAsConflict(aliasList, keyToHostMap, auditDetailsList);
				if(auditData!=null){
					hostWebServiceAudit.auditMultipleHostUpdate(auditDetailsList);
				}
			} else {
				boolean isApprovedMappingExist = isApprovedMappingExist(aliasList);
				// without an approved mapping, save the new mapping and mark the other unapproved mappings as conflict
				if( !isApprovedMappingExist ){
					save(emmHostAlias);
					if(auditData!=null) auditDetailsList.add(new AuditDataDetails(null, emmHostAlias, auditData));
					markUnapprovedMappingsAsConflict(aliasList, keyToHostMap, auditDetailsList);
					return HTTPCREATED;
				}
			}
			LOGGER.debug(LOG_PREFIX + "Conflict in the mapping is detected. " + "The host name is already mapped with a different host.");
			throw new HostidHostnameMappingConflictException();
		} else {
			
			boolean isApprovedMappingExist = isApprovedMappingExist(aliasList);
			/*User requesting an add-mapping must have isShared flag as true only if there already exists an approved mapping,
			 otherwise log error and throw exception.*/
			if( isApprovedMappingExist ) {
				emmHostAlias.setIsConflicting(Constants.FALSE);
				emmHostAlias.setIsApproved(Constants.TRUE);
				isConflictResolveReq = true;
				
				if(auditData!=null) auditDetailsList.add(new AuditDataDetails(null, emmHostAlias, auditData));
				return saveNewAlias(emmHostAlias, hostId);
			}

			Logger.log("isShared flag cannot be TRUE for hostMapping [" + emmHostAlias + "] as this is a single node entry.");
			throw new InvalidInputParameterException(8724);
		}
	}

	@Override
	public void deleteAlias(String hostId, String receivedAliasName, AuditHostInfo auditData) throws InvalidInputParameterException, UUIDDoesNotExistServiceException, HostNameDoesNotExistServiceException, MissingRequiredFieldException,
	HostDBUnknownErrorException, DatabaseConflictException {
		List<AuditDataDetails> auditDetailsList = new ArrayList<AuditDataDetails>();
		// Delete audits are written only after the transactional part completes.
		deleteAliasWithTransactionSupport(hostId, receivedAliasName, auditData, auditDetailsList);
		
		if(!auditDetailsList.isEmpty()){
			hostWebServiceAudit.auditMultipleHostUpdateForDelete(auditDetailsList);
		}
	}
	
	/**
	 * Removes one mapping of hostId and then adjusts the flags of the copies left on other hosts,
	 * all in one SERIALIZABLE transaction. auditData must be non-null, because its reason is read
	 * without a check.
	 */
	@Transactional(readOnly = false, isolation = Isolation.SERIALIZABLE, rollbackFor = Exception.class)
	public void deleteAliasWithTransactionSupport(String hostId, String receivedAliasName, AuditHostInfo auditData,
			List<AuditDataDetails> auditDetailsList) throws UUIDDoesNotExistServiceException, HostNameDoesNotExistServiceException,
	MissingRequiredFieldException, InvalidInputParameterException, HostDBUnknownErrorException, DatabaseConflictException {
		if (auditData.getAuditReason() == null) {
			auditData.setAuditReason("");
		}

		// The lock uses the same lower-cased name as addAlias, so an add and a delete of one name
		// never interleave within this JVM.
		String aliasName = new String(receivedAliasName.toLowerCase());
		String nameLockOnMappedHostName = HostLock.getLockName(aliasName);
		// Acquire a lock here for exclusive access on this particular mapped host name
		synchronized (nameLockOnMappedHostName.intern()) {
			Logger.log("Delete hostMapping:: " + aliasName + " for hostid :: " + hostId + " reason:: "
					+ auditData.getAuditReason());

			EMMHostRecord existingHost = hostService.getHostByHostid(hostId);
			if (existingHost == null) {
				Logger.error("Host does not exist : " + hostId);
				throw new UUIDDoesNotExistServiceException(hostId);
			}

			// A host's own name cannot be removed from its mappings (error 8718). The comparison
			// ignores case.
			if (aliasName.equalsIgnoreCase(existingHost.getHostName())) {
				Logger.error("Cannot delete this mapping::" + aliasName
						+ " as it matches with the host name : " + existingHost.getHostName());
				throw new InvalidInputParameterException(8718);
			}

			EMMHostAlias existingHostAlias = hostAliasRepository.findByHostKeyAndMappedHostNameIgnoreCase(existingHost.getHostKey(), aliasName);
			if (existingHostAlias == null) {
				Logger.error("HostMapping does not exist : " + aliasName);
				throw new HostNameDoesNotExistServiceException(aliasName);
			}

			hostAliasRepository.delete(existingHostAlias);

			Logger.log("Hostmapping:: " + aliasName + "associated with host Id:: " + hostId + " deleted successfully.");

			{
				auditData.setClientName(existingHost.getHostName());
				auditDetailsList.add(new AuditDataDetails(existingHostAlias, null, auditData));
				// This runs after the delete, so the lookup below sees only the copies that
				// remain.
				updateHostMappingsWithSameMappedHostName(aliasName, auditDetailsList);
				
			}
			
		}
	}
	
	
	/**
	 * Starts from the assumption that there is a list of records for this host name in the database and then checks for different scenarios
	 * where properties of records need to be changed and marked accordingly after deleting the HostMap.
	 * @param aliasName the alias name which is being removed
	 * @param auditDetailsList list to which audit is to be added
	 * @throws DatabaseConflictException
	 * @throws HostDBUnknownErrorException
	 */
	@Override
	public void updateHostMappingsWithSameMappedHostName(String aliasName,List<AuditDataDetails> auditDetailsList) throws DatabaseConflictException, HostDBUnknownErrorException {

		Logger.log("Entered updateHostMappingsWithSameMappedHostName with alias name:" + aliasName);
		Iterable<EMMHostRecord> hostInfo = hostService.findByAliasName(aliasName.toLowerCase());
		List<EMMHostAlias> sameHostMappingRecordList = new ArrayList<EMMHostAlias>();
		HashMap<Long, EMMHostRecord> hm = new HashMap<Long,EMMHostRecord>();
		
		// Only a null result counts as "last entry". An empty result falls through, yields an
		// empty list, and changes nothing.
		if ( null == hostInfo ){
			//This is the last entry with the given mapped HostName, A successfully deleted message is logged and
			//ended returned from the method.
			Logger.log("Successfully deleted the last entry for the hostMapping [" + aliasName + "].");
			return;
		} else {
			//Find out the alias records matching mappedhostname and host Id.
			for(EMMHostRecord emmHostListElement : hostInfo){
				Iterable<EMMHostAlias> hostAliasInfo = emmHostListElement.getHostMappings();
				for(EMMHostAlias emmHostAliasListElement : hostAliasInfo){
					// This match is case-sensitive, unlike getAliasRecord. It relies on names
					// being stored in lower case and on aliasName already being lower-cased by the
					// caller.
					if( emmHostAliasListElement.getMappedHostName().equals(aliasName)){
						sameHostMappingRecordList.add(emmHostAliasListElement);
						hm.put(emmHostAliasListElement.getHostKey(), emmHostListElement);
						break;
					}
				}
			}

			Logger.log("Number of hostMappings with mappedHostName as [" + aliasName + "] is/are: [" + sameHostMappingRecordList.size() + "]");
			//If only one record exists and it is marked with isConflicting or isShared=TRUE then mark 
			//its conflicting and shared=FALSE.
			if(sameHostMappingRecordList.size() == 1){
				Logger.log("Only one entry exists for mappedHostName [" + aliasName + "]");

				EMMHostAlias myHostMapping = sameHostMappingRecordList.get(0);
				if( myHostMapping.getIsConflicting() || myHostMapping.getIsShared() ) {

					long hostKey = myHostMapping.getHostKey();
					EMMHostRecord host = hm.get(hostKey);
					Logger.log("Value of Host Id is :" + host.getUuid());
					EMMHostAlias auditOldAlias = new EMMHostAlias(myHostMapping);
					Logger.log("Updating flags isConflicting and isShared to FALSE for hostMapping [" 
							+ myHostMapping.getMappedHostName() + "].");

					myHostMapping.setIsConflicting(Constants.FALSE);
					myHostMapping.setIsShared(Constants.FALSE);
					save(myHostMapping);
					Logger.log("HostMapping [" + myHostMapping.getMappedHostName() + "] updated successfully");
					auditDetailsList.add(new AuditDataDetails(auditOldAlias, myHostMapping, new AuditHostInfo(host.getUuid(), host.getHostName())));
				}

			} else if (sameHostMappingRecordList.size() > 1) {
				//If multiple records with same alias name exist then just leave the record untouched if two
				//approved mappings are present
				Logger.log("more than one mappings are present for hostMapping [" + aliasName + "]");
				EMMHostAlias expectedEmmAlias = null;
				int mappingCount = 0;
				for ( EMMHostAlias probableEmmAlias : sameHostMappingRecordList ) 
				{
					if( probableEmmAlias.getIsApproved() )
					{
						expectedEmmAlias = probableEmmAlias;
						mappingCount++;
					}
					//for quitting purpose if more than one approved mapping exists
					if( mappingCount == 2 )
					{
						Logger.log("For mappedHostName [" + aliasName
								+ "] more than one entry exists with isApproved " + "flag set to TRUE. hence no action is required.");
						break;
					}
				}
				//If only one approved mapping exists then unset isShared from the approved mapping.
				//Log a relevant message in each case if needed.
				if( mappingCount == 1 && (null != expectedEmmAlias) && expectedEmmAlias.getIsShared() ) 
				{
					long hostKey = expectedEmmAlias.getHostKey();
					EMMHostRecord host = hm.get(hostKey);
					Logger.log("Value of Host Id is :" + host.getUuid());
					EMMHostAlias auditOldAlias = new EMMHostAlias(expectedEmmAlias);
					Logger.log("Updating flag isShared to FALSE for hostMapping [" + expectedEmmAlias.getMappedHostName() + "].");
					expectedEmmAlias.setIsShared(Constants.FALSE);
					save(expectedEmmAlias);
					auditDetailsList.add(new AuditDataDetails(auditOldAlias, expectedEmmAlias, new AuditHostInfo(host.getUuid(), host.getHostName())));
					Logger.log("HostMapping [" + expectedEmmAlias.getMappedHostName() + "] updated successfully");
				}
			}
		}
	}


	/**
	 * This method saves the EMMHostAlias in DB.
	 * 
	 * @param emmHostAlias input data.
	 * @throws DatabaseConflictException 
	 * @throws HostDBUnknownErrorException 
	 */
	public void save(EMMHostAlias emmHostAlias) throws DatabaseConflictException, HostDBUnknownErrorException
	{
		// Every write goes through here. The name is lower-cased, constraint violations become
		// DatabaseConflictException, and other unexpected errors become
		// HostDBUnknownErrorException.
		try {
			//Mapping names are stored in lower case
			emmHostAlias.setMappedHostName(emmHostAlias.getMappedHostName().toLowerCase());
			hostAliasRepository.save(emmHostAlias);
		} catch (DataIntegrityViolationException e) {
			Logger.error("constraint violation exception occurred in database." + e.toString());
			throw new DatabaseConflictException();
		} catch (CannotCreateTransactionException e) {
			//Data base exception occurred, rethrowing with more detail
			throw new CannotCreateTransactionException("Database exception occurred, check database connectivity."+e.getMessage());
		} catch (TransactionTimedOutException e) {
			//Data base exception occurred, rethrowing with more detail
			throw new TransactionTimedOutException("Database exception occurred, time out."+e.getMessage());
		} catch (Exception e) {
			Logger.error(e.toString());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}
	}
	/**
	 * This method is used to validate the EMMHostAlias data
	 * @param emmHostAlias
	 * @throws InvalidInputParameterException
	 */
	public void validateEmmAliasData(EMMHostAlias emmHostAlias) throws InvalidInputParameterException
	{
		// A null or empty name gives error 8716. A name longer than 1024 characters gives error
		// 8722.
		if( (null == emmHostAlias.getMappedHostName() ) || (emmHostAlias.getMappedHostName().isEmpty()) )
		{
			LOGGER.debug(LOG_PREFIX + "The mapping cannot be added, because it is empty.");
			throw new InvalidInputParameterException(8716);
		}
		if (emmHostAlias.getMappedHostName().length() > 1024) {
			throw new InvalidInputParameterException(8722);
		}
	}

	@Override
	public List<AliasDetails> getHostAliasByHostId(String uuid, Boolean isApproved) throws HostDBUnknownErrorException {
		Logger.log("get  aliases for hostID : " + uuid);
		List<EMMHostAlias> aliasItr;
		List<AliasDetails> aliasDetailsSet = new ArrayList<AliasDetails>();
		try {
			// no approval filter when isApproved is null
			if (isApproved == null) {
				Logger.log("Find by uuid: " + uuid);
				aliasItr = hostAliasRepository.findByUuid(uuid);
			} else {
				// Boolean.compare(b, false) maps true to 1 and false to 0, which is the int form
				// the repository query expects.
				int isapprovedQueryValue = Boolean.compare(isApproved, false);
				Logger.log("Find by hostId: " + uuid + " and IsApproved: " + isapprovedQueryValue);
				aliasItr = hostAliasRepository.findByHostIdandIsApproved(uuid, isapprovedQueryValue);
			}

		} catch (Exception e) {
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}
		if (aliasItr != null && !aliasItr.isEmpty())
		{
			Logger.log("Details found for UUID : " + uuid);
			for (EMMHostAlias emmHostalias : aliasItr) {
				AliasDetails hostAlias = new AliasDetails(emmHostalias);
				aliasDetailsSet.add(hostAlias);
			}
		}
		else
		{
			Logger.log("no details found for UUID : " + uuid);
		}

		return aliasDetailsSet;
	}

	/**
	 * Builds one WHERE clause and reuses it across the host, alias and server native queries. The
	 * parameters must therefore be bound in exactly the order the clauses were appended: name,
	 * approved, conflicting, two origin values, shared.
	 */
	@Override
	public List<EMMHostRecord> getHostAliasListUsingParams(AliasDetails aliasDetails, Boolean listing) {
		int intIsApproved = 0, intIsConflict = 0, intIsShared = 0, intIsAddedManually = 0;
		// The int values are bound only when the matching filter is non-null. The
		// null-defaults-to-1 case is therefore never used in a query.
		if ((null == aliasDetails.getIsApproved()) || (aliasDetails.getIsApproved()) ){
			intIsApproved = 1;
		}
		if ((null == aliasDetails.getIsConflicting()) || (aliasDetails.getIsConflicting()) ){
			intIsConflict = 1;
		}
		if ((null == aliasDetails.getIsShared()) || (aliasDetails.getIsShared()) ){
			intIsShared = 1;
		}
		if ((null == aliasDetails.getIsAddedManually()) || (aliasDetails.getIsAddedManually()) ){
			intIsAddedManually = 1;
		}
		String alias = (null != aliasDetails.getMappedHostName())? aliasDetails.getMappedHostName().toLowerCase(): aliasDetails.getMappedHostName();
		StringBuilder strWhereClause = new StringBuilder(" where ");
		boolean firstCondition = true;
		//preparing the where clause.
		if( null != alias ) {
			strWhereClause.append("  emmalias.AliasName = ?");
			firstCondition = false;
		}
		if( null != aliasDetails.getIsApproved() ) {
			if (!firstCondition) {
				strWhereClause.append(" and ");
			}
			strWhereClause.append("  emmalias.IsApproved = ?");
			firstCondition = false;
		}
		if( null != aliasDetails.getIsConflicting() ) {
			if (!firstCondition) {
				strWhereClause.append(" and ");
			}
			strWhereClause.append("  emmalias.IsConflicting = ?");
			firstCondition = false;
		}
		if( null != aliasDetails.getIsAddedManually() ) {
			// Manual origin means USER_ADDED or ADD_HOST. A false filter excludes both values.
			// Either form consumes two positional parameters.
			if( intIsAddedManually == 1) {
				if (!firstCondition) {
					strWhereClause.append(" and ");
				}
				strWhereClause.append(" ( ");
				strWhereClause.append("  emmalias.Origin = ?");
				strWhereClause.append(" or ");
				strWhereClause.append("  emmalias.Origin = ?");
				strWhereClause.append(" ) ");
			} else {
				if (!firstCondition) {
					strWhereClause.append(" and ");
				}
				strWhereClause.append(" ( ");
				strWhereClause.append("  emmalias.Origin != ?");
				strWhereClause.append(" and ");
				strWhereClause.append("  emmalias.Origin != ?");
				strWhereClause.append(" ) ");
			}
			firstCondition = false;
		}
		if( null != aliasDetails.getIsShared() ) {
			if (!firstCondition) {
				strWhereClause.append(" and ");
			}
			strWhereClause.append("  emmalias.IsShared = ?");
			firstCondition = false;
		}
		// With no filters, the clause becomes a blank so the subquery has no WHERE.
		if( firstCondition ) {// where clause not added
			strWhereClause = new StringBuilder(" ");
		}
		//building native query for emmhost
		StringBuilder strQueryEmmHost = new StringBuilder("SELECT emmhost.* FROM EMM_MAIN.EMM_Host AS emmhost INNER JOIN " +
		"(SELECT Distinct emmalias.HostKey FROM EMM_MAIN.EMM_Host_Alias AS emmalias  ");	
		strQueryEmmHost.append(strWhereClause);
		strQueryEmmHost.append(") AS alias ON emmhost.HostKey=alias.HostKey ORDER BY  emmhost.HostKey");
		Logger.log("getHostAliasListUsingParams : Formed native query for EmmHost = " + strQueryEmmHost.toString());
		//create the native query with proper entity mapping. Will return EMMHostRecord 
		Query queryEmmHost = entityManager.createNativeQuery(strQueryEmmHost.toString(), EMMHostRecord.class);

		//building native query for emm host alias
		StringBuilder strQueryEmmHostAlias = new StringBuilder("SELECT emmalias.* FROM EMM_MAIN.EMM_Host_Alias AS emmalias  ");	
		strQueryEmmHostAlias.append(strWhereClause);
		strQueryEmmHostAlias.append(" ORDER BY  emmalias.HostKey");
		Logger.log("getHostAliasListUsingParams : Formed native query for EmmHostAlias = " + strQueryEmmHostAlias.toString());
		//create the native query with proper entity mapping. Will return EMMHostAlias
		Query queryEmmHostAlias = entityManager.createNativeQuery(strQueryEmmHostAlias.toString(), EMMHostAlias.class);

		//building native query for emm host server
		Query queryEmmServer = null;
		Query queryNbcaCert = null;
		Query queryExternalCert = null;
		//if the host listing is needed,these fields will be required, so build the queries for them too
		if (listing) {
			StringBuilder strQueryEmmHostServer = new StringBuilder("SELECT emmserver.* FROM EMM_MAIN.EMM_Host_Server AS emmserver INNER JOIN " +
			"(SELECT Distinct emmalias.HostKey FROM EMM_MAIN.EMM_Host_Alias AS emmalias  ");	
			strQueryEmmHostServer.append(strWhereClause);
			strQueryEmmHostServer.append(") AS alias ON emmserver.HostKey=alias.HostKey ORDER BY  emmserver.HostKey,emmserver.CreatedDateTime");
			Logger.log("getHostAliasListUsingParams : Formed native query for EmmHostServer = " + strQueryEmmHostServer.toString());
			//create the native query with proper entity mapping. Will return EMMHostServer
			queryEmmServer = entityManager.createNativeQuery(strQueryEmmHostServer.toString(), EMMHostServer.class);

			//building query for DISTINCT HostUUID from CERT_Details
			StringBuilder strQueryCertDetails = new StringBuilder("SELECT DISTINCT cert.HostUUID from AUTH_MAIN.CERT_Details cert");
			queryNbcaCert = entityManager.createNativeQuery(strQueryCertDetails.toString());

			//building query for HostID and SubjectName from TPCA_Cert_Details
			StringBuilder strQueryECADetails = new StringBuilder("SELECT tpca.HostID, tpca.SubjectName from AUTH_MAIN.TPCA_CERT_Details tpca");
			queryExternalCert = entityManager.createNativeQuery(strQueryECADetails.toString());
		}
		
		// The cert queries take no parameters, so only the three queries built from the clause are
		// bound.
		int paramNum = 1;
		//making a positional parameter list so that it can be used again
		if( null != alias ) {
			queryEmmHost.setParameter(paramNum, alias);
			queryEmmHostAlias.setParameter(paramNum, alias);
			if( queryEmmServer != null ) queryEmmServer.setParameter(paramNum, alias);
			paramNum++;
		}
		if( null != aliasDetails.getIsApproved() ) {
			queryEmmHost.setParameter(paramNum, intIsApproved);
			queryEmmHostAlias.setParameter(paramNum, intIsApproved);
			if( queryEmmServer != null ) queryEmmServer.setParameter(paramNum, intIsApproved);
			paramNum++;

		}
		if( null != aliasDetails.getIsConflicting() ) {
			queryEmmHost.setParameter(paramNum, intIsConflict);
			queryEmmHostAlias.setParameter(paramNum, intIsConflict);
			if( queryEmmServer != null ) queryEmmServer.setParameter(paramNum, intIsConflict);
			paramNum++;
		}
		if( null != aliasDetails.getIsAddedManually() ) {
			queryEmmHost.setParameter(paramNum, HostMappingOriginator.USER_ADDED.getvalue());
			queryEmmHostAlias.setParameter(paramNum, HostMappingOriginator.USER_ADDED.getvalue());
			if( queryEmmServer != null ) queryEmmServer.setParameter(paramNum, HostMappingOriginator.USER_ADDED.getvalue());
			paramNum++;
			queryEmmHost.setParameter(paramNum, HostMappingOriginator.ADD_HOST.getvalue());
			queryEmmHostAlias.setParameter(paramNum, HostMappingOriginator.ADD_HOST.getvalue());
			if( queryEmmServer != null ) queryEmmServer.setParameter(paramNum, HostMappingOriginator.ADD_HOST.getvalue());
			paramNum++;
		}
		// This is the last parameter, so paramNum is not advanced.
		if( null != aliasDetails.getIsShared() ) {
			queryEmmHost.setParameter(paramNum, intIsShared);
			queryEmmHostAlias.setParameter(paramNum, intIsShared);
			if( queryEmmServer != null ) queryEmmServer.setParameter(paramNum, intIsShared);
		}
		//execute the queries
		List<EMMHostRecord> hosts = (queryEmmHost!=null)?(List<EMMHostRecord>)queryEmmHost.getResultList(): new ArrayList<EMMHostRecord>();
		List<EMMHostAlias> hostAliases = (queryEmmHostAlias!=null)? (List<EMMHostAlias>)queryEmmHostAlias.getResultList(): new ArrayList<EMMHostAlias>();
		List<EMMHostServer> servers = (queryEmmServer!=null)?(List<EMMHostServer>)queryEmmServer.getResultList(): new ArrayList<EMMHostServer>();
		List<String> nbcaCerts = (queryNbcaCert!=null)? (List<String>)queryNbcaCert.getResultList(): new ArrayList<String>();
		List<Object[]> externalCertList = (queryExternalCert!=null)? (List<Object[]>)queryExternalCert.getResultList(): new ArrayList<Object[]>(); 

		//Since hostServer and alias list is required in host structure. methods returns hosts only
		return prepareResponse(hosts,hostAliases,servers,nbcaCerts,externalCertList, listing);
	}

	@Override
	public List<EMMHostRecord> getAllHosts() {
		//building the query for emm host
		StringBuilder strQueryEmmHost = new StringBuilder("SELECT emmhost.* FROM EMM_MAIN.EMM_Host AS emmhost ORDER BY  emmhost.HostKey");
		Query queryEmmHost = entityManager.createNativeQuery(strQueryEmmHost.toString(), EMMHostRecord.class);

		//building the query for emm host alias
		StringBuilder strQueryEmmHostAlias = new StringBuilder("SELECT emmalias.* FROM EMM_MAIN.EMM_Host_Alias AS emmalias ORDER BY emmalias.HostKey,emmalias.CreatedDateTime");
		Query queryEmmHostAlias = entityManager.createNativeQuery(strQueryEmmHostAlias.toString(), EMMHostAlias.class);

		//building the query for emm host server
		StringBuilder strQueryEmmHostServer = new StringBuilder("SELECT emmserver.* FROM EMM_MAIN.EMM_Host_Server AS emmserver ORDER BY emmserver.HostKey,emmserver.CreatedDateTime");
		Query queryEmmServer = entityManager.createNativeQuery(strQueryEmmHostServer.toString(), EMMHostServer.class);

		//building query for DISTINCT HostUUID from CERT_Details
		StringBuilder strQueryCertDetails = new StringBuilder("SELECT DISTINCT cert.HostUUID from AUTH_MAIN.CERT_Details cert");
		Query queryNbcaCert = entityManager.createNativeQuery(strQueryCertDetails.toString());

		//building query for HostID and SubjectName from TPCA_Cert_Details
		StringBuilder strQueryEcaDetails = new StringBuilder("SELECT tpca.HostID, tpca.SubjectName from AUTH_MAIN.TPCA_CERT_Details tpca");
		Query queryExternalCert = entityManager.createNativeQuery(strQueryEcaDetails.toString());

		List<EMMHostRecord> hosts = (queryEmmHost!=null)?(List<EMMHostRecord>)queryEmmHost.getResultList(): new ArrayList<EMMHostRecord>();
		List<EMMHostAlias> hostAliases = (queryEmmHostAlias!=null)? (List<EMMHostAlias>)queryEmmHostAlias.getResultList(): new ArrayList<EMMHostAlias>();
		List<EMMHostServer> servers = (queryEmmServer!=null)?(List<EMMHostServer>)queryEmmServer.getResultList(): new ArrayList<EMMHostServer>();
		List<String> nbcaCerts = (queryNbcaCert!=null)? (List<String>)queryNbcaCert.getResultList(): new ArrayList<String>();
		List<Object[]> externalCertList = (queryExternalCert!=null)? (List<Object[]>)queryExternalCert.getResultList(): new ArrayList<Object[]>(); 

		//Since hostServer and alias list is required in host structure. methods returns hosts only
		return prepareResponse(hosts,hostAliases,servers,nbcaCerts,externalCertList, true);
	}

	@Override
	public List<EMMHost> getAllHostsFilteredByParams(String whereClause, List<Object> queryParams) {
		//building the query for emm host
		StringBuilder strQueryEmmHost = new StringBuilder("SELECT emmhost.* FROM EMM_MAIN.EMM_Host AS emmhost WHERE ");
		strQueryEmmHost.append(whereClause);
		Query queryEmmHost = entityManager.createNativeQuery(strQueryEmmHost.toString(), EMMHost.class);
		// Parameters are bound positionally from 1 and converted with toString, so whereClause
		// must contain one ? per element, in list order.
		for(int queryParamsIterator = 0; queryParamsIterator < queryParams.size(); queryParamsIterator++)
			queryEmmHost.setParameter(queryParamsIterator+1, queryParams.get(queryParamsIterator).toString());
		
		List<EMMHost> hosts = (queryEmmHost!=null)?(List<EMMHost>)queryEmmHost.getResultList(): new ArrayList<EMMHost>();
		
		return hosts;
	}

	/**
	 * Assigns the proper aliases and servers with corresponding host grouped by host key
	 * and returns the combined list.
	 * @param hosts
	 * @param hostAliases
	 * @param servers
	 * @param nbcaCerts
	 * @param externalCertList
	 * @param listing : if true then other field external certificate subject and nbcacert are also assigned value
	 * @return proper list of EMMHostRecord with aliases and servers
	 */
	private List<EMMHostRecord> prepareResponse(List<EMMHostRecord> hosts, List<EMMHostAlias> hostAliases, List<EMMHostServer> servers, List<String> nbcaCerts, 
			List<Object[]> externalCertList, Boolean listing){

		Integer positionAlias = 0;
		Integer positionServer = 0;
		Set<String> mediaServers = new HashSet<String>();
		if (servers != null) {
			for (EMMHostServer server : servers) {
				mediaServers.add(server.getServerName());
			}
		}
		//creating map so reduce the search time of external subject name corresponding to hostid.
		Map <String,String> externalCertMap = new HashMap<String,String>();
		for(Object[] tpca: externalCertList)
		{
			// Each row holds a host id and a subject name. When a host id repeats, the later row
			// wins.
			externalCertMap.put((String)tpca[0], (String)tpca[1]);
		}
		for(EMMHostRecord host: hosts){
			Long hostKey = host.getHostKey();
			LinkedHashSet<EMMHostAlias> hostAliasesPerHost = new LinkedHashSet<EMMHostAlias>();
			ArrayList<EMMHostServer> hostServerPerhost =new ArrayList<EMMHostServer>();
			
			// for alias data binding
			//as the list is ordered by hostkey and created date time
			//it will be fast. We don't need to search complete list again and again.
			for ( int i= positionAlias; i < hostAliases.size(); i++) {
				if( hostKey.equals( hostAliases.get(i).getHostKey()) )
				{
					hostAliasesPerHost.add(hostAliases.get(i));
				}
				// The cursor does not advance past the first larger key, so the next host starts
				// at that row.
				if( hostAliases.get(i).getHostKey().compareTo(hostKey) > 0 ) //escape if next key is not same as given key
					break;
				positionAlias++;
			}
			host.setHostMappings(hostAliasesPerHost);
			
			//for server data binding
			//as the list is ordered by hostkey and created date time
			//it will be fast. We don't need to search complete list again and again.
			if (servers != null ) {
				for ( int i= positionServer; i < servers.size(); i++) {
					if( hostKey.equals( servers.get(i).getHostKey()) ) {
						hostServerPerhost.add(servers.get(i));						
					}
					if( servers.get(i).getHostKey().compareTo(hostKey) > 0 ) //escape if next key is not same as given key
						break;
					positionServer++;
				}
				host.setServers(hostServerPerhost);
			}
			
			//if listing flag is true, then only add externalCName and nbcaCert values. since for host use these
			//values are not used.
			if (listing) {
				String subjectName = externalCertMap.get(host.getUuid());
				host.setExternalCertificateSubject( (subjectName==null)? "": subjectName);
				host.setNbcaCert(nbcaCerts.contains(host.getUuid()));
				host.setNbuReleaseVersion(NbuReleaseVersionComparator.getCurrentVersionInMajorMinorAndBitFormat(host.getNbuVersion()));
				
				// Primary is decided first: the host's name equals its master server name,
				// ignoring case. Otherwise it is a media server if its name appears among the
				// server rows of this call. Anything else is a client.
				if(host.getMasterServer().equalsIgnoreCase(host.getHostName())) {
					host.setNbuHostType(NbuHostTypeEnum.PRIMARY_SERVER);
				} else if(mediaServers.contains(host.getHostName())) {
					host.setNbuHostType(NbuHostTypeEnum.MEDIA_SERVER);
				} else {
					host.setNbuHostType(NbuHostTypeEnum.CLIENT);
				}
			}
		}
		return hosts;
	}
	
	@Override
	@Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
	public synchronized HostRecordResponse getHostAliasList(AliasDetails aliasDetails) throws HostDBUnknownErrorException
	{
		HostRecordResponse hostRecordResponse = new HostRecordResponse();
		List<EmmHostResponse> hostRecord;
		try {
			List<EMMHostRecord> tempHostRecord;
			//if the filters are empty get all hosts. Logical speed up.
			if (null == aliasDetails.getMappedHostName() && null == aliasDetails.getIsApproved()
					&& null == aliasDetails.getIsConflicting() && null == aliasDetails.getIsShared() 
					&& null == aliasDetails.getIsAddedManually()) {
				tempHostRecord = getAllHosts();
			} else {
				tempHostRecord = getHostAliasListUsingParams(aliasDetails, true);
			}
			hostRecord = EmmHostResponse.emmHostRecordToHostResponseList(tempHostRecord);
		} catch (CannotCreateTransactionException e) {
			//Data base exception occurred, rethrowing with more detail
			throw new CannotCreateTransactionException("Database exception occurred, check database connectivity."+e.getMessage());
		} catch (TransactionTimedOutException e) {
			//Data base exception occurred, rethrowing with more detail
			throw new TransactionTimedOutException("Database exception occurred, time out."+e.getMessage());
		} catch (Exception e) {
			Logger.error("AliasServiceImpl, Unknown exception occurred." + e.toString());
			throw new HostDBUnknownErrorException(e.getMessage() , e);
		}
		hostRecordResponse.setHosts(hostRecord);

		return hostRecordResponse;
	}
	
	@Override
	@Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
	public List<AliasDetails> getHostAliasListBasedOnParam(String prefixName) throws HostDBUnknownErrorException {
		List<AliasDetails> aliasDetailsList = new ArrayList<AliasDetails>();
		try {
			LOGGER.info("Fetching the mappings with same prefix.");
			// The prefix match ignores case. Any failure other than a transaction or timeout error
			// is wrapped as HostDBUnknownErrorException.
			List<EMMHostAlias> hostAliasList = hostAliasRepository.findByMappedHostNameStartingWithIgnoreCase(prefixName);
			for (EMMHostAlias alias : hostAliasList) {
				AliasDetails aliasDetails = new AliasDetails(alias);
				aliasDetailsList.add(aliasDetails);
			}
		} catch (CannotCreateTransactionException e) {
			//Data base exception occurred, rethrowing with more detail
			throw new CannotCreateTransactionException("Database exception occurred, check database connectivity."+e.getMessage());
		} catch (TransactionTimedOutException e) {
			//Data base exception occurred, rethrowing with more detail
			throw new TransactionTimedOutException("Database exception occurred, time out."+e.getMessage());
		} catch (Exception e) {
			Logger.error("AliasServiceImpl, Unknown exception occurred." + e.toString());
			throw new HostDBUnknownErrorException(e.getMessage() , e);
		}
		return aliasDetailsList;
	}
	@Override
	public List<EMMHostServer> getAllHostServer() {
		//building the query for emm host server
		StringBuilder strQueryEmmHostServer = new StringBuilder("SELECT emmserver.* FROM EMM_MAIN.EMM_Host_Server AS emmserver ORDER BY emmserver.HostKey,emmserver.CreatedDateTime");
		Query queryEmmServer = entityManager.createNativeQuery(strQueryEmmHostServer.toString(), EMMHostServer.class);
		List<EMMHostServer> servers = (queryEmmServer!=null)?(List<EMMHostServer>)queryEmmServer.getResultList(): new ArrayList<EMMHostServer>();
		return servers;
	}

}
