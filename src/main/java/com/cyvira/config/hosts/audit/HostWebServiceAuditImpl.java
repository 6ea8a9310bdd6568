/*
 * Builds audit records for host-database events (failed authorizations, host and alias creates,
 * updates and deletes, dropped or failed connections) and hands them to an audit portal. The
 * portal is created lazily by initializeAuditPortal, which every send path calls first, and it is
 * then kept in a field shared by all calls on this bean. The caller's user identity comes from
 * getUserIdentity, which either splits a three-part originator string or looks the originator up
 * as a host id. Single records go through auditHostDBRecord or audit. Multi-alias changes go out
 * as one parent record plus linked child records through auditMultiple. Once inside their try
 * blocks, connection, audit and any other failures are logged rather than rethrown.
 */
package com.cyvira.config.hosts.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.structure.WAuditRecordSequence;
import com.cyvira.config.hosts.beans.AuditDataDetails;
import com.cyvira.config.hosts.beans.AuditHostInfo;
import com.cyvira.config.hosts.beans.HostCommentDTO;
import com.cyvira.config.hosts.beans.HostMappingOriginator;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.NBConnectionException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of Audit interface 
 */
@Service
public class HostWebServiceAuditImpl implements IHostWebServiceAudit
{
	/**
	 * Resolves a host id to its host record, both for the identity fallback in getUserIdentity and
	 * for the host name in auditHostupdatefailure.
	 */
	@Autowired
	private IHostsService hostsService;
	
    private static final ILogger LOGGER = LoggerFactory.getLogger(IHostWebServiceAudit.class);
    
    /**
     * Placed as the middle placeholder between a host id or uuid and a host name in message 1329
     * and 1334 records.
     */
    private static final String APPENDABLE = "@";

    /**
     * Stays null until initializeAuditPortal first succeeds; from then on it is reused by every
     * send and by every enabled check.
     */
    private NbHostWebSvcAuditPortal auditPortal;
    
    /**
     * Creates the portal if needed, then asks it whether auditing is on; every caller in this
     * class passes true for useCache.
     */
    boolean isAuditingEnabled(boolean useCache) throws AuditConnectException, NBConnectionException {
    	initializeAuditPortal();        
        return auditPortal.isAuditingEnabled(useCache);
    }
    
    /**
     * Any NBConnectionException from portal creation, or any audit failure, reaches the caller,
     * and each public method here catches and logs it.
     */
    void audit(WAuditRecord war)
			throws AuditConnectException, AuditFailedException, NBConnectionException {
		initializeAuditPortal();
		this.auditPortal.audit(war);
	}

	/**
	 * Sends a parent record and its linked children in one call, so the batch methods build every
	 * record before calling this.
	 */
	void auditMultiple(WAuditRecordSequence wars)
			throws AuditConnectException, AuditFailedException, NBConnectionException {
		initializeAuditPortal();
		this.auditPortal.auditMultiple(wars);
	}
    
    /**
     * Synchronized so only one thread assigns the field at a time. If getInstance throws, the
     * field stays null and the next call tries again.
     */
    private synchronized void initializeAuditPortal() throws NBConnectionException {
        if(auditPortal == null) {
            auditPortal = NbHostWebSvcAuditPortal.getInstance();
        }
    }
    
    @Override
    public void auditHostDBAuthorizationFailureGetByName(String originatorID, String hostName) {
    	// Each authorization-failure helper builds its placeholders in a fixed order, here host
    	// name then originator, and passes no reason and securityEvent false, so nothing is
    	// written while auditing is disabled.
    	AuditUserIdentity userIdentity = getUserIdentity(originatorID);
    	List<String> placeHolders = new ArrayList<String>();
    	placeHolders.add(hostName);
    	placeHolders.add(originatorID);

    	auditHostDBRecord(1304,userIdentity,placeHolders,null, false);
    }
    
    @Override
    public void auditHostDBAuthorizationFailureGetByUUID(String originatorID, String uuid) {
    	AuditUserIdentity userIdentity = getUserIdentity(originatorID);
    	List<String> placeHolders = new ArrayList<String>();
    	placeHolders.add(uuid);
    	placeHolders.add(originatorID);

    	auditHostDBRecord(1303,userIdentity,placeHolders,null, false);
    }
    
