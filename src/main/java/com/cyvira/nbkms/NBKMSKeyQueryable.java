/*
 * Looks up key records, key groups and key-associated data (KAD) through a remote KMS queryable
 * facet, which is fetched lazily through NBKMSUtil and replaced when the remote object is reported
 * gone. Each single-query method follows the same path: make sure the facet exists, call it under
 * the shared read lock, and treat a zero or null answer as record-not-found. OBJECT_NOT_EXIST
 * flags the connection for reset, and the facet is swapped under the write lock before the next
 * attempt. TRANSIENT simply retries, and other system or service errors end the query. The
 * kmsGetKeyDetails overloads chain these queries, turning group names into tags and group ids into
 * names.
 */
package com.cyvira.nbkms;

import Symantec.NetBackup.DL.KMSFacetsV1.KMSQueryableFacet;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecordHolder;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecordSeqHolder;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyRecordHolder;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyRecordSeqHolder;
import Symantec.NetBackup.TL.Framework.ServiceException;
import Symantec.NetBackup.TL.Framework.octetSeqHolder;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbkms.exception.NBKMSRecordNotFoundException;
import com.cyvira.nbkms.exception.NBKMSServerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

public class NBKMSKeyQueryable {

	private static final String LOG_PREFIX = NBKMSKeyQueryable.class.getName() + " ";
	private static final ILogger LOGGER = LoggerFactory.getLogger(NBKMSKeyQueryable.class);
	
	/**
	 * Total number of attempts per query, not extra retries: the counter starts here and the query
	 * fails when it reaches zero after the third failed attempt.
	 */
	private static final int MAX_RETYRCOUNT = 3;
	private static final String OBJECT_NOT_EXIST_EXCEPTION_LOG_MSG = "OBJECT_NOT_EXIST error occured. retrying: ";
	private static final String TRANSIENT_EXCEPTION_LOG_MS = "TRANSIENT exception , retrying. ";
	
	private static final String EXIT_STATEMENT = "Exiting.";
	private static final String ENTER_STATEMENT = "Entering.";
	private static final String MAX_RETRY_STATEMENT = "Max 3 Retries completed. Throwing NBKMSServerException Exception with Error code :";
    
	/**
	 * Shared by every query method; stays null until the first query and is replaced only inside
	 * setResetNBKMSConnection while the write lock is held.
	 */
	private KMSQueryableFacet kmsQueryableFacet = null;
	private NBKMSUtil nbkmsUtil;
	
	/**
	 * Set by a query that caught OBJECT_NOT_EXIST and cleared once a fresh facet is fetched, so a
	 * reset request with this flag already false is skipped.
	 */
	private boolean bresetNBKMSConnection = false;
	/**
	 * Queries hold the read lock while they use the facet, so many can run at once; swapping the
	 * facet takes the write lock and waits until no query is using the old one.
	 */
	private ReadWriteLock kmqueryablelock = new ReentrantReadWriteLock();

	//Default constructor.
	public NBKMSKeyQueryable() {
		nbkmsUtil = new NBKMSUtil();		
	}

	/**
	 * Creates the facet (bReset false) or replaces it (bReset true), rechecking under the write
	 * lock so that only one of several competing threads does the work. When two threads both hit
	 * OBJECT_NOT_EXIST, the first to get the lock resets and clears the flag, and the second then
	 * finds the flag false and returns. A SystemException while fetching becomes
	 * NBKMSServerException.
	 */
	protected void setResetNBKMSConnection(boolean bReset) throws NBKMSServerException
	{
		final String who = "setResetNBKMSConnection() - ";
		LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);

		try {
			// Taken inside the try so the finally block always releases it, including when the
			// fetch throws.
			kmqueryablelock.writeLock().lock();
			
			// A reset request with the flag already cleared means another thread replaced the
			// facet after this caller's failure, so fetching again is not needed.
			if( bReset && !bresetNBKMSConnection )
			{
				LOGGER.debug(LOG_PREFIX + who + "In to reset the NBKMS connection. But connection is already reset.");
			}
			else if( !bReset && null != kmsQueryableFacet )
			{
				// An initialize request that finds a facet already present means another thread
				// created it after this caller's unlocked null check.
				LOGGER.debug(LOG_PREFIX + who + "In to initialize the NBKMS connection. But NBKMS connection is already initialized.");
			}
			else
			{
				if( bReset )
				{
					LOGGER.debug(LOG_PREFIX + who + "In to reset the NBKMS connection.");
					// The stale reference is dropped first, so a failed fetch below leaves the
					// field null and the next query tries to initialize again.
					kmsQueryableFacet = null;
				}
				
				LOGGER.debug(LOG_PREFIX + who + "kmsQueryableFacet is null, kmsqueryablefacet getting initialized");
				
				// The manager is reset before the facet is fetched, so the new facet comes from a
				// fresh manager rather than the one whose remote object disappeared.
				nbkmsUtil.resetKMSMgr();
				kmsQueryableFacet = nbkmsUtil.getKMSQueryableFacet();
				
				// Cleared only after a successful fetch; if the fetch throws, the flag stays set
				// and a later reset request will try again.
				bresetNBKMSConnection = false;
			}
		} catch (SystemException e) {
			LOGGER.error(LOG_PREFIX + who + "Failed to get KMS services info. " + "getKMSQueryableFacet() failed, Exception: ." , e);
			// Any failure to obtain the facet surfaces to callers as this server exception, which
			// every public query method propagates unchanged.
			throw new NBKMSServerException(1288, new LocalizableMessage("security.error.kms.GetKMSDetailsFailed"), "Failed to get KMS services info.");
		}
		finally {
			kmqueryablelock.writeLock().unlock();
		}

		LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
	}
	
	//Get key records by KAD
	public KeyRecordSeqHolder kmsGetKeysByKad(byte[] keyKad) throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Fills a sequence holder with every key record carrying the given KAD; the facet's
		// numeric status is the only success signal, and zero means nothing matched.
		final String who = "kmsGetKeysByKad() - ";
		int errorcode = 1260;
		String additionalmsg = "Failed to get key records by kad.";
		boolean bcallResetConnection = false;
		
		// Worked trace: 3 → first failure leaves 2 → second leaves 1 → third leaves 0 and throws,
		// so the facet is called at most three times.
		int iRetryCount = MAX_RETYRCOUNT;
		
		KeyRecordSeqHolder keyRecs = new KeyRecordSeqHolder();

		LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
		
		// Unlocked fast check; setResetNBKMSConnection repeats it under the write lock, so a race
		// here only costs a skipped call.
		if( null == kmsQueryableFacet )
		{
			setResetNBKMSConnection(false);
		}
		
		long lRetVal = 0L;
		// The loop is left only through break on success or a throw; the while condition does not
		// end it.
		do {
			try {
				// The read lock is held only for one facet call and released in finally, so a
				// reset can take the write lock between attempts.
				kmqueryablelock.readLock().lock();
				// The facet writes its results into keyRecs; the method returns that same holder.
				lRetVal = kmsQueryableFacet.getKeyRecordsByKad(keyKad, keyRecs);
				if(lRetVal == 0L ) {
					errorcode = 1260;
					LOGGER.error(LOG_PREFIX + who + "getKeyRecordsByKad failed. " + additionalmsg);
					throw new NBKMSRecordNotFoundException(errorcode);			
				}
				
				LOGGER.debug(LOG_PREFIX + who + "Returned KadStatusOperations : " + lRetVal );
				break;
			} 
			catch (OBJECT_NOT_EXIST e) {
				// The remote object is gone, so the facet must be replaced; the error code stays
				// 25 in case this turns out to be the last attempt.
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + OBJECT_NOT_EXIST_EXCEPTION_LOG_MSG + e.getLocalizedMessage());
				bcallResetConnection = true;
				// Setting the shared flag lets setResetNBKMSConnection(true) act; without it the
				// reset would be skipped as already done.
				bresetNBKMSConnection = true;
			} 
			catch (TRANSIENT e) {
				// A transient failure retries with the same facet, without a reset.
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + TRANSIENT_EXCEPTION_LOG_MS);
			} 
			catch (SystemException | ServiceException e) {
				// Any other remote error is not retried and ends the query as record-not-found.
				errorcode = 1260;
				LOGGER.error(LOG_PREFIX + who + "ServiceException : getKeyRecordsByKad() failed. " + additionalmsg, e);
				throw new NBKMSRecordNotFoundException(errorcode);
			}
			finally {
				kmqueryablelock.readLock().unlock();
			}		
		
			// Only the OBJECT_NOT_EXIST and TRANSIENT paths reach here, and both set code 25, so
			// running out of attempts always reports 25.
			iRetryCount--; 
			if( 0 == iRetryCount )
			{
				LOGGER.error(LOG_PREFIX + who + MAX_RETRY_STATEMENT + errorcode);
				throw new NBKMSServerException(errorcode);				
			}
			
			// Done after the read lock is released, because the write lock in the reset cannot be
			// taken while this thread still holds a read lock. The flag stays true for later
			// attempts, but a repeat call is skipped unless another OBJECT_NOT_EXIST set the
			// shared flag again.
			if( bcallResetConnection )
			{
				setResetNBKMSConnection(true);
			}
		} while (0 != iRetryCount);
		
		LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);

		return keyRecs;
	}
	
	// Get key and KAD
	public NBKMSKeyDetails kmsGetKeyAndKad(String queryKey, int kadLen, NBKMSKeyQueryTypeEnum querytype) throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Fetches a key record and its KAD of length kadLen, then adds the group name. queryKey is
		// a key tag, or a group name when querytype asks for the group's active key.
		final String who = "kmsGetKeyAndKad() - ";
		int errorcode = 1260;
		LocalizableMessage locmsg = new LocalizableMessage("security.error.kms.KeyRecordNotFound");
		String additionalmsg = "Failed to get key record and KAD by tag.";
		int iRetryCount = MAX_RETYRCOUNT;
		
		LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
		if( null == kmsQueryableFacet )
		{
			setResetNBKMSConnection(false);
		}

		KeyRecordHolder keyRecord = new KeyRecordHolder();
		octetSeqHolder keyKad = new octetSeqHolder();
		NBKMSKeyDetails keyDetails = new NBKMSKeyDetails();
		
		long lRetVal = 0L;
		boolean bcallResetConnection = false;
	
		String keyTag = queryKey;
		// For a group name, the active key's tag is found first; that lookup runs its own retry
		// loop and resolves the name to a group tag.
		if( querytype == NBKMSKeyQueryTypeEnum.QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME )
		{
			KeyRecord keyRec = kmsGetActiveKeyRecordInGroup(queryKey,  querytype);
			keyTag = keyRec.tag;			
		}		
		
		do {
			try {
				kmqueryablelock.readLock().lock();
				// The facet fills both holders; a zero status means no key matched the tag.
				lRetVal = kmsQueryableFacet.getKeyAndKad(keyTag, kadLen, keyRecord, keyKad);
				if(lRetVal == 0L ) {
					errorcode = 1260;
					LOGGER.error(LOG_PREFIX + who + "getKeyAndKad() failed. Failed to get key record and kad by tag.");
					throw new NBKMSRecordNotFoundException(errorcode, locmsg, additionalmsg);
				}
					
				LOGGER.debug(LOG_PREFIX + who + "Returned KadStatusOperations : " + lRetVal );
				break;
			} 
			catch (OBJECT_NOT_EXIST e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + OBJECT_NOT_EXIST_EXCEPTION_LOG_MSG + e.getLocalizedMessage());
				bcallResetConnection = true;
				bresetNBKMSConnection = true;
			} 
			catch (TRANSIENT e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + TRANSIENT_EXCEPTION_LOG_MS);
			} 
			catch (SystemException | ServiceException e) {
				errorcode = 1260;
				LOGGER.error(LOG_PREFIX + who + "ServiceException : getKeyAndKad() failed. " + additionalmsg, e);
				throw new NBKMSRecordNotFoundException(errorcode);
			}
			finally {
				kmqueryablelock.readLock().unlock();
			}
				
			iRetryCount--; 
			if( 0 == iRetryCount )
			{
				LOGGER.error(LOG_PREFIX + who + MAX_RETRY_STATEMENT + errorcode);
				throw new NBKMSServerException(errorcode);				
			}
			
			if( bcallResetConnection )
			{
				setResetNBKMSConnection(true);
			}
		} while (0 != iRetryCount);

		// Reached only after a successful call, so both holders have been filled by the facet.
		keyDetails.setKeyRecord(keyRecord.value);
		keyDetails.setKeyKAD(keyKad.value);
		// In the by-tag case the group name is unknown, so it is fetched by the record's keyGroup.
		// Any type other than the by-name type makes kmsGetKeyGroupRecord look the group up by id.
		if( querytype != NBKMSKeyQueryTypeEnum.QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME )
		{
			KeyGroupRecordHolder kgr = kmsGetKeyGroupRecord(keyRecord.value.keyGroup, NBKMSKeyQueryTypeEnum.QUERY_GROUP_LIST_BY_GROUP_ID);
			keyDetails.setKeyGrpName(kgr.value.name);
		}
		else {
			// In the group-name case the caller's input already is the group name, which saves a
			// remote lookup.
			keyDetails.setKeyGrpName(queryKey);
		}
		
		LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
		
		return keyDetails;
	}
	
	// Get Key Group record
	public KeyGroupRecordHolder kmsGetKeyGroupRecord(String queryKey, NBKMSKeyQueryTypeEnum qyuerytype)throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Returns the group record by name only for QUERY_GROUP_RECORD_BY_GROUP_NAME; every other
		// query type treats queryKey as a group tag or id. A null answer means not found.
		final String who = "kmsGetKeyGroupRecord() - ";
		int errorcode = 1229;
		LocalizableMessage locmsg = new LocalizableMessage("security.error.kms.KeyGroupNotFound");
		String additionalmsg = "Failed to get KMS key group record with given name.";
		int iRetryCount = MAX_RETYRCOUNT;
		boolean bcallResetConnection = false;
		
		LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
		
		if( null == kmsQueryableFacet )
		{
			setResetNBKMSConnection(false);
		}

		KeyGroupRecordHolder kgr = new KeyGroupRecordHolder();
		
		do {
			try {
				kmqueryablelock.readLock().lock();
				
				// The by-name lookup is chosen only for this exact type, so passing
				// QUERY_GROUP_LIST_BY_GROUP_ID or any other value selects the id lookup.
				if( NBKMSKeyQueryTypeEnum.QUERY_GROUP_RECORD_BY_GROUP_NAME == qyuerytype )
				{
					kgr.value = kmsQueryableFacet.getKeyGroupRecordByName(queryKey);
				}
				else {
					kgr.value = kmsQueryableFacet.getKeyGroupRecord(queryKey);
				}
				

				// A null value, unlike a thrown error, is not retried and is reported as
				// group-not-found.
				if( kgr.value == null ) {
					errorcode = 1229;
					LOGGER.error(LOG_PREFIX + who + "getKeyGroupRecord failed. Record not found.");
					throw new NBKMSRecordNotFoundException(errorcode, locmsg, additionalmsg);								
				}
				
				break;
			} 
			catch (OBJECT_NOT_EXIST e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + OBJECT_NOT_EXIST_EXCEPTION_LOG_MSG + e.getLocalizedMessage());
				bcallResetConnection = true;
				bresetNBKMSConnection = true;
			} 
			catch (TRANSIENT e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + TRANSIENT_EXCEPTION_LOG_MS);
			} 
			catch (SystemException | ServiceException e) {
				errorcode = 1229;
				LOGGER.error(LOG_PREFIX + who + "ServiceException : getKeyGroupRecordByName() failed. " + additionalmsg, e);
				throw new NBKMSRecordNotFoundException(errorcode);
			}
			finally {
				kmqueryablelock.readLock().unlock();
			}

			iRetryCount--; 
			if( 0 == iRetryCount )
			{
				LOGGER.error(LOG_PREFIX + who + MAX_RETRY_STATEMENT + errorcode);
				throw new NBKMSServerException(errorcode);				
			}
			
			if( bcallResetConnection )
			{
				setResetNBKMSConnection(true);
			}
		} while (0 != iRetryCount);		
		LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
		
		return kgr;	
	}	

	// Get all key group records
	public KeyGroupRecordSeqHolder kmsGetAllKeyGroups() throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Fetches every key group in one remote call, with the same retry and reset handling; a
		// null sequence means failure, not an empty list.
		final String who = "kmsGetAllKeyGroups() - ";
		int errorcode = 1229;
		LocalizableMessage locmsg = new LocalizableMessage("security.error.kms.KeyGroupNotFound");
		String additionalmsg = "Failed to get KMS key all group records.";
		int iRetryCount = MAX_RETYRCOUNT;
		
		LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
		
		if( null == kmsQueryableFacet )
		{
			setResetNBKMSConnection(false);
		}

		KeyGroupRecordSeqHolder keyGroupSeq = new KeyGroupRecordSeqHolder();		
		boolean bcallResetConnection = false;
		do {
			try {
				kmqueryablelock.readLock().lock();
				
				keyGroupSeq.value = kmsQueryableFacet.getAllKeyGroupRecords();
				// An empty but non-null sequence passes this check and is returned, so callers may
				// receive zero groups.
				if( keyGroupSeq.value == null ) {
					errorcode = 1229;
					LOGGER.error(LOG_PREFIX + who + "getAllKeyGroupRecords failed.");
					throw new NBKMSRecordNotFoundException(errorcode, locmsg, additionalmsg);								
				}
				
				break;
			} 
			catch (OBJECT_NOT_EXIST e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + OBJECT_NOT_EXIST_EXCEPTION_LOG_MSG + e.getLocalizedMessage());
				bcallResetConnection = true;
				bresetNBKMSConnection = true;
			} 
			catch (TRANSIENT e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + TRANSIENT_EXCEPTION_LOG_MS);
			} 
			catch (SystemException | ServiceException e) {
				errorcode = 1229;
				LOGGER.error(LOG_PREFIX + who + "ServiceException : getAllKeyGroupRecords() failed. " + additionalmsg, e);
				throw new NBKMSRecordNotFoundException(errorcode);
			}
			finally {
				kmqueryablelock.readLock().unlock();
			}
		
			iRetryCount--; 
			if( 0 == iRetryCount )
			{
				LOGGER.error(LOG_PREFIX + who + MAX_RETRY_STATEMENT + errorcode);
				throw new NBKMSServerException(errorcode);				
			}
			
			if( bcallResetConnection )
			{
				setResetNBKMSConnection(true);
			}
		} while (0 != iRetryCount);
		LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);

		return keyGroupSeq;
		
	}

	//Get key record by group name and key name
	public KeyRecord kmsGetKeyRecordByName(String groupName, String keyName) throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Two lookups happen in order: the group is found by name, then the key by that group's
		// tag and the key name. Either one can throw record-not-found.
		final String who = "kmsGetKeyRecordByName() - ";
		int errorcode = 1260;
		LocalizableMessage locmsg = new LocalizableMessage("security.error.kms.KeyRecordNotFound");
		String additionalmsg = "Failed to get KMS key record from a given group with given name.";
		int iRetryCount = MAX_RETYRCOUNT;
		
		LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
		
		if( null == kmsQueryableFacet )
		{
			setResetNBKMSConnection(false);
		}

		// This nested query resolves the name to the tag that the facet's key lookup needs; it has
		// its own three attempts, so a flaky connection can take up to six calls in total.
		KeyGroupRecordHolder kgr = kmsGetKeyGroupRecord(groupName, NBKMSKeyQueryTypeEnum.QUERY_GROUP_RECORD_BY_GROUP_NAME);

		KeyRecord keyRecord = new KeyRecord();

		boolean bcallResetConnection = false;
		
		do {
			try {
				kmqueryablelock.readLock().lock();
				
				// On success the placeholder record created above is discarded and replaced by the
				// facet's answer.
				keyRecord = kmsQueryableFacet.getKeyRecordByName(kgr.value.tag, keyName);
				if( keyRecord == null ) {
					errorcode = 1260;
					LOGGER.error(LOG_PREFIX + who + "getKeyRecordByName failed. Record not found.");
					throw new NBKMSRecordNotFoundException(errorcode, locmsg, additionalmsg);							
				}
				
				break;
			} 
			catch (OBJECT_NOT_EXIST e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + OBJECT_NOT_EXIST_EXCEPTION_LOG_MSG + e.getLocalizedMessage());
				bcallResetConnection = true;
				bresetNBKMSConnection = true;
			} 
			catch (TRANSIENT e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who +  TRANSIENT_EXCEPTION_LOG_MS);
			} 
			catch (SystemException | ServiceException e) {
				errorcode = 1260;
				LOGGER.error(LOG_PREFIX + who + "ServiceException : getKeyRecordByName() failed. " + additionalmsg, e);
				throw new NBKMSRecordNotFoundException(errorcode);
			}
			finally {
				kmqueryablelock.readLock().unlock();
			}		
		
			iRetryCount--; 
			if( 0 == iRetryCount )
			{
				LOGGER.error(LOG_PREFIX + who + MAX_RETRY_STATEMENT + errorcode);
				throw new NBKMSServerException(errorcode);				
			}
			
			if( bcallResetConnection )
			{
				setResetNBKMSConnection(true);
			}
		} while (0 != iRetryCount);
		
		LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
		
		return keyRecord;
	}

	//Get all key records in a group
	public KeyRecordSeqHolder kmsGetAllKeyRecordsInGroup( String queryKey, NBKMSKeyQueryTypeEnum querytype )throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Lists the key records of one group; queryKey is a group name for
		// QUERY_KEY_LIST_BY_GROUP_NAME and a group tag for any other type.
		final String who = "kmsGetAllKeyRecordsInGroup() - ";
		int errorcode = 1260;
		LocalizableMessage locmsg = new LocalizableMessage("security.error.kms.KeyRecordNotFound");
		String additionalmsg = "Failed to get KMS key record from a given group.";
		int iRetryCount = MAX_RETYRCOUNT;
	
		if( null == kmsQueryableFacet )
		{
			setResetNBKMSConnection(false);
		}

		KeyRecordSeqHolder keyRecords = new KeyRecordSeqHolder();
	    boolean bcallResetConnection = false;
	    
		String grpTag = queryKey;
		// A name is first turned into a tag through kmsGetKeyGroupRecord, which throws if the
		// group does not exist.
		if( NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST_BY_GROUP_NAME == querytype )
		{
			KeyGroupRecordHolder kgr = kmsGetKeyGroupRecord(queryKey, NBKMSKeyQueryTypeEnum.QUERY_GROUP_RECORD_BY_GROUP_NAME);
			grpTag = kgr.value.tag;			
		}
		
		do {
			try {
				kmqueryablelock.readLock().lock();
				
				keyRecords.value = kmsQueryableFacet.getAllKeyRecordsInGroup(grpTag);
				if( keyRecords.value == null ) {
					errorcode = 1260;
					LOGGER.error(LOG_PREFIX + who + "getAllKeyRecordsInGroup failed. Record not found.");
					throw new NBKMSRecordNotFoundException(errorcode, locmsg, additionalmsg);								
				}
				break;
			} 
			catch (OBJECT_NOT_EXIST e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + OBJECT_NOT_EXIST_EXCEPTION_LOG_MSG + e.getLocalizedMessage());
				bcallResetConnection = true;
				bresetNBKMSConnection = true;
			} 
			catch (TRANSIENT e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + TRANSIENT_EXCEPTION_LOG_MS);
			} 
			catch (SystemException | ServiceException e) {
				errorcode = 1260;
				LOGGER.error(LOG_PREFIX + who + "ServiceException : getAllKeyRecordsInGroup() failed. " + additionalmsg, e);
				throw new NBKMSRecordNotFoundException(errorcode);
			}
			finally {
				kmqueryablelock.readLock().unlock();
			}
		
			iRetryCount--; 
			if( 0 == iRetryCount )
			{
				LOGGER.error(LOG_PREFIX + who + MAX_RETRY_STATEMENT + errorcode);
				throw new NBKMSServerException(errorcode);				
			}
			
			if( bcallResetConnection )
			{
				setResetNBKMSConnection(true);
			}
		} while (0 != iRetryCount);
		return keyRecords;
	}

	//Get active key record in a group
	public KeyRecord kmsGetActiveKeyRecordInGroup(String queryKey, NBKMSKeyQueryTypeEnum querytype) throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Returns the group's active key record. queryKey is a group name only for
		// QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME and a group tag otherwise; a null answer means no
		// active key.
		final String who = "kmsGetActiveKeyRecordInGroup() - ";
		int errorcode = 1227;
		LocalizableMessage locmsg = new LocalizableMessage("security.error.kms.ActiveKeyNotFound");
		String additionalmsg = "Failed to get NBKMS active key record in a group.";
		int iRetryCount = MAX_RETYRCOUNT;
		boolean bcallResetConnection = false;
	
		LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
		
		if( null == kmsQueryableFacet )
		{
			setResetNBKMSConnection(false);
		}

		KeyRecord keyRecord= new KeyRecord();
		
		String grpTag = queryKey;
		// The same query type as in kmsGetKeyAndKad, so that method can pass its caller's group
		// name straight through.
		if( querytype == NBKMSKeyQueryTypeEnum.QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME )
		{
			KeyGroupRecordHolder kgr = kmsGetKeyGroupRecord(queryKey, NBKMSKeyQueryTypeEnum.QUERY_GROUP_RECORD_BY_GROUP_NAME);
			grpTag = kgr.value.tag;			
		}		
		do {
			try {
				kmqueryablelock.readLock().lock();
				
				keyRecord = kmsQueryableFacet.getActiveKeyRecord(grpTag);
				
				if( keyRecord == null ) {
					errorcode = 1227;
					LOGGER.error(LOG_PREFIX + who + "getActiveKeyRecord failed.");
					throw new NBKMSRecordNotFoundException(errorcode, locmsg, additionalmsg);								
				}
				
				break;
			} 
			catch (OBJECT_NOT_EXIST e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + OBJECT_NOT_EXIST_EXCEPTION_LOG_MSG + e.getLocalizedMessage());
				bcallResetConnection = true;
				bresetNBKMSConnection = true;
			} 
			catch (TRANSIENT e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + TRANSIENT_EXCEPTION_LOG_MS);
			} 
			catch (SystemException | ServiceException e) {
				errorcode = 1227;
				LOGGER.error(LOG_PREFIX + who + "ServiceException : getActiveKeyRecord() failed. " + additionalmsg, e);
				throw new NBKMSRecordNotFoundException(errorcode);
			}
			finally {
				kmqueryablelock.readLock().unlock();
			}		
			
			iRetryCount--; 
			if( 0 == iRetryCount )
			{
				LOGGER.error(LOG_PREFIX + who + MAX_RETRY_STATEMENT + errorcode);
				throw new NBKMSServerException(errorcode);				
			}
			
			if( bcallResetConnection )
			{
				setResetNBKMSConnection(true);
			}
		} while (0 != iRetryCount);
		LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
		
		return keyRecord;
	}

	//Get key record by tag
	public KeyRecord kmsGetKeyRecord( String keyTag ) throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Fetches one key record by its tag, with the shared retry and reset handling; a null
		// answer is reported as not found.
		final String who = "kmsGetKeyRecord() - ";
		int errorcode = 1260;
		LocalizableMessage locmsg = new LocalizableMessage("security.error.kms.KeyRecordNotFound");
		String additionalmsg = " Failed to get NBKMS active key record in a group.";
		int iRetryCount = MAX_RETYRCOUNT;
		boolean bcallResetConnection = false;
	
		LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);
		
		if( null == kmsQueryableFacet )
		{
			setResetNBKMSConnection(false);
		}

		KeyRecord keyRecord = new KeyRecord();
		do {
			try {
				kmqueryablelock.readLock().lock();
				
				// On success the placeholder record created above is discarded and replaced by the
				// facet's answer.
				keyRecord = kmsQueryableFacet.getKeyRecord(keyTag);
				
				if( keyRecord == null ) {
					errorcode = 1260;
					LOGGER.error(LOG_PREFIX + who + " getKeyRecord failed.");
					throw new NBKMSRecordNotFoundException(errorcode, locmsg, additionalmsg);								
				}
				
				break;
			} 
			catch (OBJECT_NOT_EXIST e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + OBJECT_NOT_EXIST_EXCEPTION_LOG_MSG + e.getLocalizedMessage());
				bcallResetConnection = true;
				bresetNBKMSConnection = true;
			} 
			catch (TRANSIENT e) {
				errorcode = 25;
				LOGGER.error(LOG_PREFIX + who + TRANSIENT_EXCEPTION_LOG_MS);
			} 
			catch (SystemException | ServiceException e) {
				errorcode = 1260;
				LOGGER.error(LOG_PREFIX + who + " ServiceException : getKeyRecord() failed. " + additionalmsg, e);
				throw new NBKMSRecordNotFoundException(errorcode);
			}
			finally {
				kmqueryablelock.readLock().unlock();
			}		
			
			iRetryCount--; 
			if( 0 == iRetryCount )
			{
				LOGGER.error(LOG_PREFIX + who + MAX_RETRY_STATEMENT + errorcode);
				throw new NBKMSServerException(errorcode);				
			}
			
			if( bcallResetConnection )
			{
				setResetNBKMSConnection(true);
			}
		} while (0 != iRetryCount);
		LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
		
		return keyRecord;
	}

	// Get NBKMS key details
	public List<NBKMSKeyDetails> kmsGetKeyDetails(String queryKey, int kadLen, NBKMSKeyQueryTypeEnum querytype) throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Wraps kmsGetKeyAndKad in a list that holds at most one entry; the query type decides
		// whether queryKey is a group name or a key id.
		final String who = "kmsGetKeyDetails() - ";
		
		LOGGER.debug(LOG_PREFIX + who + "querytype : " + querytype);
		List<NBKMSKeyDetails> keyList = new ArrayList<NBKMSKeyDetails>();

		// Any other query type returns an empty list without contacting the KMS.
		if( NBKMSKeyQueryTypeEnum.QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME != querytype &&
			NBKMSKeyQueryTypeEnum.QUERY_A_KEY_AND_KAD_BY_KEY_ID != querytype )
		{
			LOGGER.debug(LOG_PREFIX + who + "Invalid querytype.");
			return keyList;
		}
		
		NBKMSKeyDetails keyRec = null;
		// Failures propagate as exceptions rather than as an empty list.
		keyRec = kmsGetKeyAndKad(queryKey, kadLen, querytype);
		
		if( null != keyRec )
		{
			keyList.add(keyRec);
		}
		
		return keyList;		
	}

	//Get NBKMS key details for a KAD
	public List<NBKMSKeyDetails> kmsGetKeyDetails(byte[] queryKey) throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// For every key record matching the KAD, builds details holding the record, the queried
		// KAD and the name of the record's group.
		final String who = "kmsGetKeyDetails() - ";

		LOGGER.debug(LOG_PREFIX + who + "Getting key with KAD : " + Arrays.toString(queryKey));

		// Example: if three records match, there is one KAD query followed by three group lookups,
		// one for each record.
		KeyRecordSeqHolder keyRecs = kmsGetKeysByKad(queryKey);
		List<NBKMSKeyDetails> keyList = new ArrayList<NBKMSKeyDetails>();

        // The loop assumes the facet filled a non-null array; an empty array gives an empty list.
        for(int iLoop = 0; iLoop < keyRecs.value.length ; iLoop++ )
        {
        	NBKMSKeyDetails keyDetail = new NBKMSKeyDetails();
        	keyDetail.setKeyRecord(keyRecs.value[iLoop]);
        	// The caller's KAD is stored as given, since every returned record matched it.
        	keyDetail.setKeyKAD(queryKey);
        	KeyGroupRecordHolder kgr = kmsGetKeyGroupRecord(keyRecs.value[iLoop].keyGroup, NBKMSKeyQueryTypeEnum.QUERY_GROUP_LIST_BY_GROUP_ID);
        	keyDetail.setKeyGrpName(kgr.value.name);
        	keyList.add(keyDetail);
        }
		return keyList;
	}

	//Get NBKMS key details for a group/Key
	public List<NBKMSKeyDetails> kmsGetKeyDetails(String queryKey, NBKMSKeyQueryTypeEnum querytype) throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Builds details without KADs. QUERY_KEY_LIST_BY_GROUP_NAME lists all keys of the named
		// group, QUERY_KEY_LIST_BY_KEY_ID gives the one key with that tag plus its group name, and
		// any other type returns an empty list.
		final String who = "kmsGetKeyDetails() - ";
		
		List<NBKMSKeyDetails> keyList = new ArrayList<NBKMSKeyDetails>();
		LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT);

        if( NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST_BY_GROUP_NAME == querytype )
        {
        	LOGGER.debug(LOG_PREFIX + who + "Getting keys from group : "+ queryKey);
            KeyRecordSeqHolder keyRecSeqHolder = kmsGetAllKeyRecordsInGroup(queryKey, NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST_BY_GROUP_NAME);
            for(int iLoop = 0; iLoop < keyRecSeqHolder.value.length ; iLoop++ )
            {
            	NBKMSKeyDetails keyDetail = new NBKMSKeyDetails();
            	// Each entry takes the group name from the caller's input, so no group lookup is
            	// done for each key.
            	keyDetail.setKeyGrpName(queryKey);
            	keyDetail.setKeyRecord(keyRecSeqHolder.value[iLoop]);

            	keyList.add(keyDetail);
            }
        }
        else if( NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST_BY_KEY_ID == querytype ) 
        {
        	// queryKey is used as the key tag here, and the group name is then looked up by the
        	// record's keyGroup.
        	LOGGER.debug(LOG_PREFIX + who + "Getting keys with ID : "+ queryKey);
        	
        	KeyRecord keyRec1 = kmsGetKeyRecord(queryKey);
        	
        	KeyGroupRecordHolder keyGrpRec = kmsGetKeyGroupRecord(keyRec1.keyGroup, NBKMSKeyQueryTypeEnum.QUERY_GROUP_LIST_BY_GROUP_ID);
        	
        	NBKMSKeyDetails keyDetail = new NBKMSKeyDetails();
        	keyDetail.setKeyRecord(keyRec1);
        	keyDetail.setKeyGrpName(keyGrpRec.value.name);

        	keyList.add(keyDetail);
        }
        
        LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
        return keyList;
	}

	//Get NBKMS details for all group/keys
	public List<NBKMSKeyDetails> kmsGetKeyDetails() throws NBKMSRecordNotFoundException, NBKMSServerException 
	{
		// Walks every group and lists its keys, pairing each record with its group's name and
		// leaving the KAD unset.
		final String who = "kmsGetKeyDetails() - ";

        LOGGER.debug(LOG_PREFIX + who + ENTER_STATEMENT + " Getting keys from all groups : ");
        List<NBKMSKeyDetails> keyList = new ArrayList<NBKMSKeyDetails>();
        
        // Example: two groups holding three keys and zero keys give three entries after three
        // remote queries, one for the groups and one for each group.
        KeyGroupRecordSeqHolder keygrpseqHolder = kmsGetAllKeyGroups();
        for(int iLoop = 0; iLoop < keygrpseqHolder.value.length ; iLoop++ )
        {
        	LOGGER.debug(LOG_PREFIX + who + "KeyGroupName is:"+ keygrpseqHolder.value[iLoop].name);
            // Passing the group tag with the by-tag type skips the name-to-tag lookup; a failure
            // in any group throws and discards the entries already collected.
            KeyRecordSeqHolder keyRecSeqinternal = kmsGetAllKeyRecordsInGroup(keygrpseqHolder.value[iLoop].tag, NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST_BY_GROUP_TAG);
            for(int iInternal = 0; iInternal < keyRecSeqinternal.value.length ; iInternal++ )
            {
                NBKMSKeyDetails keyDetail = new NBKMSKeyDetails();
                keyDetail.setKeyGrpName(keygrpseqHolder.value[iLoop].name);
                keyDetail.setKeyRecord(keyRecSeqinternal.value[iInternal]);
                
                keyList.add(keyDetail);
                LOGGER.debug(LOG_PREFIX + who + "key name is :" + keyDetail.getKeyRecord().name);
            }
        }

		LOGGER.debug(LOG_PREFIX + who + EXIT_STATEMENT);
        return keyList;
	}
}
