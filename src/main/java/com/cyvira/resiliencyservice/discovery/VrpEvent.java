/*
 * An auto-discovery event built either from a periodic trigger or from a domain id. Equality and
 * hashing use only vrpId, so all trigger-built events, whose vrpId is null, are equal to one
 * another.
 */
package com.cyvira.resiliencyservice.discovery;

import com.cyvira.discovery.autodiscovery.event.Event;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.support.PeriodicTrigger;

public class VrpEvent implements Event {
    Trigger trigger;

    String vrpId;

    /**
     * Leaves vrpId null.
     */
    public VrpEvent(final PeriodicTrigger trigger) {
        this.trigger = trigger;
    }

    /**
     * Leaves trigger null.
     */
    public VrpEvent(final String vrpId) {
        this.vrpId = vrpId;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public String getVrpId() {
        return vrpId;
    }

    /**
     * Returns VrpEvent.class whichever constructor was used.
     */
    public Class getType() {
        return VrpEvent.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VrpEvent event = (VrpEvent) o;

        return new EqualsBuilder()
                .append(vrpId, event.vrpId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(vrpId)
                .toHashCode();
    }

    @Override
    public String toString() {
        return "VrpEvent{" +
                " vrpId='" + vrpId + '}';
    }
}
