/*
 * Persists one Kubernetes label key/value pair owned by a K8sResource, in the same shape as
 * K8sAnnotation but without shortening key or value. The owner is attached afterwards, normally by
 * K8sResource.setObjectMetadata. Equality combines id, key and value, while hashing uses only key
 * and value.
 */
package com.cyvira.assetservice.providers.k8s.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "AST_K8s_Labels", schema = "NBWEBSVC", catalog = "NBDB")
public class K8sLabel implements Serializable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int labelId;

    @NotEmpty
    private String labelKey;

    private String labelValue;

    /**
     * No JoinColumn is declared, so the JPA default name applies: the field name joined to the
     * resource's key column, k8sResource_AssetId. No database-side cascade delete is declared
     * here.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @NotNull
    @JsonIgnore
    private K8sResource k8sResource;

    public K8sLabel() {
    }

    /**
     * Stores both values as given, with no length limit.
     */
    public K8sLabel(String k, String v) {
        labelKey = k;
        labelValue = v;
    }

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

    public K8sResource getK8SResource() {
        return k8sResource;
    }

    public void setK8SResource(K8sResource k8sResource) {
        this.k8sResource = k8sResource;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int id) {
        this.labelId = id;
    }

    @Override
    public String toString() {
        // Reads the owning resource's asset id, so that resource must be attached first.
        return "{" +
                "lId=" + labelId +
                ", lKey='" + labelKey + '\'' +
                ", lVal='" + labelValue + '\'' +
                ", k8sId=" + k8sResource.getK8sAssetId() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        K8sLabel k8sLabel = (K8sLabel) o;
        // Unsaved labels share id 0, so key and value alone decide equality, and a HashSet keeps
        // only one of two such labels with the same key and value.
        return labelId==k8sLabel.labelId && labelKey.equals(k8sLabel.labelKey) && Objects.equals(labelValue, k8sLabel.labelValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(labelKey, labelValue);
    }
}
