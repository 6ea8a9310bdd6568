/*
 * Carries one VMware server's discovery request: the server name, the VM type, an optional
 * periodic trigger for scheduled runs and an optional queue of hosts to try. Every instance draws
 * a fresh id from a shared generator, while equality and hashing depend on the server name alone.
 */
package com.cyvira.discovery.vmware.autodiscovery;

import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.utilities.SimpleIncreasingId;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.springframework.scheduling.support.PeriodicTrigger;

/**
 * This class is used by auto discovery job to notify VMware discovery of a new event and provides the event data.
 */
public class VMwareEvent implements Event<VMwareEvent> {
    /**
     * Null unless the event is built with the host-queue constructor or copied from one that had a
     * queue; startDiscovery builds its own order when it is null or empty.
     */
    private Queue<String> hostsToTry;
    private final String serverName;
    /**
     * Non-final so the copy constructor can attach its own copy; null for events built from a host
     * queue.
     */
    private PeriodicTrigger trigger;
    private final VmServerType vmType;
    private final String eventId;

    /**
     * Shared by all instances, so every constructor call, the copy constructor included, yields a
     * new eventId.
     */
    private static final SimpleIncreasingId ID_GEN = new SimpleIncreasingId(VMwareEvent.class);

    public VMwareEvent(String serverName, VmServerType vmType, PeriodicTrigger trigger) {
        this.serverName = serverName;
        this.trigger = trigger;
        this.vmType = vmType;
        this.eventId = ID_GEN.getNewId();
    }

    public VMwareEvent(String server, VmServerType vmType, Queue<String> hostsToTry) {
        this(server, vmType, (PeriodicTrigger) null);
        this.hostsToTry = hostsToTry;
    }

    /**
     * The host queue is copied into a separate LinkedList, so draining the copy's queue leaves the
     * source's queue as it is; the trigger goes through Event.copyOf, and the copy gets a new
     * eventId.
     */
    public VMwareEvent(VMwareEvent toCopy) {
        this(toCopy.serverName, toCopy.vmType, (PeriodicTrigger) null);
        if (Objects.nonNull(toCopy.getTrigger())) {
            trigger = Event.copyOf(toCopy.trigger);
        }

        if (Objects.nonNull(toCopy.hostsToTry)) {
            hostsToTry = new LinkedList<>(toCopy.hostsToTry);
        }
    }

    @Override
    public PeriodicTrigger getTrigger() {
        return trigger;
    }

    public Class<VMwareEvent> getType() {
        return VMwareEvent.class;
    }

    public String getServerName() {
        return serverName;
    }

    public Queue<String> getHostsToTry() {
        return hostsToTry;
    }

    public VmServerType getVmType() {
        return vmType;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VMwareEvent event = (VMwareEvent) o;

        // Only serverName is compared, so events for the same server with different VM types,
        // triggers or ids are equal; hashCode uses the same single field to stay consistent.
        return new EqualsBuilder()
                .append(this.serverName, event.serverName)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(this.serverName)
                .toHashCode();
    }

    /**
     * Returns String representation of Event object
     *
     * @return String
     */
    @Override
    public String toString() {
        // The trigger and the host queue are left out of the text.
        return "VMwareEvent{" +
                " eventId='" + eventId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vmType=" + vmType +
                '}';
    }
}
