/*
 * Entry points that turn VMware asset operations into audit records, each first checking that
 * auditing is enabled. The create, update, delete and cleanup calls only package their data into a
 * VMwareAssetAuditInfo and publish it as a Spring event. handleAssetAuditing receives that event
 * after the surrounding transaction commits and runs on vmwareAuditTaskExecutor, where the builder
 * turns it into a record that the portal sends. The two unauthorized-operation methods skip the
 * event: they build and send the record directly, running asynchronously on the same executor
 * themselves. Every method logs failures instead of rethrowing them.
 */
package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.event.TransactionalEventListener;

@Service
public class DefaultVMwareAssetAuditService implements VMwareAssetAuditService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultVMwareAssetAuditService.class);
	
	/**
	 * Reports whether auditing is on and delivers finished records.
	 */
	@Autowired
	VMwareAssetServiceAuditPortal vmwareAuditPortal;
	
	/**
	 * Turns an info object into a WAuditRecord. It is used both by the event handler and directly
	 * by the unauthorized-operation methods.
	 */
	@Autowired
	private VMwareAssetAuditBuilder vMwareAssetAuditBuilder;
	
	/**
	 * Publishing through this hands the info object to handleAssetAuditing instead of auditing on
	 * the calling thread.
	 */
	@Autowired
	private ApplicationEventPublisher eventPublisher;
	
	/**
	 * Sends audit message for asset create.
	 *
	 */
	@Override
	public void auditVMwareAssetCreate(int messageId, VMwareAssetDto vmDto, String principal) {
		try {
			// Whether auditing is enabled is checked only here, at publish time, and not again in
			// handleAssetAuditing.
			if (vmwareAuditPortal.isAuditingEnabled()) {
				VMwareAssetAuditInfo vmwareAssetAuditInfo = new VMwareAssetAuditInfo();
				vmwareAssetAuditInfo.setVmDto(vmDto);
				vmwareAssetAuditInfo.setBaseAuditInfo(getAuditInfo(messageId, principal));
				// Publish an event to auditing service for asynchronous
				// switching from transaction boundary
				eventPublisher.publishEvent(vmwareAssetAuditInfo);
			} else {
				LOGGER.debug("Auditing is disabled. VMware asset audit message " + messageId + 
						" is not audited.");
			}
		} catch (AuditConnectException e) {
			// Connection failures to the audit service are logged separately from other errors.
			// Neither kind is rethrown, so the asset create itself goes ahead regardless.
			LOGGER.error("Exception connecting to the nbaudit service.", e);
		} catch (Exception e) {
			LOGGER.error("Exception occurred when auditing VMware asset audit message " + messageId, e);
		}
	}
	
	/**
	 * Sends audit message for asset update.
	 *
	 */
	@Override
	public void auditVMwareAssetUpdate(int messageId, VMwareAssetDto vmDto, VMwareAssetDto updatedVMDto, 
			String principal) {
		try {
			if (vmwareAuditPortal.isAuditingEnabled()) {
				VMwareAssetAuditInfo vmwareAssetAuditInfo = new VMwareAssetAuditInfo();
				vmwareAssetAuditInfo.setVmDto(vmDto);
				// Both the before and after DTOs are carried so the builder can compare them
				// attribute by attribute.
				vmwareAssetAuditInfo.setUpdatedVmDto(updatedVMDto);
				vmwareAssetAuditInfo.setBaseAuditInfo(getAuditInfo(messageId, principal));
				// Publish an event to auditing service for asynchronous
				// switching from transaction boundary
				eventPublisher.publishEvent(vmwareAssetAuditInfo);
			} else {
				LOGGER.debug("Auditing is disabled. VMware asset operation " + messageId + 
						" is not audited.");
			}
		} catch (AuditConnectException e) {
			LOGGER.error("Exception connecting to the nbaudit service.", e);
		} catch (Exception e) {
			LOGGER.error("Exception occurred when auditing VMware asset operation " + messageId, e);
		}
	}
	
	/**
	 * Sends audit message for asset delete.
	 *
	 */
	@Override
	public void auditVMwareAssetDelete(int messageId, VMwareAssetDto vmDto, String principal) {
		try {
			if (vmwareAuditPortal.isAuditingEnabled()) {
				VMwareAssetAuditInfo vmwareAssetAuditInfo = new VMwareAssetAuditInfo();
				vmwareAssetAuditInfo.setVmDto(vmDto);
				vmwareAssetAuditInfo.setBaseAuditInfo(getAuditInfo(messageId, principal));
				// Publish an event to auditing service for asynchronous
				// switching from transaction boundary
				eventPublisher.publishEvent(vmwareAssetAuditInfo);
			} else {
				LOGGER.debug("Auditing is disabled. VMware asset operation " + messageId + 
						" is not audited.");
			}
		} catch (AuditConnectException e) {
			LOGGER.error("Exception connecting to the nbaudit service.", e);
		} catch (Exception e) {
			LOGGER.error("Exception occurred when auditing VMware asset operation " + messageId, e);
		}
	}
	
	/**
	 * Sends audit message for VMware asset cleanup operation.
	 *
	 */
	@Override
	public void auditVMwareAssetCleanup(int messageId, int deletedVmAssetsCount, String principal) {
		try {
			if (vmwareAuditPortal.isAuditingEnabled()) {
				VMwareAssetAuditInfo vmwareAssetAuditInfo = new VMwareAssetAuditInfo();
				// Cleanup carries no DTO, only the count, and the builder's cleanup path reads
				// only the count and the user.
				vmwareAssetAuditInfo.setDeletedVmAssetsCount(deletedVmAssetsCount);
				vmwareAssetAuditInfo.setBaseAuditInfo(getAuditInfo(messageId, principal));
				// Publish an event to auditing service for asynchronous
				// switching from transaction boundary
				eventPublisher.publishEvent(vmwareAssetAuditInfo);
			} else {
				LOGGER.debug("Auditing is disabled. VMware asset cleanup operation is not audited.");
			}
		} catch (AuditConnectException e) {
			LOGGER.error("Exception connecting to the nbaudit service.", e);
		} catch (Exception e) {
			LOGGER.error("Exception occurred when auditing VMware asset cleanup operation.", e);
		}
	}
	
	/**
	 * Sends audit message for operations on multiple assets when no sufficient asset permission is assigned to user
	 * for the workload type Vmware.
	 *
	 */
	@Override
	@Async("vmwareAuditTaskExecutor")
	public void auditVMwareAssetsUnauthorizedOperation(int messageId, String apiPermission, String principal) {
		try {
			if (vmwareAuditPortal.isAuditingEnabled()) {
				VMwareAssetAuditInfo vmwareAssetAuditInfo = new VMwareAssetAuditInfo();
				vmwareAssetAuditInfo.setBaseAuditInfo(getAuditInfo(messageId, principal));
				vmwareAssetAuditInfo.setApiPermission(apiPermission);
				// The record is built and sent here rather than through the event, so it does not
				// wait for any transaction to commit. No DTO is set, so only builder paths that
				// read just the user and the permission, such as the one for 3315, can complete.
				vmwareAuditPortal.audit(vMwareAssetAuditBuilder
						.buildAssetAuditRecord(vmwareAssetAuditInfo));
			} else {
				LOGGER.debug("Auditing is disabled. Unauthorized VMware assets operation " + messageId + 
						" is not audited.");
			}
		} catch (AuditConnectException e) {
			LOGGER.error("Exception connecting to the nbaudit service.", e);
		} catch (Exception e) {
			LOGGER.error("Exception occurred when auditing unauthorized VMware assets operation " + messageId + '.', e);
		}
	}
	
	/**
	 * Sends audit message for operations on single asset when no sufficient asset permission is assigned to user for 
	 * the workload type Vmware.
	 *
	 */
	@Override
	@Async("vmwareAuditTaskExecutor")
	public void auditVMwareAssetUnauthorizedOperation(int messageId, VMwareAssetDto vmwareAssetDto, String apiPermission, 
			String principal) {
		try {
			if (vmwareAuditPortal.isAuditingEnabled()) {
				VMwareAssetAuditInfo vmwareAssetAuditInfo = new VMwareAssetAuditInfo();
				vmwareAssetAuditInfo.setVmDto(vmwareAssetDto);
				vmwareAssetAuditInfo.setBaseAuditInfo(getAuditInfo(messageId, principal));
				vmwareAssetAuditInfo.setApiPermission(apiPermission);
				// Through the Spring proxy, @Async already runs this on vmwareAuditTaskExecutor,
				// so building and sending directly keeps the work off the caller's thread.
				vmwareAuditPortal.audit(vMwareAssetAuditBuilder
						.buildAssetAuditRecord(vmwareAssetAuditInfo));
			} else {
				LOGGER.debug("Auditing is disabled. Unauthorized VMware asset operation " + messageId + 
						" is not audited.");
			}
		} catch (AuditConnectException e) {
			LOGGER.error("Exception connecting to the nbaudit service.", e);
		} catch (Exception e) {
			LOGGER.error("Exception occurred when auditing unauthorized VMware asset operation " + messageId + '.', e);
		}
	}
	
	@Override
	@TransactionalEventListener
	@Async("vmwareAuditTaskExecutor")
	public void handleAssetAuditing(VMwareAssetAuditInfo vmwareAssetAuditInfo) {
		try {
			WAuditRecord auditRecord = vMwareAssetAuditBuilder.buildAssetAuditRecord(vmwareAssetAuditInfo);
			vmwareAuditPortal.audit(auditRecord);
		} catch (AuditConnectException | AuditFailedException e) {
			// Connection and audit failures are logged together. Nothing is rethrown, since no
			// caller waits on this asynchronous handler.
			LOGGER.error("Asset auditing failed.", e);
		} catch (Exception e) {
			LOGGER.error("Exception occurred when auditing VMware asset operation.", e);
		}
	}
	
	/**
	 * Sets only the message id and the identity resolved from the principal; this helper never
	 * sets an audit reason.
	 */
	private VMwareAuditInfo getAuditInfo(int messageId, String principal){
		VMwareAuditInfo vMwareAuditInfo = new VMwareAuditInfo();
		vMwareAuditInfo.setMessageId(messageId);
		vMwareAuditInfo.setUserIdentity(AuditUserIdentity.getAuditUserIdentity(principal));
		return vMwareAuditInfo;
	}
}
