/*
 * Builds audit records for NBCA migration events and sends them through the NbCertSvcAuditPortal
 * singleton. Each record gets a message ID, the user identity, an optional reason, and either
 * positional placeholders or named attribute entries. The initiate, activate and decommission
 * methods build detailed records inline; the other methods pass a message ID and optional
 * placeholders to the shared audit helper. Every path catches Exception and only logs it, so an
 * audit failure never reaches the caller and the record is simply not sent.
 */
package com.cyvira.security.certificateauthorities.audit;

import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.certificate.dao.table.NbcaDetails;
import com.cyvira.security.certificate.util.NbcaState;
import com.cyvira.security.certificateauthorities.dto.NbcaCertDetails;
import com.cyvira.security.exception.NBConnectionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class NbcaMigrationAuditImpl implements NbcaMigrationAudit {

	private final static ILogger LOGGER = LoggerFactory.getLogger(NbcaMigrationAuditImpl.class);
	private final static String LOG_PREFIX = NbcaMigrationAuditImpl.class.getName() + " ";

	/**
	 * Audit for initiate migration operation.
	 * Audit message added with new CA details to be stored.
	 */
	@Override
	public void auditNbcaMigrationInitiateCAMigration(AuditUserIdentity userIdentity, int keySize, String reason, final NbcaCertDetails newCA) {
		//create audit string
		try {
			LOGGER.info(LOG_PREFIX + "Auditing Initiate CA Migration.");
			NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
			WAuditRecord war= new WAuditRecord();	
			// A null userIdentity or newCA throws NullPointerException here or below; the final
			// catch logs it, and no record is sent.
			war.initUserIdentity(userIdentity.getUserName(),userIdentity.getDomainName(), userIdentity.getDomainType());
			// The failure counterpart of this record uses ID 3713 and the same keySize
			// placeholder.
			war.setMessageId(3708);
			war.addPlaceholder(String.valueOf(keySize));
			// Only a null reason is skipped; an empty string is still set.
			if(null != reason) {
				war.setReason(reason);
			}
			// Each attribute is written only when present and, for strings, non-empty. The
			// trailing true argument is passed unchanged to every create call.
			if(null != newCA.getSubjectName() && !newCA.getSubjectName().isEmpty()) {
				war.nvtCreateString("__UMI__3728", newCA.getSubjectName(), true);
			}
			if(null != newCA.getSerialNumber() && !newCA.getSerialNumber().isEmpty()) {
				war.nvtCreateString("__UMI__3725", newCA.getSerialNumber(), true);
			}
			if(null != newCA.getFingerprint() && !newCA.getFingerprint().isEmpty()) {
				war.nvtCreateString("__UMI__3722", newCA.getFingerprint(), true);
			}
			if(null != newCA.getSubjectCN() && !newCA.getSubjectCN().isEmpty()) {
				war.nvtCreateString("__UMI__3720",newCA.getSubjectCN(), true);
			}
			if(null != newCA.getSubjectOU() && !newCA.getSubjectOU().isEmpty()) {
				war.nvtCreateString("__UMI__3721",newCA.getSubjectOU(), true);
			}
			if(null != newCA.getKeySize()) {
				war.nvtCreateNum("__UMI__3724", newCA.getKeySize().intValue(), true);
			}
			if(null != newCA.getNotAfter()) {
				// Here getNotAfter returns a Date. Integer division turns milliseconds into whole
				// seconds, e.g. 90500 ms becomes 90.
				war.nvtCreateTimestamp("__UMI__3727", (newCA.getNotAfter().getTime()/1000),true );
			}
			if(null != newCA.getNotBefore()) {
			    war.nvtCreateTimestamp("__UMI__3726", (newCA.getNotBefore().getTime()/1000), true);
			}
			// The state entry is written unconditionally with the ACTIVE name, whatever newCA
			// holds.
			war.nvtCreateString("__UMI__3723",NbcaState.ACTIVE.getName(), true);
			auditPortal.audit(war);
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX + "Failed to connect to nbaudit service.", e);
		} catch (AuditFailedException e) {
			LOGGER.error(LOG_PREFIX + "Auditing failed for initiate NBCA migration.", e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Unknown Exception. Auditing failed for initiate NBCA migration.", e);
		}
	}

	@Override
	public void auditNbcaMigrationInitiateCAMigrationFailure(AuditUserIdentity userIdentity, int keySize, String reason) {
		// The key size is the only placeholder, matching the one added to the success record.
		List<String> placeHolderList = new ArrayList<>();
		placeHolderList.add(String.valueOf(keySize));
		audit(3713, userIdentity, reason, placeHolderList);
	}

	/**
	 * Audit message activate migration operation.
	 * Audit message activate new CA observed by nbcertsvc.
	 */	
	@Override
	public void auditNbcaMigrationActivateNewCA(AuditUserIdentity userIdentity, String reason, final NbcaDetails oldCA, final NbcaDetails newCA) {
		//create audit string
		try {
			LOGGER.info(LOG_PREFIX + "Auditing Activate new CA.");
			NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
			WAuditRecord war= new WAuditRecord();		
			war.initUserIdentity(userIdentity.getUserName(),userIdentity.getDomainName(), userIdentity.getDomainType());
			war.setMessageId(3709);
			if(null != reason) {
				war.setReason(reason);
			}
			// Each before/after pair is written only when both old and new values are present and
			// non-empty. If either side is missing, the attribute is left out instead of recorded
			// as a change.
			if(null != newCA.getSubjectName() && !newCA.getSubjectName().isEmpty() && null != oldCA.getSubjectName() && !oldCA.getSubjectName().isEmpty()) {
				war.nvtUpdateString("__UMI__3728", oldCA.getSubjectName(), newCA.getSubjectName());
			}
			// The null check uses the raw serial number, but the hex string form is what gets
			// recorded.
			if(null != newCA.getSerialNumber() && null != oldCA.getSerialNumber()) {
				war.nvtUpdateString("__UMI__3725", oldCA.getSerialNumberInHexString(), newCA.getSerialNumberInHexString());
			}
			if(null != newCA.getFingerprint() && !newCA.getFingerprint().isEmpty() && null != oldCA.getFingerprint() && !oldCA.getFingerprint().isEmpty()) {
				war.nvtUpdateString("__UMI__3722", oldCA.getFingerprint(), newCA.getFingerprint());
			}
			if(null != newCA.getSubjectCN() && !newCA.getSubjectCN().isEmpty() && null != oldCA.getSubjectCN() && !oldCA.getSubjectCN().isEmpty()) {
				war.nvtUpdateString("__UMI__3720",oldCA.getSubjectCN(), newCA.getSubjectCN());
			}
			if(null != newCA.getSubjectOU() && !newCA.getSubjectOU().isEmpty() && null != oldCA.getSubjectOU() && !oldCA.getSubjectOU().isEmpty()) {
				war.nvtUpdateString("__UMI__3721",oldCA.getSubjectOU(), newCA.getSubjectOU());
			}
			if(null != newCA.getKeySize() && null != oldCA.getKeySize()) {
				war.nvtUpdateNum("__UMI__3724", oldCA.getKeySize().intValue(), newCA.getKeySize().intValue());
			}
			if(null != newCA.getNotAfter()&& null != oldCA.getNotAfter()) {
				// NbcaDetails holds validity bounds as Long milliseconds, so they are divided
				// directly instead of through Date.getTime.
				war.nvtUpdateTimestamp("__UMI__3727", (oldCA.getNotAfter()/1000),(newCA.getNotAfter()/1000));
			}
			if(null != newCA.getNotBefore() && null != oldCA.getNotBefore()) {
				war.nvtUpdateTimestamp("__UMI__3726",(oldCA.getNotBefore()/1000), (newCA.getNotBefore()/1000));
			}
			auditPortal.audit(war);
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX + "failed to connect to nbaudit service.", e);
		} catch (AuditFailedException e) {
			LOGGER.error(LOG_PREFIX + "Auditing failed for activate new NBCA.", e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Unknown Exception. Auditing failed for activate new NBCA.", e);
		}
	}

	@Override
	public void auditNbcaMigrationActivateNewCAFailure(AuditUserIdentity userIdentity, String reason) {
		// A null placeholder list makes the helper add no placeholders.
		audit(3714, userIdentity, reason, null);
	}

	/**
	 * Audit message complete migration operation.
	 * Audit message complete migration operation observed by nbcertsvc.
	 */
	@Override
	public void auditNbcaMigrationComplete(AuditUserIdentity userIdentity, String reason) {
		LOGGER.info(LOG_PREFIX + "Auditing complete NBCA migration.");
		audit(3710, userIdentity, reason, null);	
	}

	@Override
	public void auditNbcaMigrationCompleteFailure(AuditUserIdentity userIdentity, String reason) {
		audit(3715, userIdentity, reason, null);
	}
	
	/**
	 * Audit message decommision certificate authority.
	 * Method auditNbcaDecommissionCA audit data of a given NBCA.
	 */
	@Override
	public void auditNbcaDecommissionCA(AuditUserIdentity userIdentity, String fingerprintNewCA, String reason) {
		//create audit string
		try {
			LOGGER.info(LOG_PREFIX + "Auditing decommission NBCA with fingerprint " + fingerprintNewCA);
			NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
			WAuditRecord war= new WAuditRecord();		
			war.initUserIdentity(userIdentity.getUserName(),userIdentity.getDomainName(), userIdentity.getDomainType());
			war.setMessageId(3711);
			// The fingerprint placeholder is added only when non-empty, whereas the failure
			// variant adds it even when it is null.
			if(null != fingerprintNewCA && !fingerprintNewCA.isEmpty()) {
				war.addPlaceholder(fingerprintNewCA);
			}
			if(null != reason) {
				war.setReason(reason);
			}
			// The state change is always recorded as ABANDONED to DECOMMISSIONED, independent of
			// the arguments.
			war.nvtUpdateString("__UMI__3723",NbcaState.ABANDONED.getName(),NbcaState.DECOMMISSIONED.getName());
			auditPortal.audit(war);
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX + "Failed to connect to nbaudit service.", e);
		} catch (AuditFailedException e) {
			LOGGER.error(LOG_PREFIX + "Auditing failed for decommision NBCA.", e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Unknown Exception. Auditing failed for decommision NBCA.", e);
		}
	}

	@Override
	public void auditNbcaDecommissionCAFailure(AuditUserIdentity userIdentity, String fingerprintNewCA, String reason) {
		List<String> placeHolderList = new ArrayList<>();
		// The fingerprint is added as given, including null, since the helper does not filter list
		// entries.
		placeHolderList.add(fingerprintNewCA);
		audit(3716, userIdentity, reason, placeHolderList);
	}

	@Override
	public void auditNbcaSyncMigrationDB(AuditUserIdentity userIdentity, String reason) {
		audit(3718, userIdentity, reason, null);
	}

	/**
	 * Package-private helper shared by the simpler events. It adds the placeholders in list order,
	 * and catches and logs the same exceptions as the inline builders.
	 */
	void audit(int msgID, AuditUserIdentity userIdentity, String reason, List<String> placeHolderList) { 
		try {
			NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
			WAuditRecord war= new WAuditRecord();	
			war.setMessageId(msgID);
			war.initUserIdentity(userIdentity.getUserName(),userIdentity.getDomainName(), userIdentity.getDomainType());
			// A null list means the message has no placeholders.
			if(placeHolderList != null) {
				Iterator<String> iterator = placeHolderList.iterator();
				while (iterator.hasNext()) {
					war.addPlaceholder(iterator.next());
				}
			}
			if(reason != null)
				war.setReason(reason);
			auditPortal.audit(war);
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX + "Failed to connect to nbaudit service.", e);
		} catch (AuditFailedException e) {
			LOGGER.error(LOG_PREFIX + "Auditing for migration operation failed.", e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Unknown Exception. Auditing for migration operation failed.", e);
		}
	}
}
