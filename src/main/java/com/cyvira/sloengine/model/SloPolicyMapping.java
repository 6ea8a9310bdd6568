package com.cyvira.sloengine.model;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * The policy the SLO engine made for a plan or a subscription, by name; the subscriptions using it
 * point at this row.
 */
@Getter
@Setter
@EqualsAndHashCode(of = { "id", "policyName" })
@Entity
@Table(name = SloEngineDbConstants.SLO_POLICY_MAPPING_TABLE, schema = SloEngineDbConstants.NBWEBSVC_SCHEMA)
public class SloPolicyMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PolicyMappingId")
    private Long id;

    @Column(name = "PolicyName")
    private String policyName;

    // The subscription side owns this link, so changing this list does not change the database.
    @OneToMany(mappedBy = "subscriptionPolicy")
    private List<Subscription> subscription;
}
