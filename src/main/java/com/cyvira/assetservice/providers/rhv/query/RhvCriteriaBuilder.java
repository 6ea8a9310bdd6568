/*
 * Hands out criteria queries by asking the Spring context for a RhvCriteriaQuery bean; because
 * that class is prototype-scoped, each call gets a fresh instance with no shared state.
 * resultClass is ignored.
 */
package com.cyvira.assetservice.providers.rhv.query;

import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class RhvCriteriaBuilder implements NbCriteriaBuilder {

    @Autowired
    private ApplicationContext appContext;

    @Override
    public <CyviRaResource> NbCriteriaQuery<CyviRaResource> createCriteriaQuery(Class<CyviRaResource> resultClass) {
        return appContext.getBean(RhvCriteriaQuery.class);
    }

}
