/*
 * Hands out criteria queries from the Spring context. resultClass is not consulted, and because
 * SqlCriteriaQuery is prototype-scoped, each call returns a new query with its own QueryContext.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * An implementation of NbCriteriaBuilder to construct a criteria query.
 */
@Component
public class SqlCriteriaBuilder implements NbCriteriaBuilder {

    @Autowired
    private ApplicationContext   appContext;

    @Override
    public <T> NbCriteriaQuery<T> createCriteriaQuery(Class<T> resultClass) {
        return appContext.getBean(SqlCriteriaQuery.class);
    }
}
