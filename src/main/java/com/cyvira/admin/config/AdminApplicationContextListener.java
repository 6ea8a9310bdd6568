package com.cyvira.admin.config;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.admin.jobs.service.JobAccessControlPlugin;
import com.cyvira.admin.jobs.service.listener.JobManager;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.service.SloAccessControlledService;

import java.util.Objects;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Servlet context listener that starts and stops job processing.
 *
 * In this ApplicationContext listener, we can inject beans using the method: SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext (this).
 */
public class AdminApplicationContextListener implements ServletContextListener {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AdminApplicationContextListener.class);

    @Autowired
    private JobManager jobManager;

    @Autowired
    private JobAccessControlPlugin jobAccessControlPlugin;

    @Override
    public void contextInitialized(ServletContextEvent event) {
        // The servlet container creates this listener, not Spring, so @Autowired fields stay empty
        // until this call injects them from the current web application context. It must run
        // before jobManager is used.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        // the jobs' namespaces and operations (|OPERATIONS|MANAGE|JOBS|...), which other parts grant
        AccessControlFacade.getInstance().registerService(jobAccessControlPlugin);
        // the protection plans' namespace |PROTECTION|PROTECTION_PLAN| (sloengine), which the role templates grant on
        AccessControlFacade.getInstance().registerService(new SloAccessControlledService());

        FeatureToggle featureToggle = new DefaultFeatureToggle();
        // feature 1 controls whether job processing is started
        if (featureToggle.isFeatureEnabled(1)) {
            // If the feature is off, the job manager is never started, but contextDestroyed still
            // calls stop on it.
            initializeJobProcessor();
        }
        LOGGER.debug("Admin application context initialized");
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        stopJobProcessing();
        LOGGER.debug("Admin application context destroyed");
    }

    private void initializeJobProcessor() {
        jobManager.start();
    }

    private void stopJobProcessing() {
        // jobManager is null if injection never happened, for example when the context failed
        // before contextInitialized finished.
        if (!Objects.isNull(jobManager)) {
            jobManager.stop();
        }
    }
}
