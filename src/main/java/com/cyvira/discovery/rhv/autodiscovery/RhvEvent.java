/*
 * Holds one RHV discovery request: a server name, VM type, optional periodic trigger, optional
 * host queue, and an id from a shared increasing generator. Equality and hash use the server name
 * alone, so events for the same server with different VM types or triggers are equal. The copy
 * constructor gives the copy its own host queue and a new event id.
 */
package com.cyvira.discovery.rhv.autodiscovery;

import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.utilities.SimpleIncreasingId;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.springframework.scheduling.support.PeriodicTrigger;

public class RhvEvent implements Event<RhvEvent> {
    /**
     * Null unless the queue constructor or a copy sets it; startDiscovery treats null and empty
     * alike.
     */
    private Queue<String> hostsToTry;
    private final String serverName;
    private PeriodicTrigger trigger;
    private final VmServerType vmType;
    private final String eventId;

    /**
     * Static and shared by all instances, so every constructor call, copies included, takes a new
     * id.
     */
    private static final SimpleIncreasingId ID_GEN = new SimpleIncreasingId(RhvEvent.class);


    public RhvEvent(String serverName, VmServerType vmType, PeriodicTrigger trigger) {
        this.serverName = serverName;
        this.trigger = trigger;
        this.vmType = vmType;
        this.eventId = ID_GEN.getNewId();
    }

    /**
     * Leaves the trigger null, so events made this way carry hosts but no schedule.
     */
    public RhvEvent(String server, VmServerType vmType, Queue<String> hostsToTry) {
        this(server, vmType, (PeriodicTrigger) null);
        this.hostsToTry = hostsToTry;
    }

    // copy constructor
    public RhvEvent(RhvEvent toCopy) {
        // The copy gets a new eventId rather than the source's.
        this(toCopy.serverName, toCopy.vmType, (PeriodicTrigger) null);
        if (Objects.nonNull(toCopy.getTrigger())) {
            // Taken only when the source has a trigger, so a null trigger stays null.
            this.trigger = Event.copyOf(toCopy.trigger);
        }

        if (Objects.nonNull(toCopy.hostsToTry)) {
            // A separate LinkedList means removing hosts from the copy does not drain the source's
            // queue.
            hostsToTry = new LinkedList<>(toCopy.hostsToTry);
        }
    }

    @Override
    public PeriodicTrigger getTrigger() {
        return this.trigger;
    }

    public Class<RhvEvent> getType() {
        return RhvEvent.class;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Returns the queue itself, so a caller that removes hosts changes this event.
     */
    public Queue<String> getHostsToTry() {
        return hostsToTry;
    }

    public VmServerType getVmType() {
        return vmType;
    }

    public String getEventId() {
        return this.eventId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RhvEvent event = (RhvEvent) o;
        // Compares serverName only; vmType, trigger, hosts and eventId are ignored, and hashCode
        // follows the same rule.
        return new EqualsBuilder().append(this.serverName, event.serverName).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(this.serverName).toHashCode();
    }

    @Override
    public String toString() {
        return "RhvEvent{ " +
                "eventId='" + eventId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vmType=" + vmType +
                '}';
    }
}
