package com.cyvira.resiliencyservice.cache.model;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Alias of an external CA certificate this service added to its trust store, kept so the next
 * configuration change can remove it again.
 */
@Entity
@Table(name = "resiliency_eca_certificate_alias", schema = "NBRESSVC")
public class ResiliencyEcaCertificateAlias extends BaseObj {
    /**
     * The alias itself is the id and is set by the caller. Storing the same alias twice collides
     * on the primary key.
     */
    @Basic
    @Id
    @Column(name = "id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
