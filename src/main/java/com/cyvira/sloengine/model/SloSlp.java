package com.cyvira.sloengine.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An SLP the SLO engine made for a plan; a null subscription id marks one at the plan level, a set
 * one marks an SLP of a customized subscription.
 */
@Getter
@Setter
@Entity
@Table(name = SloEngineDbConstants.SLO_SLP_MAPPING_TABLE, schema = SloEngineDbConstants.NBWEBSVC_SCHEMA)
public class SloSlp implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SloSlpId")
    private Long sloSlpId;

    @Column(name = "SlpName")
    private String slpName;

    @Column(name = "SlpVersion")
    private Integer slpVersion;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "SloId")
    private SLO slo;

    /**
     * Read-only copy of the join column below: it is set by the subscription relation, and setting
     * it alone does not change the row.
     */
    @Column(name = "SubscriptionId", insertable = false, updatable = false)
    private Long subscriptionId;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "SubscriptionId")
    private Subscription subscription;
}
