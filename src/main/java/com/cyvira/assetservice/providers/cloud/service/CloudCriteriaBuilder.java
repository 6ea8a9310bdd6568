/*
 * Spring bean that hands out criteria queries: each call takes a QueryContext from the application
 * context and passes it in as the constructor argument of a new prototype-scoped
 * CloudCriteriaQuery.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class CloudCriteriaBuilder implements NbCriteriaBuilder {
    @Autowired
    private ApplicationContext appContext;


    @Override
    public <T> NbCriteriaQuery<T> createCriteriaQuery(Class<T> resultClass) {
        QueryContext queryContext = appContext.getBean(QueryContext.class);
        return appContext.getBean(CloudCriteriaQuery.class, queryContext);
    }
}
