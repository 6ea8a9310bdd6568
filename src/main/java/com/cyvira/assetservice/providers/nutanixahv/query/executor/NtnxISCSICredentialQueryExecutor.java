/*
 * Makes sure an automatically named mutual iSCSI credential exists and is current for one AHV
 * host, and records each step as a work item in an operation response. execute first checks the
 * feature toggle and the caller's permission. It then resolves the host name to a host UUID, and
 * credentialOperations fetches, updates or creates the credential named from that UUID. Denied
 * access and failed host lookups publish audit events through the application event publisher. A
 * response wrapper already on the context means the work has been done, and its response is
 * returned unchanged.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxISCSICredAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.UnAuthorizedNtnxISCSICredAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.service.NtnxISCSICredService;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class NtnxISCSICredentialQueryExecutor implements NtnxQueryExecutor {

	@Autowired
	private MessageSource messageSource;
	
	@Autowired
	private NtnxISCSICredService ntnxISCSICredService;
	
	@Autowired
	private ApplicationEventPublisher eventPublisher;
	
	@Autowired
	private NtnxAccessChecker<Authorizable> ntnxAccessChecker;

	private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxISCSICredentialQueryExecutor.class);
	
	/**
	 * The toggle is built directly here rather than injected by Spring.
	 */
	private FeatureToggle featureToggle = new DefaultFeatureToggle();
	
	@Override
	public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType)
			throws AssetServiceException {
		// This runs before the access check, so a disabled feature yields
		// UnsupportedOperationException without any audit event.
		checkFeatureToggle();
		NtnxCriteriaQuery<CyviRaResource> criteriaQuery = 
				(NtnxCriteriaQuery<CyviRaResource>)ntnxQueryContext.getNtnxCriteriaQuery();
		// On denial this throws NoPermissionException after auditing, and nothing below runs.
		checkCredentialOperationAccess(ntnxQueryContext);
		
		OperationResponseWrapper operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();
		
		if(operationResponseWrapper == null) {
			operationResponseWrapper = new OperationResponseWrapper();
			operationResponseWrapper.setOperationResponse
			(new OperationResponse("AHV_" + criteriaQuery.getQueryName()));
			ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);
			
			String hostName = (String)criteriaQuery.getParameters().get("hostName");
			// Both parameters are read by key and cast; a missing key gives null, which is passed
			// on unchanged.
			Integer renewalInterval = (Integer)criteriaQuery.getParameters().get("passwordRenewIntervalDays");;
			
			// This try also covers credentialOperations. A failure there adds a FAILED item after
			// the SUCCESS items already added and publishes the host audit event as well.
			try {
				String hostUUID = ntnxISCSICredService.getHostUUID(
						hostName);
				if(hostUUID != null) {
					LOGGER.debug("hostUUID: " + hostUUID + " for hostName: " + hostName);
					operationResponseWrapper.addWorkItem(new WorkItemStatus("SUCCESS"), null, 100, null, 
							NutanixAhvLocalizableMessageKeys.ISCSI_HOST_FETCH_SUCCESS.localize
							(messageSource, ntnxQueryContext.getLocale()));
					credentialOperations(ntnxQueryContext, operationResponseWrapper, renewalInterval,
							hostUUID);
					
				} else {
					// A null UUID is not treated as an exception: it is audited and recorded as
					// one FAILED item with the localized host-fetch failure message.
					LOGGER.debug("Failed to fetch hostUUID for hostName: " + hostName);
					auditISCSICredOperation(hostName, ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
					operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), 
							null, 100, null, 
							NutanixAhvLocalizableMessageKeys.ISCSI_HOST_FETCH_FAILURE.localize(messageSource, ntnxQueryContext.getLocale()));
				}
			} catch (Exception ex) {
				LOGGER.error("Failed to fetch hostUUID: " + " " + ex.getLocalizedMessage());
				auditISCSICredOperation(hostName, ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
				operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null, 100, null, ex.getLocalizedMessage());
			}
			// The summary is computed only when this call created the wrapper.
			operationResponseWrapper.updateOperationSummary();
		}		

		return resultType.cast(operationResponseWrapper.getOperationResponse());
	}

	/**
	 * Adds one or two work items. When no credential data comes back, it adds a create-success
	 * item. Otherwise it adds a fetch-success item, then either update-success or
	 * update-not-required depending on checkValidityUpdateCredential. For host UUID "u1", the
	 * credential looked up is "AHV_ISCSI_MUTUAL_AUTO_u1".
	 */
	private void credentialOperations(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			OperationResponseWrapper operationResponseWrapper, Integer renewalInterval, String hostUUID) throws OperationFailedException {
		String credName = "AHV_ISCSI_MUTUAL_AUTO_" + hostUUID;
		JsonNode data = ntnxISCSICredService.fetchCredentialDetails(credName);
		// Both null and an empty JSON node are treated as no existing credential.
		if(null != data && !data.isEmpty()) {
			LOGGER.debug("Successfully fetched credential details for credName: " + credName);
			operationResponseWrapper.addWorkItem(new WorkItemStatus("SUCCESS"), null, 100, null, 
					NutanixAhvLocalizableMessageKeys.ISCSI_CRED_FETCH_SUCCESS.localize(messageSource, ntnxQueryContext.getLocale()));
			if(ntnxISCSICredService.checkValidityUpdateCredential(data, renewalInterval)) {
				LOGGER.debug("Updated the details for credential: " + credName);
				operationResponseWrapper.addWorkItem(new WorkItemStatus("SUCCESS"), null, 100, null, 
						NutanixAhvLocalizableMessageKeys.ISCSI_CRED_UPDATE_SUCCESS.localize(messageSource, ntnxQueryContext.getLocale()));
			} else {
				LOGGER.debug("Update of credential: " + credName + " not required.");
				operationResponseWrapper.addWorkItem(new WorkItemStatus("SUCCESS"), null, 100, null, 
						NutanixAhvLocalizableMessageKeys.ISCSI_CRED_UPDATE_NOTREQ.localize(messageSource, ntnxQueryContext.getLocale()));
			}
		} else {
			LOGGER.debug("No credential found with name: " + credName + " creating new credential");
			// Exceptions from createCredential propagate to the catch in execute, so no
			// create-success item is added in that case.
			ntnxISCSICredService.createCredential(hostUUID, credName);
			operationResponseWrapper.addWorkItem(new WorkItemStatus("SUCCESS"), null, 100, null, 
					NutanixAhvLocalizableMessageKeys.ISCSI_CRED_CREATE_SUCCESS.localize(messageSource, ntnxQueryContext.getLocale()));
		}
	}
	
	/**
	 * Checks the AHV iSCSI credential operation permission against the context's auth context. On
	 * denial, the audit event carries that permission's string form and the principal.
	 */
	private void checkCredentialOperationAccess(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
		if (!ntnxAccessChecker.checkAccess(AccessControlConstants.AHV_ISCSI_CRED_NAMESPACE,
				ntnxQueryContext.getAuthContext(), AccessControlConstants.AHV_ISCSI_CRED_OPERATION_NAMESPACE)) {
			auditUnauthorizedISCSICredOperation(AccessControlConstants.AHV_ISCSI_CRED_OPERATION_NAMESPACE.toString(), 
					ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
			throw new NoPermissionException();
		}
	}

	/**
	 * Publishing is wrapped so that an audit failure is only logged and never replaces the result
	 * or exception of the operation being audited.
	 */
	private void auditISCSICredOperation(String hostName, String userPrincipal, Locale locale) {
		try {
			LOGGER.entering("auditISCSICredOperation");
			eventPublisher.publishEvent(new NtnxISCSICredAuditEvent(hostName, userPrincipal, locale));
		} catch (Exception ex) {
			LOGGER.error("auditISCSICredOperation failed: " + ex);
		}
	}
	
	/**
	 * Because a failed publish is only logged, the caller's NoPermissionException is still thrown.
	 */
	private void auditUnauthorizedISCSICredOperation(String permission, String userPrincipal, Locale locale) {
		try {
			LOGGER.entering("auditUnauthorizedISCSICredOperation:");
			eventPublisher.publishEvent(new UnAuthorizedNtnxISCSICredAuditEvent(permission, userPrincipal, locale));
		} catch (Exception ex) {
			LOGGER.error("auditUnauthorizedISCSICredOperation failed: " + ex);
		}
	}
	
	/**
	 * When the toggle check fails, this throws UnsupportedOperationException, which is not an
	 * AssetServiceException.
	 */
	private void checkFeatureToggle() {
		if(!(featureToggle.isFeatureEnabled(1) &&
				featureToggle.isFeatureEnabled(1))) {
			LOGGER.debug("Feature toggle is disabled for the Nutanix API or WBH");
			throw new UnsupportedOperationException
			("Nutanix AHV API or WBH feature is disabled.");
		}
	}
}
