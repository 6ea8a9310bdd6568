package com.cyvira.assetservice.providers.k8s.model;

import java.io.Serializable;
import java.util.Objects;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;
import org.apache.commons.lang3.Validate;

/**
 * The API group, version and kind of Kubernetes resources; one row per distinct triple, shared by
 * all resources of that kind.
 */
@Entity
@IdClass(K8sGroupVersionKindId.class)
@Table(name = "AST_K8s_GroupVersionKind", schema = "NBWEBSVC", catalog = "NBDB")
public class K8sGroupVersionKind implements Serializable {

    @Id
    @Column(name = "grp")
    private String group;
    @Id
    @Column(name = "version")
    private String version;
    @Id
    @Column(name = "kind")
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

    /**
     * Throws IllegalArgumentException, naming the caller, when the group is null or the version
     * or kind is blank. The core API group is the empty string, so the group may be empty.
     */
    public static void validate(K8sGroupVersionKind gvk, String who) {
        // Only null is refused for the group. For example ("", "v1", "Pod") passes, while ("apps",
        // " ", "Deployment") fails on the version.
        Validate.notNull(gvk.getGroup(), who + ": group must not be null");
        Validate.notBlank(gvk.getVersion(), who + ": version must not be blank");
        Validate.notBlank(gvk.getKind(), who + ": kind must not be blank");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        K8sGroupVersionKind that = (K8sGroupVersionKind) o;
        // Compares all three key fields, so two instances holding the same row's key are equal.
        return Objects.equals(group, that.group) && Objects.equals(version, that.version) && Objects.equals(kind, that.kind);
    }

    @Override
    public int hashCode() {
        return Objects.hash(group, version, kind);
    }

    @Override
    public String toString() {
        // Uses "grp", the column name, for the group.
        return "{grp='" + group + "', version='" + version + "', kind='" + kind + "'}";
    }
}
