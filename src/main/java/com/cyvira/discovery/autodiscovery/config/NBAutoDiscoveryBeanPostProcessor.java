package com.cyvira.discovery.autodiscovery.config;

import com.cyvira.discovery.autodiscovery.AutoDiscoveryService;
import com.cyvira.discovery.autodiscovery.annotation.NBAutoDiscoveryService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Implements {@link BeanPostProcessor} to be used with auto-discovery services.
 * This {@link BeanPostProcessor} works in a very specific way and executes {@link #postProcessAfterInitialization(Object, String)}
 * on the discovery service types marked with {@link NBAutoDiscoveryService} to schedule all discovery services.
 * But, instead of submitting the service to the {@link AutoDiscoveryServiceManager} during {@link #postProcessAfterInitialization(Object, String)}
 * this {@link BeanPostProcessor} waits for {@link ApplicationContext} to be fully loaded and refreshed so that the services
 * can be started once all autowired beans are initialized.
 */
@Configuration
public class NBAutoDiscoveryBeanPostProcessor implements BeanPostProcessor, ApplicationListener<ContextRefreshedEvent> {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NBAutoDiscoveryBeanPostProcessor.class);

    private final AutoDiscoveryServiceManager discoveryServiceManager;

    /**
     * Synchronized because beans may be post-processed and the context refreshed on different
     * threads.
     */
    private final List<AutoDiscoveryService> toExecute = Collections.synchronizedList(new ArrayList<>());

    @Autowired
    public NBAutoDiscoveryBeanPostProcessor(AutoDiscoveryServiceManager discoveryServiceManager) {
        if (Objects.isNull(discoveryServiceManager)) {
            throw new IllegalArgumentException("NBAutoDiscoveryBeanPostProcessor: Invalid dependencies!");
        }
        this.discoveryServiceManager = discoveryServiceManager;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // Checks the runtime class, so a proxy class without the annotation is skipped.
        if (bean.getClass().isAnnotationPresent(NBAutoDiscoveryService.class)) {
            // Annotated beans that do not extend AutoDiscoveryService are ignored without a log
            // line.
            if (bean instanceof AutoDiscoveryService) {
                LOGGER.debug("NBAutoDiscoveryBeanPostProcessor::postProcessAfterInitialization() - " +
                        "registering discovery service: " + beanName);
                scheduleToExecute((AutoDiscoveryService) bean);
            }
        }
        return bean;
    }

    private void scheduleToExecute(AutoDiscoveryService bean) {
        toExecute.add(bean);
    }

    public void startAll() {
        // forEach on a synchronized list is not locked as a whole; a concurrent add may throw
        // ConcurrentModificationException.
        toExecute.forEach(discoveryServiceManager::submit);
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        String who = "NBAutoDiscoveryBeanPostProcessor::onApplicationEvent() - ";
        LOGGER.debug(who + "Received context refreshed event");
        // A context refresh can happen more than once; clearing afterwards means each service is
        // submitted only once.
        if (!toExecute.isEmpty()) {
            LOGGER.debug(who + "Starting all found discovery services.");
            startAll();
            toExecute.clear();
        } else {
            LOGGER.info(who + "No new services found to be registered.");
        }
    }
}
