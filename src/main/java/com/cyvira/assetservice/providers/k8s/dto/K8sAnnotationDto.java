package com.cyvira.assetservice.providers.k8s.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

/**
 * An annotation of a Kubernetes asset, as a filterable relation of the asset resource.
 */
public class K8sAnnotationDto {

    /**
     * Key and value are separate filter fields, so a filter can match on either one alone.
     */
    @EnableNBFilter
    private String annotationKey;
    @EnableNBFilter
    private String annotationValue;

    public String getAnnotationKey() {
        return annotationKey;
    }

    public void setAnnotationKey(String annotationKey) {
        this.annotationKey = annotationKey;
    }

    public String getAnnotationValue() {
        return annotationValue;
    }

    public void setAnnotationValue(String annotationValue) {
        this.annotationValue = annotationValue;
    }
}
