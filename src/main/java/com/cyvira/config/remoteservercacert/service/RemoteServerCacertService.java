/*
 * Builds the CA certificate view of a remote master server for the current caller. The DAO reports
 * whether the remote master uses secure communication, which picks the root CA type and how the
 * certificate is fetched. The certificate details are copied into a DTO. Access is then checked,
 * and an audit record is written for a fetch failure, a denial or a success before the DTO is
 * returned.
 */
package com.cyvira.config.remoteservercacert.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.config.exception.TrustMasterServerException;
import com.cyvira.config.remoteservercacert.accesscontrol.RemoteMasterCacertServiceAccessControl;
import com.cyvira.config.remoteservercacert.dao.RemoteServerCacertDao;
import com.cyvira.config.remoteservercacert.dto.RemoteServerCacertDto;
import com.cyvira.config.servers.dto.RootCaType;
import com.cyvira.config.servers.dto.TrustedMasterServerDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.beans.CACertDetails;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteServerCacertService implements IRemoteServerCacertService {

	@Autowired
	private RemoteServerCacertDao remoteServerCacertDao;

	@Autowired
	private IAuditService auditService;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private AccessControl accessControl;

	private static final ILogger LOGGER = LoggerFactory.getLogger(RemoteServerCacertDao.class);

	/**
	 * The certificate is fetched, and fetch failures are audited, before authorization is checked.
	 * Only an authorized caller receives the DTO and the success audit.
	 */
	@Override
	public RemoteServerCacertDto getRemoteServerCacertByName(String remoteMaterServer) {
		LOGGER.entering("getRemoteServerCacertByName for " + remoteMaterServer);
		// This flag drives both the CA type lookup and the DAO's certificate fetch, and it is
		// returned to the caller as isCommunicationSecured.
		boolean isPostSecureComm = remoteServerCacertDao.isRemoteMasterPostSecureComm(remoteMaterServer);
		// Get Root CA Type
		RootCaType caType = RootCaType.NBCA;
		// Only a post-secure-comm master is asked for its root CA type; any other master keeps the
		// NBCA default.
		if (isPostSecureComm) {
			LOGGER.debug("Remote Master is POST SECURE COMM");
			caType = remoteServerCacertDao.getRootCAType(remoteMaterServer);
		} else
			LOGGER.debug("Remote Master is PRE SECURE COMM. Setting caType to NBCA as default.");

		CACertDetails certificateContent = null;
		// Get Remote Server CA Certificate
		try {
			certificateContent = remoteServerCacertDao.getRemoteServerCertificate(remoteMaterServer, isPostSecureComm);
		} catch (TrustMasterServerException e) {
			// The failure is audited with code 735 and the same exception is rethrown, so no DTO
			// is built.
			auditOperationForRemoteServerCacert(735, remoteMaterServer);
			throw e;
		}

		// Prepare remote CA certificate info
		RemoteServerCacertDto remoteCert = new RemoteServerCacertDto();
		remoteCert.setRemoteMasterServerName(remoteMaterServer);
		remoteCert.setIsCommunicationSecured(isPostSecureComm);
		remoteCert.setRootCAType(caType);

		// A null result from the DAO still yields a DTO, with its fingerprint and subject fields
		// left null.
		if (certificateContent != null) {
			remoteCert.setFingerprint(certificateContent.getFingerprint());
			remoteCert.setSubjectCN(certificateContent.getSubjectCN());
			remoteCert.setSubjectOU(certificateContent.getSubjectOU());
			remoteCert.setSubjectName(certificateContent.getSubjectName());
			remoteCert.setSha256Fingerprint(certificateContent.getSha256Fingerprint());
		}

		// Caller needs view access on the remote master or add access on trusted masters
		if (!checkAccessForRemoteMasterServer(RootNamespaces.VIEW, remoteCert)
				&& !checkAccessForRemoteMasterServer(RootNamespaces.ADD, new TrustedMasterServerDto())) {
			LOGGER.error("Authoriztion failed for getRemoteServerCacertByName");
			// The principal is split on ':' into at most three parts; for example, "a:b:c:d" gives
			// "a", "b" and "c:d". Parts 1, 0 and 2 are passed to getAuditInfo in that order.
			String[] tokens = authorizationSubjectManager.getPrincipal().split(":", 3);
			// The denial is audited with code 754, with the full principal and the server name as
			// placeholders, before UnauthorizedException is thrown.
			IAuditInfo auditInfo = auditService.getAuditInfo(tokens[1], tokens[0], tokens[2], 754);
			auditInfo.addPlaceHolder(authorizationSubjectManager.getPrincipal());
			auditInfo.addPlaceHolder(remoteMaterServer);
			auditService.createAuditRecord(auditInfo);
			throw new UnauthorizedException("config.error.AuthorizationFailed");
		}
		// Success is audited with code 736 only after the access check passes.
		auditOperationForRemoteServerCacert(736, remoteMaterServer);
		return remoteCert;
	}

	/**
	 * Audit operations for remote server cacert
	 * 
	 * @param adtrUmiConstant
	 * @param remoteMaterServer
	 */
	private void auditOperationForRemoteServerCacert(int adtrUmiConstant, String remoteMaterServer) {
		// One try covers the whole method, so an exception while auditing is logged and swallowed
		// instead of changing the caller's result or exception.
		try {
			String[] tokens = authorizationSubjectManager.getPrincipal().split(":", 3);
			// Exactly three colon-separated parts are required; a principal such as "a:b" gives
			// two, and the record is skipped with an error log.
			if (tokens == null || tokens.length != 3) {
				LOGGER.error("Unable to fetch the principal info from authorizationSubjectManager. Skipping auditing of "
						+ adtrUmiConstant + " operation. ");
				return;
			}
			// A null server name skips the audit without logging anything.
			if (remoteMaterServer != null) {
				IAuditInfo auditInfo = auditService.getAuditInfo(tokens[1], tokens[0], tokens[2], adtrUmiConstant);
				auditInfo.addPlaceHolder(authorizationSubjectManager.getPrincipal());
				auditInfo.addPlaceHolder(remoteMaterServer);
				auditService.createAuditRecord(auditInfo);
			}
		} catch (Exception e) {
			LOGGER.error("Ignoring exception occured while creating audit record for operation " + adtrUmiConstant
					+ " .", e);
		}
	}

	/**
	 * Asks the base-namespace access control client whether the current authorization context may
	 * perform the operation on the object, and returns that answer unchanged.
	 */
	private boolean checkAccessForRemoteMasterServer(Namespace operationNamespace, Authorizable object) {

		AccessControlClient acClient = accessControl
				.getAccessControlClient(RemoteMasterCacertServiceAccessControl.BASE_NAMESPACE);

		if (!acClient.checkAccess(operationNamespace, object, authorizationSubjectManager.getAuthorizationContext())) {
			return false;
		}

		return true;
	}

}
