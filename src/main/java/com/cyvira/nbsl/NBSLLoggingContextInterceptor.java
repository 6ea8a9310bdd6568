package com.cyvira.nbsl;

import Symantec.NetBackup.SL.LoggingContext;
import Symantec.NetBackup.SL.LoggingContextHelper;

import com.cyvira.common.web.filter.RequestTrackingHelper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.jacorb.orb.CDROutputStream;
import org.omg.CORBA.LocalObject;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ClientRequestInterceptor;

/**
 * Adds a logging context carrying a request ID to each outgoing Corba request, so that NBSL logs can be correlated
 * with the originating web request.
 */
public class NBSLLoggingContextInterceptor extends LocalObject implements ClientRequestInterceptor {

    private static final long  serialVersionUID = 1L;
    private static final ILogger LOGGER         = LoggerFactory
                    .getLogger(NBSLLoggingContextInterceptor.class);

    private static final String  CLASS_NAME     = NBSLLoggingContextInterceptor.class.getName();

    @Override
    public String name() {
        return CLASS_NAME;
    }

    @Override
    public void send_request(ClientRequestInfo info) {
        LoggingContext loggingContext = new LoggingContext();
        // Must agree with the encoding that CDROutputStream writes, which is big-endian here.
        loggingContext.isLittleEndian = false;
        /*
         * Combine the tracked request ID with a newly generated ID, separated by the WEB marker.
         */
        loggingContext.requestId = RequestTrackingHelper.getRequestId()
                        + ":WEB:" + RequestTrackingHelper.generateRequestId();

        CDROutputStream out = new CDROutputStream();
        LoggingContextHelper.write(out, loggingContext);

        debugPrint(info, loggingContext.requestId);

        // The buffer is copied before the stream is closed below.
        ServiceContext credentialsContext = new ServiceContext(1323, out.getBufferCopy());
        // true replaces any context already added with the same id instead of raising an error.
        info.add_request_service_context(credentialsContext, true);
        out.close();
    }

    @Override
    public void send_poll(ClientRequestInfo info) { // NOSONAR - overridden method from the interceptor interface
    }

    @Override
    public void receive_reply(ClientRequestInfo info) { // NOSONAR - overridden method from the interceptor interface
    }

    @Override
    public void receive_exception(ClientRequestInfo info) { // NOSONAR - overridden method from the interceptor interface
    }

    @Override
    public void receive_other(ClientRequestInfo info) { // NOSONAR - overridden method from the interceptor interface
    }

    @Override
    public void destroy() {// NOSONAR - overridden method from the interceptor interface
    }

    private void debugPrint(ClientRequestInfo info, String requestId) {
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("ClientLoggingContext: [").append(requestId).append("], for Corba API, [");
        logMsg.append(getObjectType(info.effective_target())).append("].").append(info.operation());
        LOGGER.debug(logMsg.toString());
    }

    /**
     * Falls back to the raw class name when it does not fit the stub naming pattern.
     */
    private String getObjectType(org.omg.CORBA.Object obj) {
        String objectType = null;

        // Try to convert the stub class name into the interface name.
        objectType = convertStubName(obj.getClass().getName());

        // Just report the stub class name so we don't miss this message.
        if (objectType == null) {
            objectType = obj.getClass().getName();
        }

        return objectType;
    }

    /**
     * Turns a stub name such as "_FooStub" into "Foo". Returns null for names that do not start
     * with an underscore or do not end in "Stub".
     */
    private String convertStubName(String className) {
        int lastPeriodIdx = className.lastIndexOf('.');

        int lastUnderscoreIdx = className.lastIndexOf('_');

        // Check the right-most underscore.
        if (lastUnderscoreIdx == -1 || lastUnderscoreIdx != 0
                        || (lastPeriodIdx != -1 && lastUnderscoreIdx != lastPeriodIdx + 1))
            return null;

        // Check ending "Stub"
        int lastStubIdx = className.lastIndexOf("Stub");
        if (lastStubIdx == -1 || lastStubIdx != className.length() - 4)
            return null;

        // Remove the leading underscore and the trailing "Stub".
        StringBuilder buf = new StringBuilder(className);
        buf.deleteCharAt(lastUnderscoreIdx);
        // After the underscore is removed, "Stub" begins one index earlier, hence the -1.
        buf.delete(lastStubIdx - 1, buf.length());

        return buf.toString();
    }

}
