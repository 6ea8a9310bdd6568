/*
 * Defines a single accessor for the correlation id an object carries.
 */
package com.cyvira.assetservice.providers.k8s.dto;

public interface Corelatable {
    public String getCorrelationId();
}