    @Override
    public void auditHostDBAuthorizationFailureGetAll(String originatorID) {
    	AuditUserIdentity userIdentity = getUserIdentity(originatorID);
    	List<String> placeHolders = new ArrayList<String>();
    	placeHolders.add(originatorID);

    	// Takes only the originator as a placeholder because no single host is targeted.
    	auditHostDBRecord(1305,userIdentity,placeHolders,null, false);
    }
    
    @Override
    public void auditHostDBAuthorizationFailureUpdateByCert(String originatorID, String uuid) {
    	AuditUserIdentity userIdentity = getUserIdentity(originatorID);
    	List<String> placeHolders = new ArrayList<String>();
    	placeHolders.add(uuid);
    	placeHolders.add(originatorID);

    	auditHostDBRecord(1302,userIdentity,placeHolders,null, false);
    }
    
    @Override
    public void auditHostupdateSuccessful(String originatorId,EMMHostRecord existingHost, HostCommentDTO commentDetails) {
    	// The identity is resolved before the try block, so an exception from getUserIdentity
    	// reaches the caller instead of being logged.
    	AuditUserIdentity userIdentity =getUserIdentity(originatorId);
    	try 
        {
            if(isAuditingEnabled(true)) {
                WAuditRecord war  = new WAuditRecord();
                war.setMessageId(1329);

                if(userIdentity != null) {
                    war.initUserIdentity(userIdentity.getUserName(),
                            userIdentity.getDomainName(),
                            userIdentity.getDomainType());
                }
                // Placeholders go in the order uuid, "@", host name, the same shape
                // auditHostupdateSuccess uses with message 1329.
                war.addPlaceholder(existingHost.getUuid());
                war.addPlaceholder(APPENDABLE);
                war.addPlaceholder(existingHost.getHostName());
                // Records the stored comment as the old value and the DTO's comment as the new
                // one, and does so even when the two are equal.
                war.nvtUpdateString("__UMI__1330", existingHost.getComment(), commentDetails.getComment());
                audit(war);
            } 
            else {
                LOGGER.debug("Audit is disabled, unable to audit HostDB operation.");
            }
        }
        catch (NBConnectionException e) 
        {
            LOGGER.error("Failed to connect to nbaudit service : ",e);
        }
        catch (AuditFailedException e) 
        {
            LOGGER.error("Auditing of HostDB operation failed : ",e);
        }
        catch (Throwable e) 
        {
            // Catching Throwable also logs runtime errors, such as a NullPointerException from a
            // null existingHost, so a failed audit does not break the caller's update.
            LOGGER.error("Auditing of HostDB operation failed due to unknown error : ",e);
        }
    }
    
    @Override
    public void auditResetHostSuccess(AuditHostInfo auditData, List<AuditDataDetails> auditDetailsList) {
    	// Sends one parent record (message 1306) that names the reset host, with one linked child
    	// update record for each entry in auditDetailsList.
    	AuditUserIdentity userIdentity =getUserIdentity(auditData.getOriginatorId());
    	try 
    	{
    		if(isAuditingEnabled(true)) 
    		{
    			WAuditRecordSequence wars = new WAuditRecordSequence();
    			 // The first record added to the sequence is the parent, and its id is read here
    			 // so each child can point back to it.
    			 WAuditRecord war  = wars.addAuditRecord();
    			 int parentRecordId = war.getRecordId();
                if(userIdentity != null) {
                    war.initUserIdentity(userIdentity.getUserName(),
                            userIdentity.getDomainName(),
                            userIdentity.getDomainType());
                }
                war.setMessageId(1306);
                if (auditData.getAuditReason() != null) {
                    war.setReason(auditData.getAuditReason());
                }
                war.addPlaceholder(auditData.getAuditHostInfo());
                // An empty list sends the parent alone. Each entry becomes a child record that
                // carries message 1309.
                for(int index = 0; index < auditDetailsList.size(); index++) {
                	WAuditRecord twar  = wars.addAuditRecord();
                	twar.setParentRecordId(parentRecordId);
                	AuditHostInfo auditInfo = auditDetailsList.get(index).getAuditRecord();
        			// This mutates the caller's AuditHostInfo objects: every child's reason is
        			// overwritten with the fixed text and its originator is replaced with the
        			// reset's originator.
        			auditInfo.setAuditReason("Automatic update to keep the system in a consistent state.");;
        			auditInfo.setOriginatorId(auditData.getOriginatorId());
        			auditDetailsList.get(index).setAuditRecord(auditInfo);
        			// The update helper dereferences both alias details, so each entry needs a
        			// non-null old and new alias; otherwise the Throwable catch logs the error and
        			// nothing is sent.
        			auditUpdateAliasAttributeUserRequest(auditDetailsList.get(index).getAuditRecord(),
        					auditDetailsList.get(index).getOldAliasDetail(),
        					auditDetailsList.get(index).getNewAliasDetails(),
                          1309,twar);
        			
        		}  
    			// The batch is sent only after every child is built, so an error while building
    			// any child means none of the records is sent.
    			auditMultiple(wars);            
    		} 
    		else 
    		{
    			LOGGER.debug("Audit is disabled, unable to audit HostDB operation.");
    		}
    	}
    	catch (NBConnectionException e) 
    	{
    		LOGGER.error("Failed to connect to nbaudit service : ",e);
    	}
    	catch (AuditFailedException e) 
    	{
    		LOGGER.error("Auditing of HostDB operation failed : ",e);
    	}
    	catch (Throwable e) 
    	{
    		LOGGER.error("Auditing of HostDB operation failed due to unknown error : ",e);
    	}
    }
    
