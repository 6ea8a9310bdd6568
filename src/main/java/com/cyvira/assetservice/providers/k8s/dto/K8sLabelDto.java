package com.cyvira.assetservice.providers.k8s.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

/**
 * A label of a Kubernetes asset, as a filterable relation of the asset resource.
 */
public class K8sLabelDto {

    /**
     * Key and value are separate filter fields, so a filter can match on either one alone.
     */
    @EnableNBFilter
    private String labelKey;
    @EnableNBFilter
    private String labelValue;

    public String getLabelKey() {
        return labelKey;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public void setLabelValue(String labelValue) {
        this.labelValue = labelValue;
    }
}
