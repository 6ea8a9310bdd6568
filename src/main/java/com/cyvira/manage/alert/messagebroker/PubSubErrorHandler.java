package com.cyvira.manage.alert.messagebroker;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.util.ErrorHandler;

/**
 * This class provides a implementation for handling exceptions if any, based
 * on the {@link ErrorHandler} interface that is provided by the Spring core API.
 */
public class PubSubErrorHandler implements ErrorHandler
{
    private static final ILogger LOGGER = LoggerFactory.getLogger( PubSubErrorHandler.class );

    public PubSubErrorHandler()
    {
    }
    
    @Override
    public void handleError(Throwable throwable)
    {
        // Logs the failure raised by a subscriber on an executor-backed channel; the message is
        // not retried or sent anywhere else.
        LOGGER.error("Error occured ", throwable);
        throwable.printStackTrace();
    }
}
