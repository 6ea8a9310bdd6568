/*
 * Serves as the @IdClass key of K8sGroupVersionKind. Its three fields mirror that entity's @Id
 * fields by name and type, and value equality over all three lets the persistence provider look
 * rows up by key.
 */
package com.cyvira.assetservice.providers.k8s.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of {@link K8sGroupVersionKind}: API group, version and kind.
 */
public class K8sGroupVersionKindId implements Serializable {

    private String group;
    private String version;
    private String kind;

    /**
     * JPA needs the no-argument constructor to create a key instance when it loads rows.
     */
    public K8sGroupVersionKindId() {
    }

    public K8sGroupVersionKindId(String group, String version, String kind) {
        this.group = group;
        this.version = version;
        this.kind = kind;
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        K8sGroupVersionKindId that = (K8sGroupVersionKindId) o;
        // Null-safe comparison of all three fields, so a key with the empty core group differs
        // from one whose group is null.
        return Objects.equals(group, that.group) && Objects.equals(version, that.version) && Objects.equals(kind, that.kind);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal keys always get equal hashes.
        return Objects.hash(group, version, kind);
    }
}
