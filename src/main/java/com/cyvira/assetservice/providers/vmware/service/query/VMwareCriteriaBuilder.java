package com.cyvira.assetservice.providers.vmware.service.query;

import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Factory used to create VMware SpecificationAware queries.
 */
@Component
public class VMwareCriteriaBuilder implements NbCriteriaBuilder {

    /**
     * Injected so that a query bean can be looked up on each call rather than kept in a field.
     */
    @Autowired
    private ApplicationContext appContext;

    /*
     * Returns the VMware criteria query bean from the application context.
     */
    @Override
    public <T> NbCriteriaQuery<T> createCriteriaQuery(Class<T> resultClass) {
        // resultClass is ignored, and the raw cast means nothing checks that T matches what the
        // query returns.
        return (NbCriteriaQuery) appContext.getBean(VMwareCriteriaQuery.class);
    }
}
