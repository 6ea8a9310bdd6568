/*
 * ORB client interceptor that attaches the current subject's JWT to each outgoing request as a
 * service context under a custom id. In send_request it gets the token from the
 * AuthorizationSubjectManager fetched when the interceptor is built. It then encodes the token as
 * ASCII bytes and adds them to the request. Every other interception point leaves the request
 * untouched.
 */
package com.cyvira.security.interceptor;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.SecurityBeanProviderHack;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.UnsupportedEncodingException;

import org.apache.shiro.UnavailableSecurityManagerException;
import org.omg.CORBA.DATA_CONVERSION;
import org.omg.CORBA.LocalObject;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ClientRequestInterceptor;

/**
 * Client request interceptor that adds the current JWT to outgoing requests.
 *
 */
public class JWTTokenInfoInterceptor extends LocalObject
        implements ClientRequestInterceptor {
    private static final long serialVersionUID = 1L;
    private String serverName;
    private static final ILogger LOGGER = LoggerFactory.getLogger(JWTTokenInfoInterceptor.class);
    /**
     * Looked up once per interceptor instance and may be null. send_request checks it on every
     * call rather than failing at construction.
     */
    private AuthorizationSubjectManager authorizationSubjectManager
            = SecurityBeanProviderHack.getAuthorizationSubjectManager();


    //Custom service context id under which send_request puts the JWT into the request
    private static final int JWT_TOKEN_CONTEXT_ID = 11188;
    public JWTTokenInfoInterceptor(String serverName) {
        this.setServerName(serverName);
    }

    @Override
    public void destroy() {
        //do nothing
    }

    @Override
    public String name() {
        return "JWTTokenInfoInterceptor";
    }

    /**
     * Method sends JWT to the target Server
     *
     * @param ri ClientRequestInfo object.
     */
    @Override
    public void send_request(ClientRequestInfo ri) {
        // Without a subject manager, the request is sent with no JWT context instead of being
        // failed.
        if (authorizationSubjectManager == null) {
            LOGGER.debug("authorizationSubjectManager is null; returning");
            return;
        }
        String jwt = null;
        // When Shiro has no security manager or subject state, the call proceeds without a JWT and
        // only a debug log records it.
        try {
            jwt = authorizationSubjectManager.getJwt();
        } catch (UnavailableSecurityManagerException | IllegalStateException shiroException) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Ignoring the exception and NOT adding the JWT to service context ",
                        shiroException);
            }
            return;
        }

        byte[] jwtData = null;
        try {
            // US-ASCII is a charset every Java runtime must support. Throwing DATA_CONVERSION here
            // would abort the outgoing request.
            jwtData = jwt.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new DATA_CONVERSION("Could not encode JWT");
        }
        //create service context
        ServiceContext jwtContext = new ServiceContext(JWT_TOKEN_CONTEXT_ID, jwtData);
        // With replace set to false, an existing service context under this id is not overwritten.
        ri.add_request_service_context(jwtContext, false);
        LOGGER.debug("ServiceContext registered.");
    }

    @Override
    public void send_poll(ClientRequestInfo ri) {
        // do nothing
    }

    @Override
    public void receive_reply(ClientRequestInfo ri) {
        // do nothing
    }

    @Override
    public void receive_exception(ClientRequestInfo ri) {
        // This is the only reply hook that does anything, and it only logs.
        LOGGER.debug("Received exception");
    }

    @Override
    public void receive_other(ClientRequestInfo ri) {
        // do nothing
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
