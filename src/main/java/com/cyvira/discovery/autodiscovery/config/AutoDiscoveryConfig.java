package com.cyvira.discovery.autodiscovery.config;

import com.cyvira.discovery.autodiscovery.config.bus.EventBus;
import com.cyvira.discovery.autodiscovery.config.bus.EventBusImpl;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Spring context configuration for auto-discovery subsystem. Configures the AutoDiscovery context by initializing
 * core components like the EventBus and the EventExecutor service.
 * Most of the core beans of auto-discovery will either be instantiated within this context or would be autowired
 * with respective references.
 */
@Configuration
public class AutoDiscoveryConfig {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AutoDiscoveryConfig.class);

    /**
     * Destroyed through shutdown, which only stops the event scheduler; services are stopped by
     * the service manager's own destroy method.
     */
    @Bean(destroyMethod = "shutdown")
    public AutoDiscoveryEngine autoDiscoveryEventManager(AutoDiscoveryServiceManager autoDiscoveryServiceManager, EventBus discoveryEventBus) {
        LOGGER.info("AutoDiscoveryConfig:autoDiscoveryEventManager() - Initializing...");
        ThreadPoolTaskScheduler eventScheduler = getTaskScheduler();
        // Threads are named nb-disc-event-1, nb-disc-event-2 and so on by the naming pattern.
        eventScheduler.setThreadFactory(getThreadFactory("nb-disc-event-%d"));
        // The scheduler must be initialized here because it is not a bean and Spring will not
        // initialize it.
        eventScheduler.initialize();
        return new AutoDiscoveryEngine(discoveryEventBus, eventScheduler, autoDiscoveryServiceManager);
    }

    @Bean
    EventBus discoveryEventBus() {
        return new EventBusImpl("discoveryEventBus");
    }

    @Bean(destroyMethod = "shutdown")
    public AutoDiscoveryServiceManager autoDiscoveryServiceManager() {
        ThreadFactory factory = getThreadFactory("nb-disc-service-%d");
        LOGGER.info("AutoDiscoveryConfig:autoDiscoveryServiceManager() - Initializing...");
        // Cached pool, because each service's run blocks a thread for its whole lifetime and the
        // number of services is not fixed.
        ExecutorService executor = Executors.newCachedThreadPool(factory);
        return new AutoDiscoveryServiceManager(executor);
    }

    /**
     * Utility method to create a new named thread factory.
     * @param name - name of the thread factory.
     * @return - {@link ThreadFactory} with the desired name.
     */
    public static ThreadFactory getThreadFactory(String name) {
        return new BasicThreadFactory.Builder().namingPattern(name).build();
    }

    static ThreadPoolTaskScheduler getTaskScheduler() {
        ThreadPoolTaskScheduler eventScheduler = new ThreadPoolTaskScheduler();
        // One thread, so scheduled posts run one at a time and a slow post delays the others.
        eventScheduler.setPoolSize(1);
        // Cancelled tasks leave the scheduler queue at once instead of waiting for their trigger
        // time.
        eventScheduler.setRemoveOnCancelPolicy(true);
        // Without this handler a failing post would only go to the default handler; here it is
        // logged and the trigger continues.
        eventScheduler.setErrorHandler(t -> LOGGER.error(Thread.currentThread().getName() +
                "- Error delivering event: ", t));
        return eventScheduler;
    }
}
