/*
 * Maps one credential row, keyed by a database-generated key, with a name the filter can use and a
 * flag that marks group credentials. The class defines no equals or hashCode, so two instances are
 * equal only when they are the same object. Clones copy every field, including the key.
 */
package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The credential an instance is associated with, by name. A credential made for an instance group
 * has forInstanceGroup set to 1 and is shared by the group's instances.
 */
@Entity
@Table(schema = "DARS_MAIN", catalog = "NBDB", name = "DARS_SC_Credential")
public class SqlCredential implements Serializable, Cloneable {

    /**
     * IDENTITY means the key is null until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SCCredentialKey")
    private Long scCredentialKey;
    @Column(name = "CredentialName")
    @EnableNBFilter
    private String credentialName;
    /**
     * A primitive int, so a new credential starts at 0, which means it is not made for an instance
     * group.
     */
    @Column(name = "ForInstanceGroup")
    private int forInstanceGroup;

    public Long getScCredentialKey() {
        return scCredentialKey;
    }

    public void setScCredentialKey(Long scCredentialKey) {
        this.scCredentialKey = scCredentialKey;
    }

    public String getCredentialName() {
        return credentialName;
    }

    public void setCredentialName(String credentialName) {
        this.credentialName = credentialName;
    }

    public int getForInstanceGroup() {
        return forInstanceGroup;
    }

    public void setForInstanceGroup(int forInstanceGroup) {
        this.forInstanceGroup = forInstanceGroup;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Object.clone makes a field-by-field copy. The fields are a Long, a String and an int, so the
     * copy shares nothing mutable but keeps the same key, so it refers to the same row.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "SqlCredential{scCredentialKey=" + scCredentialKey + ", credentialName='" + credentialName
                + "', forInstanceGroup=" + forInstanceGroup + "}";
    }
}
