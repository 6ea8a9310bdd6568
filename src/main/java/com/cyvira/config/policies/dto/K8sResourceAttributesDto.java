package com.cyvira.config.policies.dto;

import com.cyvira.assetservice.providers.k8s.dto.K8sLabelDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Set;

/**
 * What the filter of a Kubernetes policy's backup selection may name: a resource's namespace, name,
 * cluster, uid, kind, API group and version, and its labels (a protection plan's selection names cluster, kind
 * and uid). Only its fields matter; it is never filled.
 */
public class K8sResourceAttributesDto {

    /**
     * There are no getters or setters. The annotations alone declare which names a filter may use.
     */
    @EnableNBFilter
    private String namespace;

    @EnableNBFilter
    private String name;

    @EnableNBFilter
    private String clusterFqdn;

    @EnableNBFilter
    private String uid;

    @EnableNBFilter
    private String kind;

    @EnableNBFilter
    private String group;

    @EnableNBFilter
    private String version;

    /**
     * The labels are marked as a relation to CyviRa.K8sLabelDto, unlike the plain String fields
     * above.
     */
    @EnableNBFilter(type = "CyviRa.K8sLabelDto", isRelation = true)
    private Set<K8sLabelDto> labels;
}
