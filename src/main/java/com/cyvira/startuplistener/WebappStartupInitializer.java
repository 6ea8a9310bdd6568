package com.cyvira.startuplistener;

import com.cyvira.accesscontrol.HostAccessConfigurationContextListener;
import com.cyvira.accesscontrol.application.context.RoleTemplateAccessControlServiceLoaderListener;
import com.cyvira.common.web.config.OrderedServletContextListener;
import com.cyvira.storage.accesscontrol.StorageContextListener;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextListener;

import org.springframework.web.WebApplicationInitializer;

/**
 * Registers the listeners that must start in a fixed order, after those of web.xml (so after the Spring
 * root context): they start in array order and stop in reverse.
 */
public class WebappStartupInitializer implements WebApplicationInitializer {

    /**
     * The parts' ordered listeners (such as the ResourceRegistryContextListener subclasses); a part adds
     * its own here.
     */
    static ServletContextListener[] orderedListeners() {
        // A new array on every call, so no caller can change the shared order. Keep each entry
        // after the listeners it depends on, as the notes say.
        return new ServletContextListener[] {
            // part storage: registers |MANAGE|LICENSING|STORAGE|, so after licensing's listener (web.xml)
            new StorageContextListener(),
            // part access-control: after all parts have registered their namespaces; the host access
            // configuration (under config's |MANAGE|HOSTS|) before the role templates, which grant on it
            new HostAccessConfigurationContextListener(),
            new RoleTemplateAccessControlServiceLoaderListener(),
        };
    }

    /**
     * Spring calls this once per web application at startup. Only the wrapping listener is
     * registered here.
     */
    @Override
    public void onStartup(ServletContext servletContext) {
        servletContext.addListener(new OrderedServletContextListener(orderedListeners()));
    }
}