    @Override
    public void auditHostDBAuthorizationFailureTelemetryPostByCert(String originatorID, String uuid) {
    	AuditUserIdentity userIdentity = getUserIdentity(originatorID);
    	List<String> placeHolders = new ArrayList<String>();
    	placeHolders.add(uuid);
    	placeHolders.add(originatorID);

    	auditHostDBRecord(1301,userIdentity,placeHolders,null, false);
    }
    
    /**
     * Fills a caller-supplied record rather than sending it. Each attribute value is written only
     * when it is non-null, and every value is written with the flag true.
     */
    private void auditAddAliasRequest(AuditHostInfo auditData, EMMHostAlias alias,
			int auditId, WAuditRecord war) {
    	LOGGER.debug("auditAddAliasRequest: Auditing for hostID [" + auditData.getAuditHostInfo() + "] hostname : " + alias.getMappedHostName());
        AuditUserIdentity userIdentity = getUserIdentity(auditData.getOriginatorId());
        war.setMessageId(auditId);
        
        if(userIdentity != null) {
            war.initUserIdentity(userIdentity.getUserName(),
                    userIdentity.getDomainName(),
                    userIdentity.getDomainType());
        }
        war.addPlaceholder(alias.getMappedHostName());
        war.addPlaceholder(auditData.getAuditHostInfo());
        if(auditData.getAuditReason() != null) 
        {
            war.setReason(auditData.getAuditReason());
        }
        if(null != alias.getIsApproved() ) {
        	war.nvtCreateString("__UMI__1317", alias.getIsApproved().toString(), true);
        }
        if(null != alias.getIsAddedManually()) {
        	war.nvtCreateString("__UMI__1318", alias.getIsAddedManually().toString(), true);
        }
        if(null != alias.getIsShared()) {
        	war.nvtCreateString("__UMI__1319", alias.getIsShared().toString(), true);
        }
        if(null != alias.getIsConflicting()) {
        	war.nvtCreateString("__UMI__1320", alias.getIsConflicting().toString(), true);
        }
        if(null != alias.getOrigin()) {
        	// The stored origin code is mapped through HostMappingOriginator.getEnumForValue, and
        	// the enum's text is what gets recorded.
        	war.nvtCreateString("__UMI__1331", (HostMappingOriginator.getEnumForValue(alias.getOrigin())).toString(), true);
        }
    }
    
