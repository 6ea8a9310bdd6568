/*
 * Pairs a path with a policy type name, both plain strings, and marks both fields with
 * EnableNBFilter.
 */
package com.cyvira.webui.policies.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class FileDetailsUIModel {
    @EnableNBFilter
    private String path;
    /**
     * policyType is a free string here, not an enum, so any value is accepted.
     */
    @EnableNBFilter
    private String policyType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }
}
