/*
 * Sends CCT host operations as VM proxy query requests over the bprd channel and turns the replies
 * into operation results. invokeRequestToCctHost builds the request buffer from the caller's JWT
 * and the request's host, query, operation and info. It sets protocol 136 on the injected request
 * manager and returns the raw response text. invokeRequestToGateway parses that text as JSON into
 * a CctResultInfo and unwraps its operation result. Starting the service checks that result with
 * validateCctOperationResult, while the other operations go through callCctHost, which uses
 * validateCctResponses.
 */
package com.cyvira.config.cct.common;

import com.cyvira.common.exception.JwtException;
import com.cyvira.config.cct.dto.CctOperationResultInfo;
import com.cyvira.config.cct.dto.CctResultInfo;
import com.cyvira.config.cct.exception.CctHostBprdCommunicationException;
import com.cyvira.config.cct.exception.CctHostOperationPreCheckException;
import com.cyvira.config.cct.util.CctBprdRequest;
import com.cyvira.config.cct.util.CctHostValidatorHelper;
import com.cyvira.config.util.JSONUtil;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class interacts between cct validators/controllers for creating or
 * deleting CCT detail and makes rpc request to cct host
 */
@Component
public class CctHostCommunicationManager {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CctHostCommunicationManager.class);

	@Autowired
	private BprdRequestManager bprdRequestManager;

	@Autowired
	private BprdRequestHelper bprdRequestHelper;

	@Autowired
	protected AuthorizationSubjectManager authorizationSubjectManager;

	/**
	 * Returns the raw bprd response string. DAO, JWT, NB and unsupported-protocol failures are
	 * logged and rethrown as CctHostBprdCommunicationException with code 2361. This includes the
	 * empty-response error raised inside the try, so callers get that one exception type instead
	 * of the original causes.
	 */
	public String invokeRequestToCctHost(CctBprdRequest request) throws CctHostBprdCommunicationException {

		try {
			List<String> requestToBprd = bprdRequestHelper.buildBprdVmProxyQueryRequestBuffer(
					authorizationSubjectManager.getJwt(), request.getHostName(),
					request.getVmquery(), request.getOperationName(),
					request.getRequestInfo(),
					"_NONE_");
			// The protocol is set on the injected manager rather than passed with the request, so
			// this call must come before invokeBprdForVmProxyQuery.
			bprdRequestManager.setBprdProtocol(136);
			String response = bprdRequestManager.invokeBprdForVmProxyQuery(requestToBprd,
					authorizationSubjectManager.getAuthorizationData(),
					new BprdResponseHandler("VM-CCT-MGMT-Response"));

			// An empty reply counts as a failure. The NBException thrown here is caught by the
			// handler below, so it also reaches callers as code 2361.
			if (response.isEmpty()) {
				LOGGER.error("VM-CCT-MGMT-Response data is not fetched from the bprd.");
				throw new NBException(new LocalizableMessage("cct.host.empty.bprd.response"));
			}

			return response;
		} catch (NBDaoException | JwtException | NBException | UnsupportedProtocolException e) {
			LOGGER.error("VM-CCT-MGMT-Response could not able to communicate with bprd", e);
			throw new CctHostBprdCommunicationException(2361);
		}
	}

	/**
	 * Start the nbcctd service on CCT Host
	 *
	 * @param request : request
	 */
	public CctOperationResultInfo startNbcctdServiceOnCctHost(CctBprdRequest request) throws CctHostOperationPreCheckException,
					CctHostBprdCommunicationException, NBException {
		// Checked with validateCctOperationResult instead of the validateCctResponses check used
		// by callCctHost, which is why this method also declares
		// CctHostOperationPreCheckException.
		CctOperationResultInfo startNbcctdServiceResponse = invokeRequestToGateway(request);
		CctHostValidatorHelper.validateCctOperationResult(startNbcctdServiceResponse);

		return startNbcctdServiceResponse;
	}

	/**
	 * Subscribes/publishes a vm/action to the Host
	 */
	public CctOperationResultInfo subscribeVmToHost(CctBprdRequest bprdRequest)
			throws CctHostBprdCommunicationException, NBException {
		return callCctHost(bprdRequest);
	}

	/**
	 * Get detail state information of cct host
	 */
	public CctOperationResultInfo getCctHostDetailInfo(CctBprdRequest bprdRequest)
			throws CctHostBprdCommunicationException, NBException {
		return callCctHost(bprdRequest);
	}

	/**
	 * Stops the nbcctd service on CCT Host
	 */
	public void stopNbcctdOnCctHost(CctBprdRequest bprdRequest)
					throws CctHostBprdCommunicationException, NBException {
		// The parsed result is discarded, so the caller learns of a failure only through the
		// exceptions from transport, parsing or validation.
		callCctHost(bprdRequest);
	}

	/**
	 * Common implementation for making a request to cct host
	 * and throwing exception if is failed to make request to cct host
	 */
	public CctOperationResultInfo callCctHost(CctBprdRequest bprdRequest)
					throws CctHostBprdCommunicationException, NBException {
		CctOperationResultInfo cctResult = invokeRequestToGateway(bprdRequest);
		// Validation runs only after a successful round trip and parse, so it sees a result object
		// rather than transport errors, which were already converted upstream.
		CctHostValidatorHelper.validateCctResponses(cctResult);

		return cctResult;
	}

	private CctOperationResultInfo invokeRequestToGateway(CctBprdRequest request) throws CctHostBprdCommunicationException, NBException {
		// Logs the whole request through its toString at info level before anything is sent.
		LOGGER.info(String.format("[nbcctd_service_req] request object : [%s]", request.toString()));
		String bprdResponse = invokeRequestToCctHost(request);
		// The reply must be JSON that maps onto CctResultInfo. The cast assumes getJSONObject
		// returns an instance of the class it is given.
		CctResultInfo cctResult = (CctResultInfo) JSONUtil.getJSONObject(bprdResponse, CctResultInfo.class);

		return cctResult.getCctOperationResultInfo();
	}

	/**
	 * Unsubscribes/unpublishes a vm/action to the Host
	 */
	public void unSubscribeVmToHost(CctBprdRequest bprdRequest)
			throws CctHostBprdCommunicationException, NBException {
		// As with stopping, only exceptions report failure and the result is dropped.
		callCctHost(bprdRequest);
	}
}
