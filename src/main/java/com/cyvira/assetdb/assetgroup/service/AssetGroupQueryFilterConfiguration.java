/*
 * Builds, as a Spring bean, the entity model that asset-group filters are checked against, made
 * from the asset group class plus one class per app server type.
 */
package com.cyvira.assetdb.assetgroup.service;

import com.cyvira.assetdb.assetgroup.model.AssetGroup;
import com.cyvira.assetdb.assetgroup.service.appserver.AppServerType;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.entity.NBEdmProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The entity model {@link AssetGroupOdataSqlConverter} reads filters against: {@link AssetGroup} and the
 * description class of each {@link AppServerType}.
 */
@Configuration
public class AssetGroupQueryFilterConfiguration {

    @Bean
    public NBEdmProvider assetGroupEdmProvider() {
        // The order is AssetGroup first, then one class per AppServerType constant in declaration
        // order; two constants that return the same class add it twice.
        List<Class> entityClasses = new ArrayList<>();
        entityClasses.add(AssetGroup.class);
        for (AppServerType appServerType : AppServerType.values()) {
            entityClasses.add(appServerType.getAppServerTypeClass());
        }
        return new DefaultEdmProvider(entityClasses, Collections.emptyList());
    }
}
