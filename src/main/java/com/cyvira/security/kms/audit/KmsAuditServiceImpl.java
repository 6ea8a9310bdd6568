package com.cyvira.security.kms.audit;

import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.common.util.Utilities;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.kms.dao.table.KmsInfo;
import com.cyvira.security.kms.dto.CreateKeyDto;
import com.cyvira.security.kms.dto.KMSTypeEnum;
import com.cyvira.security.kms.dto.KmsConfigRequestDto;
import com.cyvira.security.kms.dto.NbkmsAttributes;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Kms auditing implementation class
 */
@Service
public class KmsAuditServiceImpl implements IKmsAudit {

	/*
	 * Provides the authorization details of the current principal
	 */
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	private final static ILogger LOGGER = LoggerFactory.getLogger(KmsAuditServiceImpl.class);
	private final static String LOG_PREFIX = KmsAuditServiceImpl.class.getName()+" ";

	/**
	 * auditCyviRaKmsDBConfiguration creates the audit format for the auditing of default configuration of nbkms db
	 * Adds the details of audit like principal details, server details, KMS type, reason, etc.
	 *
	 * @param nbkmsAttributes - NBKMS attributes
	 * @param auditReason - reason for audit
	 * @return - parent record ID
	 */
	@Override
	public Integer auditCyviRaKmsDBConfiguration(NbkmsAttributes nbkmsAttributes, String auditReason) {
		Integer parentId = null;
		try {
			AuditUserIdentity auditInfo = createAuditInfo();
			if(nbkmsAttributes!=null && auditInfo!=null) {
				/*
				 * Auditing of default nbkms db configurations
				 */
				NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
				WAuditRecord war = new WAuditRecord();
				/**
				 *  Auditing Details
				 * 1. userName:domainName:domainType
				 * 2. localServerFqdn
				 * 3. resource id - nbkms
				 * 4. messageId: 734
				 * 5. reason
				 * 6. Unified Message Id for attribute hmkId
				 * 7. Unified Message Id for attribute kpkId
				 */
				war.initUserIdentity(auditInfo.getUserName(), auditInfo.getDomainName(), auditInfo.getDomainType());
				war.addPlaceholder(authorizationSubjectManager.getPrincipal());
				war.addPlaceholder(Utilities.getLocalServerFqdn());
				war.addPlaceholder("nbkms");
				war.setMessageId(734);
				if(auditReason!=null) war.setReason(auditReason);
				// Empty ids are skipped so the record carries no blank attribute values.
				if(null != nbkmsAttributes.getHmkId() && !nbkmsAttributes.getHmkId().isEmpty()) war.nvtCreateString("__UMI__737", nbkmsAttributes.getHmkId(), true);
				if(null != nbkmsAttributes.getKpkId() && !nbkmsAttributes.getKpkId().isEmpty()) war.nvtCreateString("__UMI__738", nbkmsAttributes.getKpkId(), true);
				// The record id is read before the record is posted so the caller can pass it as
				// the parent id to auditKmsCreateOperation. It is returned even if audit() then
				// throws, because parentId is already set.
				parentId = war.getRecordId();
				auditPortal.audit(war);
			}
		} catch (NBConnectionException e) {
			// Audit failures are logged and swallowed in every method, so the KMS operation being
			// audited never fails because auditing failed.
			LOGGER.error(LOG_PREFIX+"connection to nbaudit service failed", e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX+"auditing of CyviRa KMS DB configuration failed", e);
		}
		// Stays null when the attributes or principal are missing, or when the record could not be
		// built; callers must treat null as "no parent record".
		return parentId;
	}

