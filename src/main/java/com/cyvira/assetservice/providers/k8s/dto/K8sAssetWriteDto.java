/*
 * Carries the write payload of one Kubernetes asset. Jackson binds the JSON properties onto the
 * fields and skips unknown properties instead of failing. Bean validation requires
 * commonAssetAttributes and checks inside it, while every other metadata field is optional and
 * unchecked here. The serialization settings come through the Asset interface and are kept out of
 * JSON.
 */
package com.cyvira.assetservice.providers.k8s.dto;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import java.util.Map;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Create and update payload for one Kubernetes asset: its common attributes, its object metadata
 * (namespace, name, uid, parent, cluster, annotations, labels) and its group, version and kind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class K8sAssetWriteDto implements Asset {

    @Valid
    @NotNull
    @JsonProperty("commonAssetAttributes")
    private CommonAssetAttributesWriteDto commonAssetAttributes;
    private String namespace;
    private String name;
    private String uid;
    private String parentId;
    private String clusterFqdn;
    /**
     * The setter stores the caller's map itself, not a copy, so later changes to that map show
     * here. Because it is a map, each annotation key holds one value.
     */
    private Map<String, String> annotations;
    /**
     * Stored the same way as annotations: the given map itself, one value per key.
     */
    private Map<String, String> labels;
    /**
     * Group, version and kind carry no constraint annotations, so a payload without them still
     * passes bean validation.
     */
    private String group;
    private String version;
    private String kind;
    /**
     * Excluded from JSON in both directions; it is set only through setSerializationSettings.
     */
    @JsonIgnore
    private SerializationSettings serializationSettings;

    public CommonAssetAttributesWriteDto getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    public void setCommonAssetAttributes(CommonAssetAttributesWriteDto commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getClusterFqdn() {
        return clusterFqdn;
    }

    public void setClusterFqdn(String clusterFqdn) {
        this.clusterFqdn = clusterFqdn;
    }

    public Map<String, String> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Map<String, String> annotations) {
        this.annotations = annotations;
    }

    public Map<String, String> getLabels() {
        return labels;
    }

    public void setLabels(Map<String, String> labels) {
        this.labels = labels;
    }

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

    @Override
    @JsonIgnore
    public SerializationSettings getSerializationSettings() {
        return serializationSettings;
    }

    @Override
    public void setSerializationSettings(SerializationSettings serializationSettings) {
        this.serializationSettings = serializationSettings;
    }
}
