/*
 * Carries one Kubernetes workload asset as a JSON:API resource of type k8sAsset. It holds
 * identity, cluster and group/version/kind strings, plus labels, annotations and common
 * attributes. The label and annotation setters copy model objects into DTO sets, so callers pass
 * model types and readers get DTOs. Access control is derived from the common attributes through
 * getNamespace, while the plain Kubernetes namespace string is exposed under the JSON name
 * namespace. Callers that honour a field selection call excludeNotSelectedFields after filling the
 * object.
 */
package com.cyvira.assetservice.providers.k8s.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.providers.k8s.model.K8sAnnotation;
import com.cyvira.assetservice.providers.k8s.model.K8sLabel;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Properties missing from the order list, such as creationTimestamp and commonAssetAttributes, are
 * written after the listed ones by Jackson.
 */
@Type(value = "k8sAsset", path = "/asset-service/workloads/kubernetes/assets/{id}")
@JsonPropertyOrder({ "id", "namespace", "name", "clusterFqdn", "uid", "parentId", "annotations", "labels",  "group", "version", "kind" })
public class K8sAssetDto extends BaseAsset implements Authorizable {

    // The identifier is never cleared by excludeNotSelectedFields.
    @Id
    @EnableNBFilter(column = "asset.id")
    private String id;

    @EnableNBFilter(type = "CyviRa.CommonAssetAttributesDto")
    private CommonAssetAttributesDto commonAssetAttributes;

    private Map<String, Object> sortedAttributes;

    @EnableNBFilter
    private String namespace;

	@EnableNBFilter
    private String name;

    @EnableNBFilter(column = "cluster_fqdn")
	private String clusterFqdn;

    @EnableNBFilter
    private String uid;

    @EnableNBFilter
    private String parentId;

    @EnableNBFilter
    private String creationTimestamp;

    // Only setLabels assigns this field, and it stores DTO copies, never the model objects passed
    // in. A non-empty input always leaves at least one entry, so null here means no labels.
    @EnableNBFilter(type = "CyviRa.K8sLabelDto", isRelation = true)
    private Set<K8sLabelDto> labels;

    @EnableNBFilter(type = "CyviRa.K8sAnnotationDto", isRelation = true)
    private Set<K8sAnnotationDto> annotations;

    @EnableNBFilter(column = "grp")
    private String group;

    @EnableNBFilter
    private String version;

    @EnableNBFilter
    private String kind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // Uses the JSON name namespace for the Kubernetes namespace string, because getNamespace
    // returns the access-control Namespace and is ignored by Jackson.
    @JsonProperty("namespace")
    public String getK8sNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getClusterFqdn() {
        return clusterFqdn;
    }

