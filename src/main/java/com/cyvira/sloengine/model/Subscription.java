/*
 * JPA entity for one row of SLO_Subscription, linking a selection (type plus id) to an SLO and a
 * policy mapping. Several boolean flags are packed into the single integer column
 * subscriptionFlags. The policy JSON, schedules, capabilities and schedules JSON are transient:
 * they are neither persisted nor Java-serialized, and they stay null until a caller sets them.
 * equals and hashCode both cover all eleven fields, including the generated key and the transient
 * ones.
 */
package com.cyvira.sloengine.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.converter.SubscriptionFlags;
import com.cyvira.sloengine.dto.SelectionType;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = SloEngineDbConstants.SLO_SUBSCRIPTION_TABLE, schema = SloEngineDbConstants.NBWEBSVC_SCHEMA)
public class Subscription implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database on insert, so it is null on a new object until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SubscriptionId")
    private Long subscriptionId;

    /**
     * Holds the UUID column and is separate from the numeric primary key; getId and setId read and
     * write this field, not subscriptionId.
     */
    @Column(name = "UUID")
    @EnableNBFilter
    private String id;

    @Column(name = "SelectionType")
    @Enumerated
    @EnableNBFilter
    private SelectionType selectionType;

    @Column(name = "SelectionId")
    @EnableNBFilter
    private String selectionId;

    /**
     * Loaded eagerly together with the subscription, as is the SLO below.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "PolicyMappingId")
    private SloPolicyMapping subscriptionPolicy;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "SloId")
    private SLO slo;

    /*
     * bitMask of subscription flags
     */
    @Column(name = "SubscriptionFlags")
    private Integer subscriptionFlags = 0;

    @Transient
    private transient JsonNode policyJson;

    @Transient
    private transient List<Schedule> schedules;

    @Transient
    private transient Set<SLOCapability> capabilities;

    @Transient
    private transient String schedulesJson;

    public JsonNode getPolicyJson() {
        return policyJson;
    }

    public void setPolicyJson(JsonNode policyJson) {
        this.policyJson = policyJson;
    }

    public Long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(Long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getId() {
        return id;
    }

    public void setId(String subscriptionUuid) {
        this.id = subscriptionUuid;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(SelectionType selectionType) {
        this.selectionType = selectionType;
    }

    public SloPolicyMapping getSubscriptionPolicy() {
        return subscriptionPolicy;
    }

    public void setSubscriptionPolicy(SloPolicyMapping subscriptionPolicy) {
        this.subscriptionPolicy = subscriptionPolicy;
    }

    public SLO getSlo() {
        return slo;
    }

    public void setSlo(SLO slo) {
        this.slo = slo;
    }

    public String getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(String selectionId) {
        this.selectionId = selectionId;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    public Integer getSubscriptionFlags() {
        return subscriptionFlags;
    }

    public void setSubscriptionFlags(Integer subscriptionFlags) {
        this.subscriptionFlags = subscriptionFlags;
    }

    /**
     * Tests one bit of the packed flags. Auto-unboxing throws NullPointerException if
     * subscriptionFlags has been set to null.
     */
    public Boolean getIsCustomized() {
        return (getSubscriptionFlags() & SubscriptionFlags.IS_CUSTOMIZED.getBitMask()) != 0;
    }

    /**
     * Sets or clears only the IS_CUSTOMIZED bit and leaves the other bits unchanged. If that mask
     * were 2, flags of 3 with false would give 3 & ~2 = 1. A null argument throws
     * NullPointerException when it is unboxed.
     */
    public void setIsCustomized(Boolean isCustomized) {
        int newFlag = isCustomized ? (getSubscriptionFlags() | SubscriptionFlags.IS_CUSTOMIZED.getBitMask())
                : (getSubscriptionFlags() & ~SubscriptionFlags.IS_CUSTOMIZED.getBitMask());
        setSubscriptionFlags(newFlag);
    }
    
    public Boolean getIsSubscriptionMigrated() {
        return (getSubscriptionFlags() & SubscriptionFlags.IS_SUBSCRIPTION_MIGRATED.getBitMask()) != 0;
    }

    /**
     * Can only set the migrated bit; nothing in this class clears it once set.
     */
    public void setIsSubscriptionMigrated() {
        int newFlag = (getSubscriptionFlags() | SubscriptionFlags.IS_SUBSCRIPTION_MIGRATED.getBitMask());
        setSubscriptionFlags(newFlag);
    }

    public Set<SLOCapability> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(Set<SLOCapability> capabilities) {
        this.capabilities = capabilities;
    }

    public String getSchedulesJson() {
        return schedulesJson;
    }

    public void setSchedulesJson(String schedulesJson) {
        this.schedulesJson = schedulesJson;
    }

    /**
     * The hash includes subscriptionId, which is assigned on insert, and other mutable fields.
     * Changing any of them while the object is held in a hash-based collection leaves it filed
     * under its old hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each null field contributes 0 before the running total is multiplied by 31 for the next
        // field.
        result = prime * result + ((subscriptionId == null) ? 0 : subscriptionId.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((selectionType == null) ? 0 : selectionType.hashCode());
        result = prime * result + ((selectionId == null) ? 0 : selectionId.hashCode());
        result = prime * result + ((subscriptionPolicy == null) ? 0 : subscriptionPolicy.hashCode());
        result = prime * result + ((slo == null) ? 0 : slo.hashCode());
        result = prime * result + ((schedules == null) ? 0 : schedules.hashCode());
        result = prime * result + ((subscriptionFlags == null) ? 0 : subscriptionFlags.hashCode());
        result = prime * result + ((policyJson == null) ? 0 : policyJson.hashCode());
        result = prime * result + ((capabilities == null) ? 0 : capabilities.hashCode());
        result = prime * result + ((schedulesJson == null) ? 0 : schedulesJson.hashCode());
        return result;
    }

    /**
     * Because it uses getClass, an instance of a subclass never equals a Subscription. Two unsaved
     * objects with the same field values compare equal, since both have a null subscriptionId.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Subscription other = (Subscription) obj;
        if (subscriptionId == null) {
            if (other.subscriptionId != null) {
                return false;
            }
        } else if (!subscriptionId.equals(other.subscriptionId)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (selectionType == null) {
            if (other.selectionType != null) {
                return false;
            }
        } else if (!selectionType.equals(other.selectionType)) {
            return false;
        }
        if (selectionId == null) {
            if (other.selectionId != null) {
                return false;
            }
        } else if (!selectionId.equals(other.selectionId)) {
            return false;
        }
        if (subscriptionPolicy == null) {
            if (other.subscriptionPolicy != null) {
                return false;
            }
        } else if (!subscriptionPolicy.equals(other.subscriptionPolicy)) {
            return false;
        }
        if (slo == null) {
            if (other.slo != null) {
                return false;
            }
        } else if (!slo.equals(other.slo)) {
            return false;
        }
        // Compares the transient values too, so two copies of the same row differ if only one has
        // had its schedules, policy JSON, capabilities or schedules JSON filled in.
        if (schedules == null) {
            if (other.schedules != null) {
                return false;
            }
        } else if (!schedules.equals(other.schedules)) {
            return false;
        }
        if (subscriptionFlags == null) {
            if (other.subscriptionFlags != null) {
                return false;
            }
        } else if (!subscriptionFlags.equals(other.subscriptionFlags)) {
            return false;
        }
        if (policyJson == null) {
            if (other.policyJson != null) {
                return false;
            }
        } else if (!policyJson.equals(other.policyJson)) {
            return false;
        }
        if (capabilities == null) {
            if (other.capabilities != null) {
                return false;
            }
        } else if (!capabilities.equals(other.capabilities)) {
            return false;
        }
        if (schedulesJson == null) {
            if (other.schedulesJson != null) {
                return false;
            }
        } else if (!schedulesJson.equals(other.schedulesJson)) {
            return false;
        }
        return true;
    }
}
