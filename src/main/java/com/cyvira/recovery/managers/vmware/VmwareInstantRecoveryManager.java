/*
 * Sends instant-recovery actions for a VMware VM to the bprd service and returns its raw status
 * listing. Deactivate, complete and reactivate all follow the same sequence. First,
 * parseInstantRecoveryId turns the client's id into a positive int. Next, the helper builds a
 * request buffer from the caller's JWT, an action code and that id. The shared request manager is
 * then switched to protocol 168 and the request is sent with the caller's authorization data. An
 * empty reply or any failure becomes an NBException with the action's own message code, while
 * NBDaoException passes through unchanged.
 */
package com.cyvira.recovery.managers.vmware;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.managers.IInstantRecoveryManager;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * This class is specific to the Instant Recovery operations of VMWare
 */
@RequestScope
@Component
public class VmwareInstantRecoveryManager implements IInstantRecoveryManager {
	private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareInstantRecoveryManager.class);
	/**
	 * Fixed id that getInstantRecoveryInfo passes in place of a parsed client id.
	 */
	private static final int VM_INSTANT_RECOVERY_LIST_ACTIVATE_VM_IR_ID = 1;	
	
	/**
	 * Each method below changes this injected manager's protocol before sending, so that setting
	 * is state held on the manager across calls on this request-scoped bean.
	 */
	private BprdRequestManager bprdRequestManager;
	private BprdRequestHelper bprdRequestHelper;
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	@Autowired
	public VmwareInstantRecoveryManager(BprdRequestManager bprdRequestManager,
										BprdRequestHelper bprdRequestHelper,
										AuthorizationSubjectManager authorizationSubjectManager) {
		this.bprdRequestManager = bprdRequestManager;
		this.bprdRequestHelper = bprdRequestHelper;
		this.authorizationSubjectManager = authorizationSubjectManager;
	}		

	@Override
	public void deactivateInstantRecovery(String instantRecoveryId)
			throws NBException, NBDaoException, JwtException, EntityNotFoundException, InvalidInputException {
		String who = " :deactivateInstantRecovery() - ";
		LOGGER.debug(who+ "deactivateInstantRecovery is called with instantRecoveryId: " + instantRecoveryId);
		// Parse the instantRecoveryId sent by client and convert it into instantRecId
		int instantRecId = parseInstantRecoveryId(instantRecoveryId);
		// Create BPRD request buffer for deactivating the instant recovery of the VM.	
		try {
			// Action code 2 selects this operation in the request buffer; complete and reactivate
			// differ only in this code (4 and 3) and in their message code.
			List<String> instantRecoveryRequestList = bprdRequestHelper.buildBprdVmInstantRecoveryRequestBuffer(this.authorizationSubjectManager.getJwt(), 2, instantRecId);
			// Setting the protocol, which will be used for the communication with the NB server
			this.bprdRequestManager.setBprdProtocol(168);
			// An empty reply counts as failure; a null reply makes isEmpty throw
			// NullPointerException, which the generic catch below turns into the same NBException.
			String response = bprdRequestManager.invokeBprdForInstantRecovery(instantRecoveryRequestList, this.authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Instant-Recovery"));
			if (response.isEmpty()) {
				LOGGER.error(who  + "Failed to deactivate the instant recovery of the VM.");
				throw new NBException(new LocalizableMessage(String.valueOf(9964)));
			}
		} catch (NBDaoException e) {
			LOGGER.error(who + "Exception while deactivating the instant recovery of the VM: " + e);
			throw e;
		} catch (Exception e) {
			// Every other exception, including the NBException thrown just above, is logged and
			// replaced by a new NBException with code 9964, so callers get one error for any
			// failure inside the try.
			LOGGER.error(who + "Exception while deactivating the instant recovery of the VM: " + e);
			throw new NBException((new LocalizableMessage(String.valueOf(9964))));
		}		
	}

	@Override
	public void completeInstantRecovery(String instantRecoveryId)
			throws NBException, NBDaoException, JwtException, EntityNotFoundException, InvalidInputException {
		String who = " :completeInstantRecovery() - ";
		LOGGER.debug(who+ "completeInstantRecovery is called with instantRecoveryId: " + instantRecoveryId);
		// Parse the instantRecoveryId sent by client and convert it into instantRecId
		int instantRecId = parseInstantRecoveryId(instantRecoveryId);
		// Create BPRD request buffer for completing the instant recovery of the VM.	
		try {
			// Same sequence as deactivateInstantRecovery with action code 4 and message code 9963.
			List<String> instantRecoveryRequestList = bprdRequestHelper.buildBprdVmInstantRecoveryRequestBuffer(this.authorizationSubjectManager.getJwt(), 4, instantRecId);
			// Setting the protocol, which will be used for the communication with the NB server	
			this.bprdRequestManager.setBprdProtocol(168);
			String response = bprdRequestManager.invokeBprdForInstantRecovery(instantRecoveryRequestList, this.authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Instant-Recovery"));
			if (response.isEmpty()) {
				LOGGER.error(who  + "Failed to complete the instant recovery of the VM.");
				throw new NBException(new LocalizableMessage(String.valueOf(9963)));
			}
		} catch (NBDaoException e) {
			LOGGER.error(who + "Exception while completing the instant recovery of the VM: " + e);
			throw e;
		} catch (Exception e) {
			LOGGER.error(who + "Exception while completing the instant recovery of the VM: " + e);
			throw new NBException((new LocalizableMessage(String.valueOf(9963))));
		}		
	}

	@Override
	public void reactivateInstantRecovery(String instantRecoveryId)
			throws NBException, NBDaoException, JwtException, EntityNotFoundException, InvalidInputException {
		String who = " :reactivateInstantRecovery() - ";
		LOGGER.debug(who+ "reactivateInstantRecovery is called with instantRecoveryId: " + instantRecoveryId);
		// Parse the instantRecoveryId sent by client and convert it into instantRecId
		int instantRecId = parseInstantRecoveryId(instantRecoveryId);	
		// Create BPRD request buffer for reactivating the instant recovery of the VM.	
		try {
			// Same sequence as deactivateInstantRecovery with action code 3 and message code 9965.
			List<String> instantRecoveryRequestList = bprdRequestHelper.buildBprdVmInstantRecoveryRequestBuffer(this.authorizationSubjectManager.getJwt(), 3, instantRecId);
			// Setting the protocol, which will be used for the communication with the NB server	
			this.bprdRequestManager.setBprdProtocol(168);
			String response = bprdRequestManager.invokeBprdForInstantRecovery(instantRecoveryRequestList, this.authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Instant-Recovery"));
			if (response.isEmpty()) {
				LOGGER.error(who  + "Failed to reactivate the instant recovery of the VM.");
				throw new NBException(new LocalizableMessage(String.valueOf(9965)));
			}
		} catch (NBDaoException e) {
			LOGGER.error(who + "Exception while reactivating the instant recovery of the VM: " + e);
			throw e;
		} catch (Exception e) {
			LOGGER.error(who + "Exception while reactivating the instant recovery of the VM: " + e);
			throw new NBException((new LocalizableMessage(String.valueOf(9965))));
		}		
	}	
	
	@Override
	public String getInstantRecoveryInfo() throws EntityNotFoundException, JwtException, NBException, NBDaoException {
		String who = ":getInstantRecoveryInfo() - ";
		LOGGER.debug("getInstantRecoveryInfo is called.");
		String response = null;
		// Create BPRD request buffer for getting the instant recovery info
		try {
			// Uses action code 6 with the fixed id rather than a parsed one, and the reply is read
			// through a differently named response handler.
			List<String> instantRecoveryRequestList = bprdRequestHelper.buildBprdVmInstantRecoveryRequestBuffer(this.authorizationSubjectManager.getJwt(), 6, VM_INSTANT_RECOVERY_LIST_ACTIVATE_VM_IR_ID);
			// Setting the protocol, which will be used for the communication with the NB server
			this.bprdRequestManager.setBprdProtocol(168);
			response = bprdRequestManager.invokeBprdForInstantRecovery(instantRecoveryRequestList, this.authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Instant-Recovery-Info"));
			// Only null counts as failure here; an empty string is returned to the caller as is.
			if(null == response) {
				// unable to fetch data from bprd
				LOGGER.error(who + " Instant-Recovery-Info raw data is not fetched from the bprd.");
				throw new NBException((new LocalizableMessage(String.valueOf(9966))));
			}
			return response;
		} catch (Exception e) {
			// This catch also covers NBDaoException, so, unlike the other three methods, every
			// failure here leaves as NBException 9966.
			LOGGER.error(who + "Exception while invoking the Instant-Recovery-Info request: " + e);
			throw new NBException((new LocalizableMessage(String.valueOf(9966)))); 
		}
	}

	/**
	 * Returns the id as a positive int or throws InvalidInputException 9962. Null or "" fail the
	 * first check, and "abc" or "3000000000" (beyond int range) fail in parseInt. "0" or "-5" fail
	 * the range check, whose exception is not a NumberFormatException and so propagates directly.
	 * For example, "42" gives 42, while " 42" with a leading space fails parsing.
	 */
	public int parseInstantRecoveryId(String instantRecoveryId) throws InvalidInputException {
		int instantRecId = 0;
		if (StringUtils.isEmpty(instantRecoveryId)) {
			LOGGER.error("Unexpected empty value for instantRecoveryId.");
			throw new InvalidInputException(9962);
		}	
		try {
			instantRecId = Integer.parseInt(instantRecoveryId);
			if(instantRecId <= 0) {
				LOGGER.error("Unexpected value for instantRecoveryId: "+instantRecId);
				throw new InvalidInputException(9962);
			}
		} catch (NumberFormatException e){
			LOGGER.error("Exception while parsing instantRecoveryId: "+e);
			throw new InvalidInputException(9962);
		} 	
		LOGGER.debug("Parsed instantRecoveryId: "+instantRecId);
		return instantRecId;
	}		
}
