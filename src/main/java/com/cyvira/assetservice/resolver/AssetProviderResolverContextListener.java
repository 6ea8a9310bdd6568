/*
 * Triggers provider discovery when the web application starts. The servlet container creates this
 * listener outside Spring, so it first fills its autowired field from the current web application
 * context, which must already exist, and then calls setup.
 */
package com.cyvira.assetservice.resolver;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class AssetProviderResolverContextListener implements ServletContextListener
{
    @Autowired
    private AssetProviderResolver assetProviderResolver;

    @Override
    public void contextInitialized(ServletContextEvent sce)
    {
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        assetProviderResolver.setup();
    }

    public void contextDestroyed(ServletContextEvent sce)
    {

    }
}
