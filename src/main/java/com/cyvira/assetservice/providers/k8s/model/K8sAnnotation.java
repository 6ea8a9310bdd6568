/*
 * Persists one Kubernetes annotation key/value pair as a row owned by a K8sResource. The
 * constructor and both setters pass text through getTrimmedLength, so a stored key or value is
 * never longer than 255 characters. The owning resource is attached afterwards, normally by
 * K8sResource.setObjectMetadata.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "AST_K8s_Annotations", schema = "NBWEBSVC", catalog = "NBDB")
public class K8sAnnotation implements Serializable {
    /**
     * The database assigns this on insert (identity column), so it stays 0 on annotations not yet
     * saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int annotationId;

    @NotEmpty
    private String annotationKey;

    private String annotationValue;

    /**
     * The foreign key column is required, and OnDelete has Hibernate declare it with database-side
     * cascade delete, so deleting the resource row also removes its annotations. JSON output skips
     * this field.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "k8sResource_AssetId", nullable = false)
    @OnDelete(action = OnDeleteAction.CASCADE)
    @NotNull
    @JsonIgnore
    private K8sResource k8sResource;

    public K8sAnnotation() {
    }

    /**
     * Shortens both arguments the same way the setters do.
     */
    public K8sAnnotation(String k, String v) {
        annotationKey = getTrimmedLength(k, 255);
        annotationValue = getTrimmedLength(v, 255);
    }

    public String getAnnotationKey() {
        return annotationKey;
    }

    public void setAnnotationKey(String annotationKey) {
        this.annotationKey = getTrimmedLength(annotationKey, 255);
    }

    public String getAnnotationValue() {
        return annotationValue;
    }

    public void setAnnotationValue(String annotationValue) {
        this.annotationValue = getTrimmedLength(annotationValue, 255);
    }

    public K8sResource getK8SResource() {
        return k8sResource;
    }

    public void setK8SResource(K8sResource k8sResource) {
        this.k8sResource = k8sResource;
    }

    public int getAnnotationId() {
        return annotationId;
    }

    public void setAnnotationId(int id) {
        this.annotationId = id;
    }

    @Override
    public String toString() {
        // Reads the owning resource's asset id, so the resource must be attached before this is
        // called.
        return "{" +
                "aId=" + annotationId +
                ", aKey='" + annotationKey + '\'' +
                ", aValue='" + annotationValue + '\'' +
                ", k8sId=" + k8sResource.getK8sAssetId() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        K8sAnnotation that = (K8sAnnotation) o;
        // Unsaved annotations all have id 0, so for them only key and value decide equality.
        return annotationId == that.annotationId && annotationKey.equals(that.annotationKey) && Objects.equals(annotationValue, that.annotationValue);
    }

    @Override
    public int hashCode() {
        // Leaves out the id so that equal objects still hash alike; in a HashSet, unsaved
        // annotations with the same key and value collapse into one entry.
        return Objects.hash(annotationKey, annotationValue);
    }

    /**
     * Null, empty and whitespace-only strings come back unchanged. A longer string keeps length -
     * 3 characters plus "...", so a 300-character key becomes 252 characters plus "...", exactly
     * 255.
     */
    private String getTrimmedLength(String str, int length) {
        if (StringUtils.isBlank(str))
            return str;
        if (str.length() > length)
            return str.substring(0, length - 3) + "...";
        return str;
    }
}
