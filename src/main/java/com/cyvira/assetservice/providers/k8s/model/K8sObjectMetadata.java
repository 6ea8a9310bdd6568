/*
 * Embeds a resource's Kubernetes object metadata into the resource's own row: name, namespace,
 * uid, parent id and cluster fqdn, plus its annotation and label sets. The two sets are the
 * inverse sides of the k8sResource field in K8sAnnotation and K8sLabel, so each child must point
 * back at the resource before it is saved. K8sResource.setObjectMetadata sets that back-reference
 * for the children present when it is called. The map views turn either set into key lookups that
 * carry the value and the row id.
 */
package com.cyvira.assetservice.providers.k8s.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Embeddable
public class K8sObjectMetadata {
    @NotEmpty
    private String name;

    @NotEmpty
    private String namespace;

    // unique id assigned by kubernetes
    @NotNull
    @Size(min = 1)
    private String uid;

    @NotEmpty
    private String parentId;

    @NotEmpty
    @Column(name="cluster_fqdn")
    private String clusterFqdn;

    /**
     * Cascade ALL with orphanRemoval means that saving the resource saves new annotations, and
     * dropping one from this set deletes its row. SUBSELECT fetching loads the annotations for
     * every resource in a query with one extra select instead of one select per resource.
     */
    @OneToMany(mappedBy = "k8sResource", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(value = FetchMode.SUBSELECT)
    private Set<K8sAnnotation> annotations;

    /**
     * Uses the same cascading, orphan removal and batched eager loading as annotations.
     */
    @OneToMany(mappedBy = "k8sResource", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(value = FetchMode.SUBSELECT)
    private Set<K8sLabel> labels;

    /**
     * Creates the set on first use but leaves the annotation's resource unset. After
     * K8sResource.setObjectMetadata has run, the caller must also call setK8SResource on the added
     * annotation.
     */
    public void addAnnotation(K8sAnnotation k8sAnnotation) {
        if(annotations == null) {
            annotations = new HashSet<>();
        }
        annotations.add(k8sAnnotation);
    }

    /**
     * Creates the set on first use, as addAnnotation does. The label's resource must likewise be
     * set by the caller or by K8sResource.setObjectMetadata.
     */
    public void addLabels(K8sLabel k8sLabel) {
        if(labels == null) {
            labels = new HashSet<>();
        }
        labels.add(k8sLabel);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Set<K8sAnnotation> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Set<K8sAnnotation> annotations) {
        this.annotations = annotations;
    }

    public Set<K8sLabel> getLabels() {
        return labels;
    }

    public void setLabels(Set<K8sLabel> labels) {
        this.labels = labels;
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

    @JsonIgnore
    public HashMap<String, Pair<String, Integer>> getAnnotationAsMap() {
        // Maps each key to a (value, id) pair; an annotation with id 12, key app and value web
        // gives app -> (web, 12). When two annotations share a key, the one iterated later wins,
        // and HashSet order decides which one that is.
        HashMap<String, Pair<String, Integer>> map = new HashMap<>();
        for (K8sAnnotation a : annotations) {
            map.put(a.getAnnotationKey(), new ImmutablePair<>(a.getAnnotationValue(), a.getAnnotationId()));
        }
        return map;
    }

    @JsonIgnore
    public HashMap<String, Pair<String, Integer>> getLabelsAsMap() {
        // Builds the same (value, id) map for labels, with the same rule that the later entry wins
        // on a shared key.
        HashMap<String, Pair<String, Integer>> map = new HashMap<>();
        for (K8sLabel a : labels) {
            map.put(a.getLabelKey(), new ImmutablePair<>(a.getLabelValue(), a.getLabelId()));
        }
        return map;
    }
    @Override
    public String toString() {
        return "K8sObjectMetadata{" +
                "name='" + name + '\'' +
                ", namespace='" + namespace + '\'' +
                ", clusterFqdn'" + clusterFqdn + '\'' +
                ", uid='" + uid + '\'' +
                ", parentId='" + parentId + '\'' +
                ", annotations=" + annotations +
                ", labels=" + labels +
                '}';
    }
}
