package com.cyvira.config.servers.dao;

import com.cyvira.common.exception.JwtException;
import com.cyvira.config.servers.domain.VmProxyRequest;
import com.cyvira.config.vmware.exception.CannotConnectException;
import com.cyvira.config.vmware.exception.CannotLockException;
import com.cyvira.config.vmware.exception.CannotRetrieveVmwareDetailsException;
import com.cyvira.config.vmware.exception.MkdirFailedException;
import com.cyvira.config.vmware.exception.SyscallFailedException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.ConnectionResponseHandler;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.util.List;

import org.apache.shiro.authz.UnauthenticatedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sends VM proxy queries to BPRD and turns the returned status codes into exceptions or message
 * keys.
 */
@Component
public class BprdVMProxyRequestManager {

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(BprdVMProxyRequestManager.class);

    @Autowired
    private BprdRequestManager bprdRequestManager;

    @Autowired
    private BprdRequestHelper bprdRequestHelper;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Query Vmware VM information from master server
     *
     * @return vmware vm information
     * @throws NBException
     */
    public String sendBprdRequest(VmProxyRequest vmProxyRequest, ConnectionResponseHandler responseHandler) throws NBException {
        String who = ":sendBprdRequest() - ";        
        try {
            // The protocol number is set on the shared request manager before the buffer is built.
            // An unknown value surfaces as UnsupportedProtocolException, which is caught below.
            bprdRequestManager.setBprdProtocol(136);
            // The JWT is read from the current authorization subject on each call, so a missing or
            // invalid token shows up as JwtException.
            List<String> vmwareDetailsRequest = bprdRequestHelper
                    .buildBprdVmProxyQueryRequestBuffer(authorizationSubjectManager.getJwt(), vmProxyRequest.getProxy(),
                            vmProxyRequest.getCommand(), vmProxyRequest.getFlag(), vmProxyRequest.getEsxMount(), vmProxyRequest.getServerName());
            // The response handler passed in decides how each line is parsed, and non-zero exit
            // statuses surface from it as NBDaoException.
            String responseXml = bprdRequestManager.invokeBprdForVmProxyQuery(
                    vmwareDetailsRequest, authorizationSubjectManager.getAuthorizationData(), responseHandler);
            return responseXml;
        }
        catch (NBDaoException e) {
            LOGGER.error(who + " Failed to retrieve information for command:" + vmProxyRequest.getCommand() + " and host:" + vmProxyRequest.getProxy(), e);
            // Only the numeric error code is carried forward, as a message key; the DAO
            // exception's text is kept in the log alone.
            throw new NBException(new LocalizableMessage(e.getErrorCode() + ""));
        } catch (JwtException e) {
            LOGGER.error(who + " JWT Exception occurred for request :" + vmProxyRequest.getCommand(), e);
            throw new NBException(new LocalizableMessage(e.getErrorCode() + ""));
        }
        catch (UnsupportedProtocolException e) {
            // The request is not logged here because the failure concerns the protocol number, not
            // the command or host.
            LOGGER.error(who + "Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBException("Invalid protocol provided in the request: " + e.getProtocol());
        }

    }

    /**
     * Returns normally only for status 0. Every other code throws, including codes not listed
     * here, so callers can treat a normal return as success.
     */
    public void processStatusCode(int statusCode, String requestType) throws NBException {
        /*
            Below method processes the status code and throws the exception matching a non-zero status code.
            Unknown status codes are converted into CannotRetrieveVmwareDetailsException.
         */
        String who = ":processBprdResponse() - ";
        String errorMessage = who + "request to "+ requestType +" failed with error code:" + statusCode;
        switch (statusCode) {
            case 0:
                // Status code is success
                // Nothing will be returned
                break;
            // Certificate trust and validity failures are reported as authentication failures
            // rather than connection failures.
            case 8504: //CA not trusted
            case 8505: //Certificate not yet valid
            case 8506: //Certificate expired
            case 8604: //Certificate validation failed
                LOGGER.error(errorMessage);
                throw new UnauthenticatedException();
            case 25:
                LOGGER.error(errorMessage);
                throw new CannotConnectException();
            case 11: // System call failed
            case 36: // Memory allocation failed
            case 600: // Exception occurred
            // These codes have no label here but share the SyscallFailedException path with the
            // internal-error codes.
            case 4221:
            case 4755:
            case 8514: //Internal error occurred
            case 5022: //Unknown error occurred
            case 638: // Invalid argument
                LOGGER.error(errorMessage);
                throw new SyscallFailedException();
            case 158:
                LOGGER.error(errorMessage);
                throw new CannotLockException();
            case 35:
                LOGGER.error(errorMessage); // Directory creation failed
                throw new MkdirFailedException();
            // These certificate, SSL and credential codes end in the same UnauthenticatedException
            // as the 85xx group above. Keep the two groups aligned when a code is added.
            case 160:
            case 5982:
            case 5983:
            case 7627:
            case 8507: //Certificate verification failed
            case 8508: //Certificate load failed
            case 8511: //Certificate load failed
            case 8512:
            case 8516: //SSL handshake failed
            case 8517: //SSL Cipher Configuration failed
            case 8815: //Invalid Credentials
                LOGGER.error(errorMessage);
                throw new UnauthenticatedException();
            default:
                LOGGER.error(errorMessage);
                // The request type fills the message's placeholder. Example:
                // processStatusCode(999, "validate") raises "cannot retrieve vmware details" with
                // argument "validate".
                throw new CannotRetrieveVmwareDetailsException(new LocalizableMessage("config.error.vmware.cannot.retrieve.vmware.details", new String[]{requestType}));
        }
    }

    /**
     * Maps a validation status code to a message key and never throws. Unlisted codes fall back to
     * the generic unknown key.
     */
    public String getLocalizedMessageKeyForValidation(int statusCode) {
        return switch (statusCode) {
            case 0 -> // Status code is success
                    "config.info.vmserver.validation.success";
            case 11 -> // Status code is system call failed
                    "config.info.vmserver.validation.systemCall.failed";
            case 16 -> // Unimplemented
                    "config.error.vmserver.validation.unimplemented";
            case 25 -> // Status code is cannot connect
                    "config.info.vmserver.validation.cannotConnect";
            case 36 -> // Status code is memory allocation failed
                    "config.error.vmserver.validation.memory.allocation.failed";
            case 103 -> // Status code is initialization failed
                    "config.info.vmserver.validation.initialization.failed";
            case 160 -> // Status code is not authenticated
                    "config.info.vmserver.validation.authentication.failed";
            case 600 -> // Status code is exception occured
                    "config.error.vmserver.validation.exception.occured";
            case 638 -> // Status code is invalid argument
                    "config.error.vmserver.validation.invalid.argument";
            case 4221 -> // Status code is invalid configuration
                    "config.error.vmserver.validation.invalid.configuration";
            case 4755 -> // Status code is obtain server version failure
                    "config.error.vmserver.validation.obtain.server.version.failure";
            case 5022 -> // Unknown error occured
                    "config.error.vmserver.validation.unknown.error.occured";
            case 5982 -> // CRL unavailable
                    "config.error.vmserver.validation.crl.unavailable";
            case 5983 -> // Certificate revoked
                    "config.error.vmserver.validation.certificate.revoked";
            case 7627 -> // SSL connect error
                    "config.info.vmserver.validation.ssl.connect.error";
            case 8504 -> // CA not trusted
                    "config.error.vmserver.validation.ca.not.trusted";
            case 8505 -> // Certificate not yet valid
                    "config.error.vmserver.validation.certificate.not.yet.valid";
            case 8506 -> // Certificate expired
                    "config.error.vmserver.validation.certificate.expired";
            case 8507 -> // Certificate verification failed
                    "config.error.vmserver.validation.certificate.verify.failed";
            // This key, like the one for 8604, sits outside the vmserver.validation prefix used by
            // the rest.
            case 8508 -> // SSL certificate load error
                    "config.error.ssl.certificate.load.error";
            case 8511 -> // Status code is certificate load failed
                    "config.error.vmserver.validation.certificate.load.failed";
            case 8512 -> // Status code is certificate information failed
                    "config.error.vmserver.validation.certificate.info.failed";
            case 8514 -> // Status code is internal error occured
                    "config.error.vmserver.validation.internal.error.occured";
            case 8516 -> // SSL handshake error
                    "config.error.vmserver.validation.ssl.handshake.error";
            case 8517 -> // SSL cipher error
                    "config.info.vmserver.validation.ssl.cipher.error";
            case 8604 -> // Certificate validation failed
                    "config.error.nbwss.certificate.ValidateFailed";
            case 8815 -> // Validation Invalid Creds
                    "config.error.vmserver.validation.invalid.creds";
            default -> "config.info.vmserver.validation.unknown";
        };
    }

}
