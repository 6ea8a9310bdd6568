package com.cyvira.security.certificate.service;

import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.LogoutException;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Spring service that asks the logout API to invalidate JWTs for a host subject. Every failure
 * path ends in LogoutException code 130, so callers see a single error code.
 */
@Service
public class DefaultLogoutService implements LogoutService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultLogoutService.class);
    private static final String LOG_PREFIX = DefaultLogoutService.class.getName() + " ";

    static final String BASE_LOGOUT_URL = "/cyvira/logout";

    /**
     * Created here rather than injected, so every instance builds its own factory.
     */
    IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();

    /**
     * Invalidates the JWT(s) of the given subject through the logout API.
     * Any failure is reported as a LogoutException with code 130.
     *
     * @param subject the subject associated with the JWT.
     */
    @Override
    public void logoutHostByUUID(final String subject) throws LogoutException {
        IntraApiCall intraApiCall = null;
        try {
            // The subject is appended to the path unencoded, so a subject holding path characters
            // changes the URL that is called.
            intraApiCall =  intraApiCallFactory.createIntraApiCall(BASE_LOGOUT_URL +
                    "/certificate/" + subject, HttpMethod.POST);
            // Only HTTP 200 counts as success; any other code, including 204, is treated as a
            // failed logout.
            if (HttpStatus.OK.value() != intraApiCall.getResponseCode()) {
                LOGGER.error(LOG_PREFIX + "Logout opearation failed for host ID [" + subject +
                        "] with code " + intraApiCall.getResponseCode());
                throw new LogoutException(130);
            }
        } catch (Exception exception) {
            LOGGER.error(exception, exception);
            convertToLogoutError(subject, exception);
        } finally {
            // Runs on success and failure alike, and the null check covers the case where creating
            // the call threw.
            if (intraApiCall != null) {
                intraApiCall.cleanup();
                intraApiCall = null;
            }
        }
    }

    /**
     * Logs the failure and throws a LogoutException.
     *
     * @param subject the subject associated with the JWT
     * @param exception the cause of the failure
     */
    private void convertToLogoutError(final String subject, final Exception exception) {
        LOGGER.error(LOG_PREFIX + "Unable to invalidate JWT(s) for subject [" + subject
                + "]" + "\n" + exception.getMessage());
        throw new LogoutException(130);
    }
}
