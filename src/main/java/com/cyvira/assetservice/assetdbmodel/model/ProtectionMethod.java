/*
 * JPA entity for the AST_Protection_Method table, holding a database-generated id, a name and a
 * description. It also holds the inverse side of a many-to-many link to Asset. Equality and
 * hashing use only the three column fields.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table(schema = "NBWEBSVC", name = "AST_Protection_Method")
public class ProtectionMethod implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Filled by the database identity column on insert, so it is null on new instances until they
     * are saved or given an id by the setter.
     */
    @Id
    @SuppressWarnings("squid:S1170")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ProtectionMethodId")
    private Integer protectionMethodId;

    @Column(name = "ProtectionMethodName")
    private String protectionMethodName;

    @Column(name = "ProtectionMethodDescription")
    private String protectionMethodDescription;

    /**
     * Inverse side of the relation: Asset's protectionMethods field owns the join, so changing
     * only this set does not change the link rows. It is loaded lazily.
     */
    @ManyToMany(mappedBy = "protectionMethods", fetch = FetchType.LAZY)
    private Set<Asset> assetProtectionMethods;

    /**
     * Sets only the name; the id and description stay null.
     */
    public ProtectionMethod(String protectionMethodName) {
        this.protectionMethodName = protectionMethodName;
    }

    public ProtectionMethod() {
    }

    public void setProtectionMethodId(Integer protectionMethodId) {
        this.protectionMethodId = protectionMethodId;
    }

    /**
     * Call only once the id is set: the Integer field is unboxed to int, and a null id throws
     * NullPointerException.
     */
    public int getProtectionMethodId() {
        return protectionMethodId;
    }

    public String getProtectionMethodName() {
        return protectionMethodName;
    }

    public void setProtectionMethodName(String protectionMethodName) {
        this.protectionMethodName = protectionMethodName;
    }

    public String getProtectionMethodDescription() {
        return protectionMethodDescription;
    }

    public void setProtectionMethodDescription(String protectionMethodDescription) {
        this.protectionMethodDescription = protectionMethodDescription;
    }

    public Set<Asset> getAssetProtectionMethods() {
        return assetProtectionMethods;
    }

    public void setAssetProtectionMethods(Set<Asset> assetProtectionMethods) {
        this.assetProtectionMethods = assetProtectionMethods;
    }

    /**
     * Null-safe comparison of id, name and description. The asset set is left out, so comparing
     * never reads the lazy collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProtectionMethod that = (ProtectionMethod) o;
        return Objects.equals(protectionMethodId, that.protectionMethodId) &&
                Objects.equals(protectionMethodName, that.protectionMethodName) &&
                Objects.equals(protectionMethodDescription, that.protectionMethodDescription);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects give equal hashes.
        return Objects.hash(protectionMethodId, protectionMethodName, protectionMethodDescription);
    }

    /**
     * Unlike equals and hashCode, this includes the asset set, so printing calls toString on that
     * collection.
     */
    @Override
    public String toString() {
        return "ProtectionMethod{" +
                "protectionMethodId=" + protectionMethodId +
                ", protectionMethodName='" + protectionMethodName + '\'' +
                ", protectionMethodDescription='" + protectionMethodDescription + '\'' +
                ", assetProtectionMethods=" + assetProtectionMethods +
                '}';
    }
}
