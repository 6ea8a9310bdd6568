/*
 * Fluent query builder: each method returns a query so calls chain, and the result is passed to
 * AssetManager.createQuery. The default version, context and metaFields return this unchanged, so
 * implementations that don't override them ignore those inputs.
 */
package com.cyvira.assetservice.api;

import com.cyvira.assetservice.api.exception.AssetServiceException;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Sort;

/**
 * <p>An interface pattern similar to JPA's CriteriaQuery.</p>
 */
public interface NbCriteriaQuery<T> {

    NbCriteriaQuery<T> name(String queryName);

    default NbCriteriaQuery<T> version(String version) {
        return this;
    }

    NbCriteriaQuery<T> select(List<String> selectionsOdata);

    NbCriteriaQuery<T> whereOdata(String whereOdata);

    NbCriteriaQuery<T> orderBy(Sort sort);

    /**
     * Declared to throw, so implementations may reject a parameter when it is added.
     */
    NbCriteriaQuery<T> parameters(String paramName, String paramValue) throws AssetServiceException;

    default NbCriteriaQuery<T> context(NbCriteriaQueryContext context) { return this; }

    default NbCriteriaQuery<T> metaFields(Set<String> metaFields) throws AssetServiceException { return this; }
}