    public void setClusterFqdn(String clusterFqdn) {
        this.clusterFqdn = clusterFqdn;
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

    public String getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(String creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }    

    public void setSortedAttributes(Map<String, Object> sortedAttributes) {    
        this.sortedAttributes = sortedAttributes;
    }

    public Set<K8sLabelDto> getLabels() {
        return labels;
    }

    // Builds a new K8sLabelDto for each model label with its key and value. Null or empty input
    // sets the field to null. Non-empty input is added to any existing set rather than replacing
    // it, so two calls with one label each can leave two entries.
    public void setLabels(Set<K8sLabel> labels) {
        if (CollectionUtils.isEmpty(labels)) {
            this.labels = null;
            return;
        }
       
        if (this.labels == null) {
            this.labels = new HashSet<>();
        }
        for (K8sLabel label : labels) {
            K8sLabelDto labelDto = new K8sLabelDto();
            labelDto.setLabelKey(label.getLabelKey());
            labelDto.setLabelValue(label.getLabelValue());
            this.labels.add(labelDto);
        }
    }

    public Set<K8sAnnotationDto> getAnnotations() {
        return annotations;
    }

    // Works like setLabels for annotations. Null or empty input clears the field to null;
    // otherwise each key/value pair is copied into a new K8sAnnotationDto and appended to the
    // current set.
    public void setAnnotations(Set<K8sAnnotation> annotations) {
        if (CollectionUtils.isEmpty(annotations)) {
            this.annotations = null;
            return;
        }
        
        if (this.annotations == null) {
            this.annotations = new HashSet<>();
        }
    
        for (K8sAnnotation annotation : annotations) {
            K8sAnnotationDto annotationDto = new K8sAnnotationDto();
            annotationDto.setAnnotationKey(annotation.getAnnotationKey());
            annotationDto.setAnnotationValue(annotation.getAnnotationValue());
            this.annotations.add(annotationDto);
        }
    }

    // Parses the access control id held by the common attributes, so commonAssetAttributes must be
    // non-null; once excludeNotSelectedFields has nulled it, this call throws
    // NullPointerException.
    @JsonIgnore
    public Namespace getNamespace() {
        return Namespace.fromString(commonAssetAttributes.getAccessControlId());
    }
 
    // Lacks the get prefix, so it is not a bean getter for sortedAttributes; field selection never
    // touches this map.
    public Map<String, Object> sortedAttributes() {
        return sortedAttributes;
    }

    // Returns the CommonAssetAttributes type, while the field and setter use
    // CommonAssetAttributesDto, whose own excludeNotSelectedFields the selection step calls.
    public CommonAssetAttributes getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    public void setCommonAssetAttributes(CommonAssetAttributesDto commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * When fields selection is requested, set the fields to null that are
     * not requested.
     */
    public void excludeNotSelectedFields(List<String> fields) {
        // A null or empty selection keeps every field. For example, with [name,
        // commonAssetAttributes.x], every listed property except name is nulled. Because an entry
        // starts with commonAssetAttributes but the bare name is absent, the common attributes are
        // narrowed through their own method using that prefix, which requires them to be non-null.
        // With no such entry they are dropped, and with the bare name they are kept whole.
        if (null == fields || fields.isEmpty()) {
            return;
        }
    
        // Names are matched exactly and case-sensitively. Passing null to setLabels or
        // setAnnotations takes their empty-input branch and clears the set.
        if (!fields.contains("namespace")) {
            this.setNamespace(null);
        }
        if (!fields.contains("name")) {
            this.setName(null);
        }
        if (!fields.contains("clusterFqdn")) {
            this.setClusterFqdn(null);
        }
        if (!fields.contains("uid")) {
            this.setUid(null);
        }
        if (!fields.contains("parentId")) {
            this.setParentId(null);
        }
        if (!fields.contains("creationTimestamp")) {
            this.setCreationTimestamp(null);
        }
        if (!fields.contains("labels")) {
            this.setLabels(null);
        }
        if (!fields.contains("annotations")) {
            this.setAnnotations(null);
        }
        if (!fields.contains("group")) {
            this.setGroup(null);
        }
        if (!fields.contains("version")) {
            this.setVersion(null);
        }
        if (!fields.contains("kind")) {
            this.setKind(null);
        }

        // Skip CommonAssetAttributes only if none of the attribute is requested.
        if (fields.stream().noneMatch(s -> s.startsWith("commonAssetAttributes")))
            this.setCommonAssetAttributes(null);
        else if (!fields.contains("commonAssetAttributes"))
            this.commonAssetAttributes.excludeNotSelectedFields("commonAssetAttributes", fields);
    }

    @Override
    public String toString() {
        // Prints every field, showing clusterFqdn under the label clusterName.
        return "K8sAssetDto{" +
                "id='" + id + '\'' +
                ", commonAssetAttributes=" + commonAssetAttributes +
                ", sortedAttributes=" + sortedAttributes +
                ", namespace='" + namespace + '\'' +
                ", name='" + name + '\'' +
                ", clusterName='" + clusterFqdn + '\'' +
                ", uid='" + uid + '\'' +
                ", parentId='" + parentId + '\'' +
                ", creationTimestamp='" + creationTimestamp + '\'' + 
                ", labels=" + labels +
                ", annotations=" + annotations +
                ", group='" + group + '\'' +
                ", version='" + version + '\'' +
                ", kind='" + kind + '\'' +
                '}';
    }
}
