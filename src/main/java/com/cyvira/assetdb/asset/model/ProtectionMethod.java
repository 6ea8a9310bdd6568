/*
 * JPA entity for one row of AST_Protection_Method in the NBWEBSVC schema, holding a
 * database-generated id, a name and a description. It is also the inverse side of a many-to-many
 * link to Asset. Rows are built with the name constructor or the no-argument one and filled
 * through the accessors.
 */
package com.cyvira.assetdb.asset.model;

import java.io.Serializable;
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
@Table(name = "AST_Protection_Method", schema = "NBWEBSVC")
public class ProtectionMethod implements Serializable {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /** The id. */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ProtectionMethodId")
    private Integer protectionMethodId;

    @Column(name = "ProtectionMethodName")
    private String protectionMethodName;

    @Column(name = "ProtectionMethodDescription")
    private String protectionMethodDescription;

    /** The assets with this protection method */
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "protectionMethods")
    private Set<Asset> assetProtectionMethods;

    public ProtectionMethod(String protectionMethodName) {
        this.protectionMethodName = protectionMethodName;
    }

    /**
     * No-argument constructor that JPA uses to create instances before filling fields from a row.
     */
    public ProtectionMethod() {

    }

    public void setProtectionMethodId(Integer protectionMethodId) {
        this.protectionMethodId = protectionMethodId;
    }

    /**
     * Unboxes the Integer id, so call it only after the id is set or generated; a null id throws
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

    /**
     * The Asset side's protectionMethods field owns the join, so changing only this set does not
     * update the join table. The set loads lazily on first access.
     */
    public void setAssetProtectionMethods(Set<Asset> assetProtectionMethods) {
        this.assetProtectionMethods = assetProtectionMethods;
    }

}