    /**
     * Calls made from inside this class do not pass through the Spring proxy, so the read-only
     * transaction applies only when another bean calls this method. originatorID must be non-null
     * because Pattern.matcher throws on null.
     */
    @Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED)
    public AuditUserIdentity getUserIdentity(String originatorID)
    {
    	String userName = null;
    	String domainName = null;
    	String domainType = null;
    	EMMHostRecord emmHostRecord = null;
    	LOGGER.debug("getUserIdentity -> uuid : "+originatorID);
    	// The greedy groups split on the last two colons. For example, "a:b:c:d" gives domain
    	// "a:b", user "c" and type "d", while "x:y:z" gives domain "x", user "y" and type "z".
    	String userIdentityPattern = "(.*):(.*):(.*)";
    	Pattern regex = Pattern.compile(userIdentityPattern);
    	Matcher match = regex.matcher(originatorID);
    	if(match.find()){
    		domainName = match.group(1);
    		userName = match.group(2);
    		domainType = match.group(3);
    	}
    	else{
    		// A lookup error is logged and then treated like a missing record, so the identity
    		// still gets built.
    		try {
    			emmHostRecord = hostsService.getHostByHostid(originatorID);
    		} catch (HostDBUnknownErrorException e) {
    			LOGGER.error(e);
    			LOGGER.error("unknown error encountered when searching for : "+originatorID);
    		}
    		// In the fallback the originator string itself becomes the user name, and the host
    		// record only supplies the domain fields.
    		userName = originatorID;
    		if(emmHostRecord == null){
    			domainName = "";
    			domainType = "";
    		}else{
    			domainName = emmHostRecord.getHostName();
    			if(null == domainName || domainName.isEmpty())
					domainName = "";
    			String osType = emmHostRecord.getOsType();
    			if(null == osType || osType.isEmpty())
    				osType = "";
    			// Only an OS type equal to "windows" in any letter case maps to "WINDOWS". Every
    			// other value, including an empty one, maps to "unixpwd". Example: id "h1" with
    			// host name "srv1" and OS "Windows" gives ("h1", "srv1", "WINDOWS").
    			if("windows".equalsIgnoreCase(osType)){
    				domainType = "WINDOWS";
    			} else{
    				domainType = "unixpwd";
    			}
    		}
    	}
    	return new AuditUserIdentity(userName,domainName,domainType);
    }
    
    /**
     * This is the common path for single records with placeholders only: a message id, an optional
     * identity, placeholders added in list order, and an optional reason.
     */
    @Override
    public void auditHostDBRecord(int messageId, AuditUserIdentity userIdentity, List<String> placeHolders, String reason, boolean securityEvent)
    {
        try
        {
            // A security event skips the enabled check entirely, so it is sent even when auditing
            // is off. In that case the portal is first created inside audit().
            if(securityEvent || isAuditingEnabled(true)) {
                WAuditRecord war  = new WAuditRecord();
                war.setMessageId(messageId);

                if(userIdentity != null) {
                    war.initUserIdentity(userIdentity.getUserName(),
                            userIdentity.getDomainName(),
                            userIdentity.getDomainType());
                }
                // A null placeholder list adds nothing, and a null reason leaves the reason unset.
                if(placeHolders != null) {
                    for(String placeHolder : placeHolders) {
                        war.addPlaceholder(placeHolder);
                    }
                }
                if (reason != null) {
                    war.setReason(reason);
                }
                audit(war);            
            } else {
                LOGGER.debug("Audit is disabled, unable to audit HostDB operation.");
            }
        }
        catch (NBConnectionException e)
        {
            LOGGER.error("Failed to connect to nbaudit service : ",e);
        }
        catch (AuditFailedException e)
        {
            LOGGER.error("Auditing of HostDB operation failed : ",e);
        }
        catch (Throwable e)
        {
            LOGGER.error("Auditing of HostDB operation failed due to unknown error : ",e);
        }
    }
    
    @Override
	public void auditMultipleHostUpdate(List<AuditDataDetails> auditDetailsList) {
		
		try 
		{
			if(isAuditingEnabled(true)) 
			{
				WAuditRecordSequence wars = new WAuditRecordSequence();
				
				 WAuditRecord war  = wars.addAuditRecord();
				 /*
				  * Updating parentRecordId to link child audit records 
				  * to parent record.
				  */
				int parentRecordId = war.getRecordId();
				
				// The first entry decides the parent record. With no old alias it is an add record
				// (message 1307) built from the new alias; otherwise it is an update record
				// (message 1309). An empty list throws IndexOutOfBoundsException, which the
				// Throwable catch logs.
				if(null == auditDetailsList.get(0).getOldAliasDetail()) {
					auditAddAliasRequest(auditDetailsList.get(0).getAuditRecord(),
							auditDetailsList.get(0).getNewAliasDetails(),1307,war);
				} else {
					auditUpdateAliasAttributeUserRequest(auditDetailsList.get(0).getAuditRecord(),
							auditDetailsList.get(0).getOldAliasDetail(),
							auditDetailsList.get(0).getNewAliasDetails(),
                            1309,war);
				}
				// Add child records linked to the parent record
				for(int index = 1; index < auditDetailsList.size(); index++) {
					// Entries after the first become child update records linked to the parent's
					// id.
					WAuditRecord twar  = wars.addAuditRecord();
					twar.setParentRecordId(parentRecordId);
					AuditHostInfo auditInfo = auditDetailsList.get(index).getAuditRecord();
					// Children take the first entry's originator and a fixed reason. This writes
					// into the caller's objects.
					auditInfo.setOriginatorId(auditDetailsList.get(0).getAuditRecord().getOriginatorId());
					auditInfo.setAuditReason("Automatic update to keep the system in a consistent state.");;
					auditDetailsList.get(index).setAuditRecord(auditInfo);
					auditUpdateAliasAttributeUserRequest(auditDetailsList.get(index).getAuditRecord(),
							auditDetailsList.get(index).getOldAliasDetail(),
							auditDetailsList.get(index).getNewAliasDetails(),
                            1309,twar);
				}
				// All records, parent and children, are sent together in a single call.
				auditMultiple(wars);            
			} 
			else 
			{
				LOGGER.debug("Audit is disabled, unable to audit HostDB operation.");
			}
		}
		catch (NBConnectionException e) 
		{
			LOGGER.error("Failed to connect to nbaudit service : ",e);
		}
		catch (AuditFailedException e) 
		{
			LOGGER.error("Auditing of HostDB operation failed : ",e);
		}
		catch (Throwable e) 
		{
			LOGGER.error("Auditing of HostDB operation failed due to unknown error : ",e);
		}
	}
	
	/**
	 * Fills a caller-supplied record with identity, placeholders (new alias name, then host info)
	 * and reason. Old/new attribute pairs are added only for fields whose values differ.
	 */
	private void auditUpdateAliasAttributeUserRequest(AuditHostInfo auditData,
			EMMHostAlias oldHostAlias, EMMHostAlias newHostAlias, int auditId, WAuditRecord war) {
		LOGGER.debug("auditUpdateAliasAttributeUserRequest: Auditing for hostID [" + auditData.getAuditHostInfo() + "] hostname : " + oldHostAlias.getMappedHostName());
		AuditUserIdentity userIdentity = getUserIdentity(auditData.getOriginatorId());
		
		war.setMessageId(auditId);
		
		if (userIdentity != null) {
			war.initUserIdentity(userIdentity.getUserName(),
					userIdentity.getDomainName(), userIdentity.getDomainType());
		}
		war.addPlaceholder(newHostAlias.getMappedHostName());
		war.addPlaceholder(auditData.getAuditHostInfo());
		if (auditData.getAuditReason() != null) {
			war.setReason(auditData.getAuditReason());
		}
		// Attribute differences are recorded only when both aliases share a host key. Otherwise
		// the record carries just the identity, placeholders and reason. Each compareTo needs
		// non-null values on both sides.
		if (oldHostAlias.getHostKey().equals(newHostAlias.getHostKey())) {
			if (oldHostAlias.getIsApproved().compareTo(
					newHostAlias.getIsApproved()) != 0) {
				war.nvtUpdateString("__UMI__1321",
						oldHostAlias.getIsApproved().toString(), newHostAlias
								.getIsApproved().toString());
			}
			if (oldHostAlias.getIsAddedManually().compareTo(
					newHostAlias.getIsAddedManually()) != 0) {
				war.nvtUpdateString("__UMI__1322",
						oldHostAlias.getIsAddedManually().toString(), newHostAlias
								.getIsAddedManually().toString());
			}
			if (oldHostAlias.getIsShared().compareTo(newHostAlias.getIsShared()) != 0) {
				war.nvtUpdateString("__UMI__1323",
						oldHostAlias.getIsShared().toString(), newHostAlias
								.getIsShared().toString());
			}
			if (oldHostAlias.getIsConflicting().compareTo(
					newHostAlias.getIsConflicting()) != 0) {
				war.nvtUpdateString("__UMI__1324",
						oldHostAlias.getIsConflicting().toString(), newHostAlias
								.getIsConflicting().toString());
			}
			// The origin is compared as a raw code but recorded as enum text, for example "old →
			// new" using HostMappingOriginator names.
			if (oldHostAlias.getOrigin().compareTo(newHostAlias.getOrigin()) != 0) {
				war.nvtUpdateString("__UMI__1331",
						(HostMappingOriginator.getEnumForValue(oldHostAlias.getOrigin())).toString(),
						(HostMappingOriginator.getEnumForValue(newHostAlias.getOrigin())).toString());
			}
		}
	}
	
	/**
	 * Writes all five attribute values unconditionally with the flag false, so every one of them
	 * must be non-null on the deleted alias.
	 */
	private void auditDeleteHostAliasSuccess(AuditHostInfo auditData,
			EMMHostAlias alias, int auditId, WAuditRecord war) {
		LOGGER.debug("auditDeleteHostAliasSuccess: Auditing for hostID [" + auditData.getAuditHostInfo() + "] hostname : " + alias.getMappedHostName());
		AuditUserIdentity userIdentity =getUserIdentity(auditData.getOriginatorId());
		
		war.setMessageId(auditId);

		if (userIdentity != null) {
			war.initUserIdentity(userIdentity.getUserName(),
					userIdentity.getDomainName(), userIdentity.getDomainType());
		}
		war.addPlaceholder(alias.getMappedHostName());
		war.addPlaceholder(auditData.getAuditHostInfo());
		if (auditData.getAuditReason() != null) {
			war.setReason(auditData.getAuditReason());
		}
		war.nvtCreateString("__UMI__1325", alias
				.getIsApproved().toString(), false);
		war.nvtCreateString("__UMI__1326", alias
				.getIsAddedManually().toString(), false);
		war.nvtCreateString("__UMI__1327",
				alias.getIsShared().toString(), false);
		war.nvtCreateString("__UMI__1328", alias
				.getIsConflicting().toString(), false);
		war.nvtCreateString("__UMI__1331",
				(HostMappingOriginator.getEnumForValue(alias.getOrigin())).toString(), false);
	}
	
	@Override
	public void auditAliasRequest(AuditHostInfo auditData,
			EMMHostAlias alias, int auditId) {

		// Sends a plain record with the mapped host name and host info as placeholders; unlike the
		// batch helpers, it records no alias attribute values.
		LOGGER.debug("auditAddAliasRequest: Auditing for hostID [" + auditData.getAuditHostInfo() + "] hostname : " + alias.getMappedHostName());
		AuditUserIdentity userIdentity = getUserIdentity(auditData.getOriginatorId());
		
		List<String> placeHolders = new ArrayList<String>();
		placeHolders.add(alias.getMappedHostName());
		placeHolders.add(auditData.getAuditHostInfo());
		
		auditHostDBRecord(auditId, userIdentity, placeHolders, auditData.getAuditReason(), false);
	}
	
	@Override
	public void auditMultipleHostUpdateForDelete(
			List<AuditDataDetails> auditDetailsList) {
		
		try 
		{
			if(isAuditingEnabled(true)) 
			{
				WAuditRecordSequence wars = new WAuditRecordSequence();
				
				 WAuditRecord war  = wars.addAuditRecord();
				 /*
				  * Updating parentRecordId to link child audit records to parent record.
				  */
				int parentRecordId = war.getRecordId();
				
				// The parent is a delete record (message 1310) built from the first entry's old
				// alias. An empty list throws, and the Throwable catch logs it.
				auditDeleteHostAliasSuccess(auditDetailsList.get(0).getAuditRecord(),
        				auditDetailsList.get(0).getOldAliasDetail(),1310,war);
				
        		// Add child records linked to the parent record
        		for(int index = 1; index < auditDetailsList.size(); index++) {
        			WAuditRecord twar  = wars.addAuditRecord();
        			twar.setParentRecordId(parentRecordId);
        			AuditHostInfo auditInfo = auditDetailsList.get(index).getAuditRecord();
        			// The entry's AuditHostInfo is changed in place, so the list keeps the updated
        			// originator and reason without being written back.
        			auditInfo.setOriginatorId(auditDetailsList.get(0).getAuditRecord().getOriginatorId());
        			auditInfo.setAuditReason("Automatic update to keep the system in a consistent state.");;
        			auditUpdateAliasAttributeUserRequest(auditDetailsList.get(index).getAuditRecord(),
        					auditDetailsList.get(index).getOldAliasDetail(),
        					auditDetailsList.get(index).getNewAliasDetails(),
                          1309,twar);
        		}
        		auditMultiple(wars);
			} 
			else 
			{
				LOGGER.debug("Audit is disabled, unable to audit HostDB operation.");
			}
		}
		catch (NBConnectionException e) 
		{
			LOGGER.error("Failed to connect to nbaudit service : ",e);
		}
		catch (AuditFailedException e) 
		{
			LOGGER.error("Auditing of HostDB operation failed : ",e);
		}
		catch (Throwable e) 
		{
			LOGGER.error("Auditing of HostDB operation failed due to unknown error : ",e);
		}
		
	}
	
	@Override
	public void auditDropPendingApproval(AuditHostInfo auditData, int auditId, String destinationHostName) {
    	LOGGER.debug("auditDropPendingApproval: Auditing for hostID [" + auditData.getAuditHostInfo() + "] hostname : " + destinationHostName);
    	AuditUserIdentity userIdentity =getUserIdentity(auditData.getOriginatorId());
    	List<String> placeHolders = new ArrayList<String>();
    	placeHolders.add(auditData.getOriginatorId());
    	placeHolders.add(auditData.getAuditHostInfo());
    	placeHolders.add(destinationHostName);

    	// Passing securityEvent true means this record is written even when auditing is disabled.
    	auditHostDBRecord(auditId,userIdentity,placeHolders,auditData.getAuditReason(), true);
    	
    }
	
	@Override
	public void auditDropInsecureOrStatusMismatch(String principleName, int auditId, String destinationHostName, Boolean isTestConnection) {
    	AuditUserIdentity userIdentity =getUserIdentity(principleName);
    	List<String> placeHolders = new ArrayList<String>();
    	placeHolders.add(principleName);
    	placeHolders.add(destinationHostName);
    	// isTestConnection is unboxed here, so a null value throws before any audit happens. When
    	// true, the record carries the reason "Test connection"; otherwise it has no reason.
    	if(isTestConnection) 
    	{
    		auditHostDBRecord(auditId,userIdentity,placeHolders,"Test connection", true);    		
    	} 
    	else 
    	{
    		auditHostDBRecord(auditId,userIdentity,placeHolders,null, true);
    	}
    	
    }
	
	@Override
	public void auditDropConflict(String principleName, int auditId, String destinationHostName, String conflictHostId, Boolean isTestConnection) {
    	AuditUserIdentity userIdentity =getUserIdentity(principleName);
    	List<String> placeHolders = new ArrayList<String>();
    	placeHolders.add(principleName);
    	placeHolders.add(destinationHostName);
    	placeHolders.add(conflictHostId);
    	// Same choice as for an insecure drop, but with a third placeholder that holds the
    	// conflicting host id.
    	if(isTestConnection) 
    	{
    		auditHostDBRecord(auditId,userIdentity,placeHolders,"Test connection", true);
    		
    		
    	} 
    	else 
    	{
    		auditHostDBRecord(auditId,userIdentity,placeHolders,null, true);
    		
    	}
    }
	
	@Override
	public void auditFailConnection(AuditHostInfo auditData, int auditId, String destinationHostName) {
    	LOGGER.debug("auditFailConnection: Auditing for hostID [" + auditData.getAuditHostInfo() + "] hostname : " + destinationHostName);
    	AuditUserIdentity userIdentity =getUserIdentity(auditData.getOriginatorId());
    	List<String> placeHolders = new ArrayList<String>();
    	// Placeholders are the originator, the host info and the destination name, in that order,
    	// and the record is sent as a security event.
    	placeHolders.add(auditData.getOriginatorId());
    	placeHolders.add(auditData.getAuditHostInfo());
    	placeHolders.add(destinationHostName);

    	auditHostDBRecord(auditId,userIdentity,placeHolders,auditData.getAuditReason(), true);
    	
    }
	
	@Override
	public void auditHostCreateSuccess(AuditHostInfo auditData, EMMHost hostRecord) {
		AuditUserIdentity userIdentity = getUserIdentity(auditData.getOriginatorId());
        try 
        {
            if(isAuditingEnabled(true)) {
                WAuditRecord war  = new WAuditRecord();
                war.setMessageId(1337);

                if(userIdentity != null) {
                    war.initUserIdentity(userIdentity.getUserName(),
                            userIdentity.getDomainName(),
                            userIdentity.getDomainType());
                }
                // An empty reason is treated like a null one and left unset.
                if(auditData.getAuditReason() != null && !auditData.getAuditReason().isEmpty()) {
                    war.setReason(auditData.getAuditReason());
                }
                // The host name placeholder is added even when it is null or empty, but the name
                // and uuid values are recorded only when non-empty.
                war.addPlaceholder(hostRecord.getHostName());
                if(null != hostRecord.getHostName() && !hostRecord.getHostName().isEmpty()) {
                	war.nvtCreateString("__UMI__1335", hostRecord.getHostName(), true);
                }
                if(null != hostRecord.getUuid() && ! hostRecord.getUuid().isEmpty()) {
                	war.nvtCreateString("__UMI__1336", hostRecord.getUuid(), true);
                }
                audit(war);
            } 
            else {
                LOGGER.debug("Audit is disabled, unable to audit HostDB operation.");
            }
        }
        catch (NBConnectionException e) 
        {
            LOGGER.error("Failed to connect to nbaudit service : ",e);
        }
        catch (AuditFailedException e) 
        {
            LOGGER.error("Auditing of HostDB operation failed : ",e);
        }
        catch (Throwable e) 
        {
            LOGGER.error("Auditing of HostDB operation failed due to unknown error : ",e);
        }

    }
	
	@Override
	public void auditHostCreateFail(AuditHostInfo auditData, int auditId, String hostName) {
    	LOGGER.debug("auditHostcreateFail: Auditing  hostname : "  + hostName);
    	AuditUserIdentity userIdentity =getUserIdentity(auditData.getOriginatorId());
    	List<String> placeHolders = new ArrayList<String>();
    	placeHolders.add(hostName);

    	auditHostDBRecord(auditId,userIdentity,placeHolders,auditData.getAuditReason(), false);
    }
	
	@Override
	public void auditHostupdateSuccess(AuditHostInfo auditInfo, EMMHost oldHostRecord, EMMHost newHostRecord) {
		AuditUserIdentity userIdentity =getUserIdentity(auditInfo.getOriginatorId());
    	try 
        {
            if(isAuditingEnabled(true)) {
                WAuditRecord war  = new WAuditRecord();
                war.setMessageId(1329);

                if(userIdentity != null) {
                    war.initUserIdentity(userIdentity.getUserName(),
                            userIdentity.getDomainName(),
                            userIdentity.getDomainType());
                }
                if(auditInfo.getAuditReason() != null && !auditInfo.getAuditReason().isEmpty()) {
                    war.setReason(auditInfo.getAuditReason());
                }
                // Placeholders are the host id, "@" and the new host name. A change in the comment
                // is not recorded here.
                war.addPlaceholder(auditInfo.getHostId());
                war.addPlaceholder(APPENDABLE);
                war.addPlaceholder(newHostRecord.getHostName());
                // autoReissue is compared with equals, so the old value must be non-null.
                if(!(oldHostRecord.getAutoReissue().equals(newHostRecord.getAutoReissue()))) {
                    war.nvtUpdateString("__UMI__1332", oldHostRecord.getAutoReissue().toString(), newHostRecord.getAutoReissue().toString());
                }
                // When only the old duration is non-zero, just the old value is recorded (flag
                // false). When the old duration is zero, the new value is recorded (flag true).
                // Each value is divided by 1000 first, so 86400000 becomes 86400.
                if(oldHostRecord.getAutoReissueDuration()!= newHostRecord.getAutoReissueDuration()) {
                	if(oldHostRecord.getAutoReissueDuration() != 0) {
                        war.nvtCreateTimestamp("__UMI__1333", (oldHostRecord.getAutoReissueDuration())/1000, false);
                	}
                    else {
                    	 war.nvtCreateTimestamp("__UMI__1333", newHostRecord.getAutoReissueDuration()/1000, true);
                    }	
                }
                audit(war);
            } 
            else {
                LOGGER.debug("Audit is disabled, unable to audit HostDB operation.");
            }
        }
        catch (NBConnectionException e) 
        {
            LOGGER.error("Failed to connect to nbaudit service : ",e);
        }
        catch (AuditFailedException e) 
        {
            LOGGER.error("Auditing of HostDB operation failed : ",e);
        }
        catch (Throwable e) 
        {
            LOGGER.error("Auditing of HostDB operation failed due to unknown error : ",e);
        }
		
	}
	
	@Override
	public void auditHostupdatefailure(String originatorId, String hostId) {
		AuditUserIdentity userIdentity =getUserIdentity(originatorId);
		// Resolves the identity and the host name separately, both from host ids or originator
		// strings, and then sends message 1334 with no reason as a non-security event.
		List<String> placeHolders = new ArrayList<>();
		placeHolders.add(hostId);
		placeHolders.add(APPENDABLE);
		try {
			// On a lookup error or a missing host record the name placeholder becomes empty, so
			// there are still three placeholders.
			EMMHostRecord hostRecord = hostsService.getHostByHostid(hostId);
			placeHolders.add(hostRecord != null ? hostRecord.getHostName() : "");
		} catch (HostDBUnknownErrorException e) {
			LOGGER.debug("Fetching hostname from hostId failed. Exception" + e.getMessage());
			placeHolders.add("");
		}
    	auditHostDBRecord(1334, userIdentity, placeHolders, null, false);
	}
}
