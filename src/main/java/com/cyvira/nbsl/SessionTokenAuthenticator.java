package com.cyvira.nbsl;

import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.UserInfoResponse;

/**
 * Turns a session token string into the user info for that session.
 */
public interface SessionTokenAuthenticator {

    /**
     * Authenticate session token request.
     * 
     * @param sessionToken
     *            session token string
     * @return UserInfoResponse for the authenticated session
     * @throws NBSLException
     *             throws NBSLException when there is an error
     */
    UserInfoResponse authenticate(String sessionToken) throws NBSLException;
}
