package com.cyvira.socket;

import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;

import java.util.List;

/**
 * Base class for request builders that fill in the connection details of the target service.
 *
 */
public abstract class AbstractRequestBuilder {

    /**
     * Template method: subclasses supply target details through the getters, and the builder is
     * final so every request gets all six fields set the same way.
     */
    public final ConnectionRequest buildRequest(final int requestId,
            final List<List<String>> requestData,
            final AuthorizationData authznData) {

        // Rows of string fields form the request body here; the other overload takes one
        // preformatted string.
        final ConnectionRequest req = new ConnectionRequest(requestId, requestData, authznData);

        req.setServiceName(getServiceName());
        req.setHost(getHost());
        req.setPort(getPort());
        req.setMagic(getMagic());
        req.setUseConnectionCache(getUseConnectionCache());
        req.setExpectXmlStatus(getExpectXmlStatus());

        return req;
    }

    /**
     * Same field population as the list overload; keep both in step when a new target property is
     * added.
     */
    public final ConnectionRequest buildRequest(final int requestId,
            final String requestData, final AuthorizationData authznData) {

        final ConnectionRequest req = new ConnectionRequest(requestId, requestData, authznData);

        req.setServiceName(getServiceName());
        req.setHost(getHost());
        req.setPort(getPort());
        req.setMagic(getMagic());
        req.setUseConnectionCache(getUseConnectionCache());
        req.setExpectXmlStatus(getExpectXmlStatus());

        return req;
    }

    /**
     * The host name of the target service. Defaults to "localhost".
     */
    protected String getHost() {
        // Subclasses override this only when the service runs on another host.
        return "localhost";
    }

    /**
     * The port number of the target service.
     */
    public abstract int getPort();

    /**
     * The magic number of the target service.
     */
    public abstract int getMagic();

    /**
     * The service name of the target service, which appears in the request message.
     */
    public abstract String getServiceName();

    /**
     * An option specifying whether to use the connection cache when connecting.
     *
     * @return default value ProtocolFieldSpec.FIELD_OMIT
     */
    protected ProtocolFieldSpec getUseConnectionCache() {
        // FIELD_OMIT leaves the option out of the message, so the service applies its own default.
        return ProtocolFieldSpec.FIELD_OMIT;
    }

    /**
     * An option specifying whether to expect an XML status at the end of the JSON response.
     *
     * @return default value ProtocolFieldSpec.FIELD_OMIT
     */
    protected ProtocolFieldSpec getExpectXmlStatus() {
        return ProtocolFieldSpec.FIELD_OMIT;
    }

}