	/**
	 * auditKmsCreateOperation creates the audit format for the auditing of KMS Create operation
	 * Adds the details of audit like principal details, user input, KMS type, reason, etc.
	 *
	 * @param parentId - parent record id in case of parent child relation
	 * @param kmsConfigDto - KMS Config Dto object which contains input details
	 * @param auditReason - reason for audit
	 */
	@Override
	public void auditKmsCreateOperation(Integer parentId, KmsConfigRequestDto kmsConfigDto, String auditReason) {
		try {
			AuditUserIdentity auditInfo = createAuditInfo();
			if(kmsConfigDto!=null && auditInfo!=null) {
				/*
				 * Auditing of the user input details related to KMS creation operation.
				 * Attributes in Audit Records are added according to the type of kms.
				 */
				NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
				WAuditRecord war = new WAuditRecord();
				/*
				 * War setup
				 */
				// Set parent audit record id if the record posted is from NBKMS db configuration
				if(null != parentId && kmsConfigDto.getKmsType() == KMSTypeEnum.NBKMS) war.setParentRecordId(parentId);
				/**
				 *  Auditing Details
				 * 1. userName:domainName:domainType
				 * 2. messageId: 745
				 * 3. reason
				 * 4. kms name
				 * 5. Unified Message Id for description
				 * 6. kmsType: NBKMS or KMIP
				 * 7. enabledForBackup
				 * 8. Unified Message Id for priority
				 * 9. kmsServerName
				 * 10. port
				 * 11. credId
				 */
				war.initUserIdentity(auditInfo.getUserName(), auditInfo.getDomainName(), auditInfo.getDomainType());
				war.setMessageId(745);
				if(auditReason!=null) war.setReason(auditReason);
				if(kmsConfigDto.getName() != null) war.addPlaceholder(kmsConfigDto.getName());
				if(null != kmsConfigDto.getDescription() && !kmsConfigDto.getDescription().isEmpty()) war.nvtCreateString("__UMI__638", kmsConfigDto.getDescription(), true);
				if(null != kmsConfigDto.getKmsType() && !kmsConfigDto.getKmsType().name().isEmpty()) war.nvtCreateString("__UMI__739", kmsConfigDto.getKmsType().name(), true);
				// The Boolean is rendered as the text TRUE or FALSE so that create, delete and
				// update records show the same values.
				if(null != kmsConfigDto.getEnabledForBackup()) war.nvtCreateString("__UMI__740", kmsConfigDto.getEnabledForBackup()?"TRUE":"FALSE", true);
				if(null != kmsConfigDto.getPriority()) war.nvtCreateNum("__UMI__747", kmsConfigDto.getPriority(), true);
				if(null != kmsConfigDto.getKmipAttributes() && null != kmsConfigDto.getKmipAttributes().getKmsServerName() && !kmsConfigDto.getKmipAttributes().getKmsServerName().isEmpty()) war.nvtCreateString("__UMI__743", kmsConfigDto.getKmipAttributes().getKmsServerName(), true);
				// Port and credential id are written only for KMIP, and unlike the other fields
				// without null or empty checks, so a null credential id still reaches
				// nvtCreateString.
				if(kmsConfigDto.getKmipAttributes()!=null && kmsConfigDto.getKmsType() == KMSTypeEnum.KMIP) {
					war.nvtCreateNum("__UMI__741", kmsConfigDto.getKmipAttributes().getPort(), true);
					war.nvtCreateString("__UMI__742", kmsConfigDto.getKmipAttributes().getCredId(), true);
				}
				auditPortal.audit(war);
			}
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX+"connection to nbaudit service failed", e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX+"auditing of KMS create operation failed", e);
		}
	}

	/**
	 * auditKmsDeleteoperation creates the audit format for the auditing of KMS Delete operation
	 * Adds the details of audit like principal details, user input, KMS type, reason, etc.
	 *
	 * @param auditReason - reason for audit
	 * @param kmsInfo - KMS info object which contains input details
	 */
	@Override
	public void auditKmsDeleteoperation(String auditReason, KmsInfo kmsInfo) {
		try {
			AuditUserIdentity auditInfo = createAuditInfo();
			if(kmsInfo!=null && auditInfo!=null) {
				/*
				 * Auditing of the user input details related to KMS deletion operation.
				 */
				NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
				WAuditRecord war = new WAuditRecord();
				/**
				 *  Auditing Details
				 * 1. messageId: 744
				 * 2. reason
				 * 3. userName:domainName:domainType
				 * 4. kmsId
				 * 5. Unified Message Id for description
				 * 6. kmsType: NBKMS or KMIP
				 * 7. enabledForBackup
				 * 8. Unified Message Id for priority
				 * 9. kmsServerName
				 * 10. port
				 * 11. credId
				 */
				war.setMessageId(744);
				if(auditReason!=null) war.setReason(auditReason);
				war.initUserIdentity(auditInfo.getUserName(), auditInfo.getDomainName(), auditInfo.getDomainType());
				if(kmsInfo.getKmsId() != null) war.addPlaceholder(kmsInfo.getKmsId());
				// Delete records pass false as the last argument of nvtCreateString, whereas the
				// create paths pass true.
				if(null != kmsInfo.getDescription() && !kmsInfo.getDescription().isEmpty()) war.nvtCreateString("__UMI__638", kmsInfo.getDescription(), false);
				// fromValue maps the stored integer type back to the enum name; an unknown value
				// is handled by the enclosing catch, which logs and drops the whole delete record.
				war.nvtCreateString("__UMI__739", KMSTypeEnum.fromValue(kmsInfo.getKmsType()).name(), false);
				// The stored flag is an integer; only 1 counts as TRUE, so any other value,
				// including 2 or -1, is audited as FALSE.
				war.nvtCreateString("__UMI__740", kmsInfo.getEnabledForBackup()==1?"TRUE":"FALSE", false);
				war.nvtCreateNum("__UMI__747", kmsInfo.getPriority(), false);
				if(null != kmsInfo.getKmsServerName() && !kmsInfo.getKmsServerName().isEmpty()) war.nvtCreateString("__UMI__743", kmsInfo.getKmsServerName(), false);
				// Compares the raw stored integer with the KMIP enum value, so port and credential
				// id are audited only for KMIP entries.
				if(kmsInfo.getKmsType() == KMSTypeEnum.KMIP.getValue().intValue()) {
					war.nvtCreateNum("__UMI__741", kmsInfo.getPort(), false);
					war.nvtCreateString("__UMI__742", kmsInfo.getCredId(), false);
				}
				auditPortal.audit(war);
			}
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX+"connection to nbaudit service failed", e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX+"auditing of KMS delete operation failed", e);
		}
	}

	private AuditUserIdentity createAuditInfo() {
		// Splits into at most three parts, so a domain type that itself contains ':' stays whole
		// in the third token. A principal with fewer than two colons gives fewer tokens and is
		// rejected below.
		String[] tokens = authorizationSubjectManager.getPrincipal().split(":", 3);
		if(tokens!=null && tokens.length == 3) {
			return new AuditUserIdentity(tokens[0], tokens[1], tokens[2]);
		}
		// A null return makes every public audit method skip its record without throwing, so a
		// malformed principal silently produces no audit entry.
		LOGGER.error("Unable to fetch the principal info from authorizationSubjectManager. Skipping auditing operation. ");
		return null;
	}

	/**
	 * Returns the singleton audit portal instance.
	 *
	 * @return - NbCertSvcAuditPortal object
	 * @throws NBConnectionException
	 */
	NbCertSvcAuditPortal getNbCertSvcAuditPortal() throws NBConnectionException {
		// Kept as a separate, non-private method so the portal lookup can be overridden, for
		// example in tests; getInstance may throw NBConnectionException, which the callers catch
		// and log.
		return NbCertSvcAuditPortal.getInstance();
	}

	@Override
	public void auditKmsUpdateOperation(KmsInfo oldKmsInfo, KmsInfo newKmsInfo, String auditReasonHeader) {
		try {
			AuditUserIdentity auditInfo = createAuditInfo();
			if(oldKmsInfo!=null && newKmsInfo!=null && auditInfo!=null) {
				/*
				 * Auditing of the changed details related to KMS update operation.
				 */
				NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
				WAuditRecord war = new WAuditRecord();
				/**
				 *  Auditing Details
				 * 1. messageId: 746
				 * 2. userName:domainName:domainType
				 * 3. reason
				 * 4. kmsId of oldKmsInfo
				 * 5. Unified Message Id for description
				 * 6. enabledForBackup
				 * 7. Unified Message Id for priority
				 * 8. kmsServerName
				 * 9. port
				 * 10. credId
				 */
				war.setMessageId(746);
				war.initUserIdentity(auditInfo.getUserName(), auditInfo.getDomainName(), auditInfo.getDomainType());
				if(auditReasonHeader!=null) war.setReason(auditReasonHeader);
				// The record is keyed by the old object's id, since the update is expected to keep
				// the same KMS.
				if(oldKmsInfo.getKmsId() != null) war.addPlaceholder(oldKmsInfo.getKmsId());
				// Only fields whose values differ are added, so an update that changes nothing
				// still posts a record containing just identity, reason and id.
				populateAuditRecord(oldKmsInfo, newKmsInfo, war);
				auditPortal.audit(war);
			}
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX+"connection to nbaudit service failed", e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX+"auditing of KMS Config update operation failed", e);
		}
	}

	/**
	 * auditKmsKeyCreationOperation creates the audit format for the auditing of KMS Key Creation operation
	 * Adds the details of audit like principal details, user input, KMS type, reason, etc.
	 *
	 * @param createKeyDto - CreateKeyDto object contains key info provided by user
	 * @param kmsId - The KMS ID used in creating the key
	 * @param auditReason - reason for audit
	 */
	@Override
	public void auditKmsKeyCreationOperation(CreateKeyDto createKeyDto, String kmsId, String auditReason) {
		try {
			AuditUserIdentity auditInfo = createAuditInfo();
			if(createKeyDto!=null && auditInfo!=null) {
				/*
				 * Auditing of the user input details related to KMS key creation operation.
				 */
				NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
				WAuditRecord war = new WAuditRecord();
				/**
				 *  Auditing Details
				 * 1. userName:domainName:domainType
				 * 2. messageId: 748
				 * 3. reason
				 * 4. keyName
				 * 5. kmsId
				 * 6. Unified Message Id for Key name
				 * 7. Unified Message Id for KeyGroup
				 * 8. Unified Message Id for Algorithm
				 * 9. Unified Message Id for comment
				 * 10. Unified Message Id for State
				 */
				war.initUserIdentity(auditInfo.getUserName(), auditInfo.getDomainName(), auditInfo.getDomainType());
				war.setMessageId(748);
				if(auditReason!=null) war.setReason(auditReason);
				if(createKeyDto.getName() != null) war.addPlaceholder(createKeyDto.getName());
				if(kmsId != null) war.addPlaceholder(kmsId);
				// The key name is written both as a placeholder above and as a named attribute
				// here; an empty name still becomes a placeholder but not an attribute.
				if(null != createKeyDto.getName() && !createKeyDto.getName().isEmpty()) war.nvtCreateString("__UMI__749", createKeyDto.getName(), true);
				if(null != createKeyDto.getKeyGroup() && !createKeyDto.getKeyGroup().isEmpty()) war.nvtCreateString("__UMI__750", createKeyDto.getKeyGroup(), true);
				if(null != createKeyDto.getAlgorithm() && !createKeyDto.getAlgorithm().value().isEmpty()) war.nvtCreateString("__UMI__751", createKeyDto.getAlgorithm().value(), true);
				if(null != createKeyDto.getComment() && !createKeyDto.getComment().isEmpty()) war.nvtCreateString("__UMI__752", createKeyDto.getComment(), true);
				if(null != createKeyDto.getState() && !createKeyDto.getState().value().isEmpty()) war.nvtCreateString("__UMI__759", createKeyDto.getState().value(), true);
				auditPortal.audit(war);
			}
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX+"connection to nbaudit service failed", e);
		} catch (Exception e) {
			// This message is the same one used for KMS creation, so the stack trace is what tells
			// key creation and KMS creation failures apart.
			LOGGER.error(LOG_PREFIX+"auditing of KMS create operation failed", e);
		}
	}

	/**
	 * Compare KMS objects and add only differing fields to audit record.
	 * @param oldKmsInfo - kms info obj before the update
	 * @param newKmsInfo - kms info obj after the update
	 * @param war - audit record object
	 */
	private void populateAuditRecord(KmsInfo oldKmsInfo, KmsInfo newKmsInfo, WAuditRecord war) {

		//description
		if(((oldKmsInfo.getDescription() != null) || ( newKmsInfo.getDescription() != null)) &&
				!Objects.equals(oldKmsInfo.getDescription(), newKmsInfo.getDescription())) {
			// Written when exactly one side is null or both are non-null and different; two nulls
			// are skipped by the guard and Objects.equals covers the mixed case.
			war.nvtUpdateString("__UMI__638", oldKmsInfo.getDescription(), newKmsInfo.getDescription());
		}

		//enabledForBackup
		if(oldKmsInfo.getEnabledForBackup() != newKmsInfo.getEnabledForBackup()) {
			// Compares the raw integers, so a change from 2 to 3 is recorded even though both
			// render as FALSE.
			war.nvtUpdateString("__UMI__740", oldKmsInfo.getEnabledForBackup()==1?"TRUE":"FALSE",
					newKmsInfo.getEnabledForBackup()==1?"TRUE":"FALSE");
		}

		//priority
		if(oldKmsInfo.getPriority() != newKmsInfo.getPriority()) {
			war.nvtUpdateNum("__UMI__747", oldKmsInfo.getPriority(), newKmsInfo.getPriority());
		}

		//If KMIP add kmip type attributes
		if(oldKmsInfo.getKmsType() == KMSTypeEnum.KMIP.getValue().intValue()) {

			// A server name change is recorded only when both the old and new names are non-empty;
			// clearing or first setting a name is not audited.
			if(null != oldKmsInfo.getKmsServerName() && !oldKmsInfo.getKmsServerName().isEmpty() &&
					(null != newKmsInfo.getKmsServerName() && !newKmsInfo.getKmsServerName().isEmpty()) &&
					!(newKmsInfo.getKmsServerName().equals(oldKmsInfo.getKmsServerName())))
				war.nvtUpdateString("__UMI__743", oldKmsInfo.getKmsServerName(),  newKmsInfo.getKmsServerName());

			// Zero is treated as "port not set", so a change to or from 0 is not recorded. For
			// example, 5696 to 5697 is recorded, but 0 to 5696 is not.
			if(oldKmsInfo.getPort() !=0 && newKmsInfo.getPort() != 0 &&
					(oldKmsInfo.getPort() !=  newKmsInfo.getPort())) {
				war.nvtUpdateNum("__UMI__741",oldKmsInfo.getPort(), newKmsInfo.getPort());
			}

			// Same rule as the server name: a credential id going to or from empty is not audited.
			if(null != oldKmsInfo.getCredId() && !oldKmsInfo.getCredId().isEmpty() &&
					(null != newKmsInfo.getCredId() && !newKmsInfo.getCredId().isEmpty()) &&
					!(newKmsInfo.getCredId().equals(oldKmsInfo.getCredId())))
				war.nvtUpdateString("__UMI__742", oldKmsInfo.getCredId(),  newKmsInfo.getCredId());
		}
	}
}
