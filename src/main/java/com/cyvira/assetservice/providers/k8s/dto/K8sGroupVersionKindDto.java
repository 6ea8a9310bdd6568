package com.cyvira.assetservice.providers.k8s.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

/**
 * The API group, version and kind of a Kubernetes asset, as the filter sees them.
 */
public class K8sGroupVersionKindDto {

    /**
     * Filters on group use column "grp", the name the group is stored under in
     * K8sGroupVersionKind.
     */
    @EnableNBFilter(column = "grp")
    private String group;
    @EnableNBFilter
    private String version;
    @EnableNBFilter
    private String kind;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
