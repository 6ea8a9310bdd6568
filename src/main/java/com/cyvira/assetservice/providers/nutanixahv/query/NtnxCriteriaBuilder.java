/*
 * Answers criteria-query requests by fetching an NtnxCriteriaQuery bean from the Spring
 * application context.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class NtnxCriteriaBuilder implements NbCriteriaBuilder {

    @Autowired
    private ApplicationContext appContext;

    @Override
    public <CyviRaResource> NbCriteriaQuery<CyviRaResource> createCriteriaQuery(Class<CyviRaResource> resultClass) {
        // The bean is typed through the method's own type variable, which shares its name with the
        // resource class but stands for any type.
        return appContext.getBean(NtnxCriteriaQuery.class);
    }

}
