/*
 * Describes one MSSQL database picked for recovery. The request supplies the database asset id and
 * credentials. The owning instance's asset id is kept out of JSON and is set only through its
 * setter. getNamespace combines both ids into the access-control path for the object, so
 * setInstanceAssetId must run before that path is used. Equality and hashing look only at assetId
 * and credentials.
 */
package com.cyvira.recovery.dto.mssql;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.MssqlNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.recovery.dto.common.Credentials;

import javax.validation.constraints.NotNull;

/**
 * This class includes options specific to MSSQL recovery object, i.e. asset id and credentials.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MssqlRecoveryObject implements Authorizable {

    @NotNull
    private String assetId;

    @NotNull
    private Credentials credentials;

    /**
     * Ignored by Jackson when reading and writing, so it stays null until setInstanceAssetId is
     * called.
     */
    @JsonIgnore
    private String instanceAssetId;

    public MssqlRecoveryObject() {}

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentails(Credentials credentials) {
        this.credentials = credentials;
    }

    public String getInstanceAssetId() {
        return instanceAssetId;
    }

    public void setInstanceAssetId(String instanceAssetId) {
        this.instanceAssetId = instanceAssetId;
    }

    /**
     * Compares two MssqlRecoveryObject objects for equality
     *
     * @return true if the objects are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;

        MssqlRecoveryObject attributes = (MssqlRecoveryObject)obj;
        // Unequal hash codes prove the objects differ, so this exits early. Like hashCode, this
        // step needs non-null assetId and credentials, as their @NotNull constraints demand.
        if (obj.hashCode() != hashCode())
            return false;

        return getAssetId().equals(attributes.getAssetId()) &&
                getCredentials().equals(attributes.getCredentials());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 23;
        // Starting from 23, the result is 31 * (31 * 23 + a) + c, that is 22103 + 31 * a + c with
        // int wrapping, where a and c are the two field hashes. instanceAssetId is left out, so
        // objects that differ only there hash alike.
        result = prime * result + getAssetId().hashCode();
        result = prime * result + getCredentials().hashCode();
        return result;
    }

    @JsonIgnore
    @Override
    public Namespace getNamespace() {
        // For instance id i1 and database id d1 the path is INSTANCE, i1, DATABASE, d1. A null
        // instanceAssetId is passed through as a null element.
        Namespace ns = new Namespace(     MssqlNamespaces.ASSETS_MSSQL_NAMESPACE,
                                          new String[] {"INSTANCE", instanceAssetId, "DATABASE", assetId});
        return ns;
    }
}
