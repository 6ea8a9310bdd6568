/*
 * Wraps another FilterCriteriaService behind feature toggle 1. When that toggle is on, each method
 * answers with the literal "true", the same value RBACFilterCriteriaService uses to mean no
 * restriction, and never consults the delegate. When the toggle is off, the call passes through to
 * the delegate unchanged. The delegate comes from the constructor, but the toggle is
 * field-injected, so it stays null until Spring injects it.
 */
package com.cyvira.security.rbac.service;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.criteria.AssetObjectType;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.util.EnumMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A class to wrap a {@link FilterCriteriaService} with a feature toggle, to conditionally enable
 * new object-level authorization feature.
 *
 */
public class FeatureToggleAwareFilterCriteriaService implements FilterCriteriaService {
    private static final ILogger LOGGER 
            = LoggerFactory.getLogger(FeatureToggleAwareFilterCriteriaService.class);
    
    @Autowired
    private FeatureToggle featureToggle;
    
    private FilterCriteriaService delegate;
    
    public FeatureToggleAwareFilterCriteriaService(final FilterCriteriaService delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getCriteria(final ObjectType objectType, final String permission) {
        String criteria;
        // The toggle is queried on every call rather than cached in this object.
        if (featureToggle.isFeatureEnabled(1)) {
            LOGGER.debug("Gen2 enforcement");
            criteria = "true";
        } else {
            LOGGER.debug("Gen1 enforcement");
            criteria = delegate.getCriteria(objectType, permission);
        }
        return criteria;    
    }

    @Override
    public String getAssetCriteria(final String permission) {
        String criteria;
        if (featureToggle.isFeatureEnabled(1)) {
            LOGGER.debug("Gen2 enforcement");
            criteria = "true";
        } else {
            LOGGER.debug("Gen1 enforcement");
            criteria = delegate.getAssetCriteria(permission);
        }
        return criteria;
    }

    @Override
    public Map<AssetObjectType, String> getAssetCriteriaByType(final String permission) {
        Map<AssetObjectType, String> criteriaByType;
        if (featureToggle.isFeatureEnabled(1)) {
            LOGGER.debug("Gen2 enforcement");
            // An entry with "true" is put for every AssetObjectType, so callers always receive a
            // complete map on this branch.
            criteriaByType = new EnumMap<>(AssetObjectType.class);
            for (AssetObjectType type : AssetObjectType.values()) {
                criteriaByType.put(type, "true");
            }
        } else {
            LOGGER.debug("Gen1 enforcement");
            criteriaByType = delegate.getAssetCriteriaByType(permission);
        }
        return criteriaByType;
    }

}
