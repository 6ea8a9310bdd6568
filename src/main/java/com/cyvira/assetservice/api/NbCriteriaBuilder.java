package com.cyvira.assetservice.api;

/**
 * <p>Acts as a factory to create {@link NbCriteriaQuery} objects.</p>
 */
public interface NbCriteriaBuilder {

    <T> NbCriteriaQuery<T> createCriteriaQuery(Class<T> returnType);
}
