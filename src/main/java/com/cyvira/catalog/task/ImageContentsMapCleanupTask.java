/*
 * Runs as a pooled task that asks the shared ImageContentsMap to clean up, passing a fixed
 * argument.
 */
package com.cyvira.catalog.task;

import com.cyvira.catalog.images.util.contents.ImageContentsMap;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

@Component
public class ImageContentsMapCleanupTask implements INbuTask
{

    private final static ILogger LOGGER;

    static {
        LOGGER = LoggerFactory.getLogger(ImageContentsMapCleanupTask.class);
    }

    @Autowired
    private ImageContentsMap imageContentsMap;

    @Override
    public String getLoggingName()
    {
        return ImageContentsMapCleanupTask.class.getSimpleName();
    }

    @Override
    public void run()
    {
        // Fills the @Autowired field from the current Spring context before use, so
        // imageContentsMap is set even on an instance that Spring did not create.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        LOGGER.debug("Calling the Image Contents Cleanup task");
        // The constant is passed to cleanup unchanged on every run.
        imageContentsMap.cleanup(360000);
    }

}
