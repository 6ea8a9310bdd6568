package com.cyvira.config.servers.service;

import com.cyvira.config.servers.controller.MSDPServerController;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultMSDPHostAccessValidator implements MSDPHostAccessValidator {

	private static final ILogger LOGGER = LoggerFactory.getLogger(MSDPServerController.class);

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	/**
	 * This method is related to authorization of MSDP Resource. It validates if the
	 * asset host is trying to fetch its corresponding MSDP host information.
	 *
	 * @param uuid the uuid of host
	 * @return this indicates whether to allow or reject this call
	 */
	@Override
	public boolean isValidMachineAccess(String uuid) {
		// Access is allowed only for a machine context whose principal equals the requested uuid.
		// A null uuid, a null principal or a non-machine caller is refused.
		String originatorId = authorizationSubjectManager.getPrincipal();
		if (authorizationSubjectManager.getAuthorizationContext().isMachine() && uuid != null && originatorId != null) {
			// Authorization is based on expected originator id and found originator id.
			if (!(uuid.equals(originatorId))) {
				LOGGER.error("Authorization failed: Get was tried from different UUID."
						+ "Expected originator ID [" + uuid + "] found [" + originatorId + "]");
				return false;
			}
			LOGGER.info("Authorization passed, host can fetch its own data, received originator id: " + originatorId);
			return true;
		}
		// This message is also logged when both values are present but the caller is not a
		// machine.
		LOGGER.error("Authorization failed: Get was tried with either originator ID or UUID as null");
		return false;
	}

	/**
	 * This method is related to authorization of MSDP Resource. It allows only if
	 * the master server is trying to fetch MSDP host information.
	 *
	 * @return this indicates whether to allow or reject this call
	 */
	@Override
	public boolean isValidMasterAccess() {
		// Any administrator context passes. Nothing else is checked here.
		return authorizationSubjectManager.getAuthorizationContext().isAdministrator();
	}

	@Override
	public String getOriginatorId() {
		// Returns an empty string, never null, when the caller is not a machine or has no
		// principal.
		String originatorId = authorizationSubjectManager.getPrincipal();
		if(authorizationSubjectManager.getAuthorizationContext().isMachine() && originatorId != null){
			return originatorId;
		}
		return "";
	}

}
