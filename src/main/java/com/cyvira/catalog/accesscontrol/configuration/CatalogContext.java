/*
 * Spring configuration that keeps the application context handed to it and exposes two beans: a
 * wrapper around that context, and the catalog built from that wrapper.
 */
package com.cyvira.catalog.accesscontrol.configuration;

import com.cyvira.catalog.service.Catalog;
import com.cyvira.catalog.service.CatalogAppContextWrapper;
import com.cyvira.catalog.service.CatalogFacade;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CatalogContext implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * Spring calls this back on the configuration bean, and the bean methods below read the stored
     * field.
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Bean
    public CatalogAppContextWrapper catalogAppContextWrapper() {
        return new CatalogAppContextWrapper(applicationContext);
    }

    @Bean
    public Catalog catalog() {
        // This call goes through the @Configuration proxy, so the catalog gets the singleton
        // wrapper bean rather than a second wrapper.
        return CatalogFacade.init(catalogAppContextWrapper());
    }

}
