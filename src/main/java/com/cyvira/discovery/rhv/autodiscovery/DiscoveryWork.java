/*
 * Holds the state of one RHV discovery run: an id made by prefixing the event id with "discwork-",
 * the server name, the VM type, whether the event carried a trigger, a queue of hosts still to try
 * and a set of hosts already tried. The getters hand out the live queue and set, so callers move
 * hosts between them on this object directly.
 */
package com.cyvira.discovery.rhv.autodiscovery;

import com.cyvira.nbenums.domain.enums.VmServerType;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Internal Model for saving fetching details about the Discovery work, with the hosts already tried
 * and the hosts still to try
 */
public class DiscoveryWork {

    /**
     * LinkedHashSet keeps hosts in the order they were tried, which is also the order toString
     * prints them.
     */
    private final Set<String> triedHosts;
    private final String eventId;
    private final String serverName;
    private Queue<String> hostsToTry;
    private final VmServerType vmType;
    private final boolean autoTriggered;

    DiscoveryWork(RhvEvent event) {
        // Copies the event's hosts into a new LinkedList, so polling this queue leaves the event's
        // own list untouched.
        this(event, new LinkedList<String>(event.getHostsToTry()));
    }

    DiscoveryWork(RhvEvent event, LinkedList<String> hostsToTry) {
        this.eventId = "discwork-"+event.getEventId();
        this.triedHosts = new LinkedHashSet<>();
        this.serverName = event.getServerName();
        this.hostsToTry = hostsToTry;
        this.vmType = event.getVmType();
        // True when the event has a trigger, false for an event with none.
        this.autoTriggered = !(event.getTrigger() == null);
    }


    Set<String> getTriedHosts() {
        return this.triedHosts;
    }


    String getServerName () {
        return this.serverName;
    }

    Queue<String> getHostsToTry() {
        return this.hostsToTry;
    }

    VmServerType getVmType() {
        return this.vmType;
    }

    public String getId() {
        return this.eventId;
    }

    public boolean isAutoTriggered() {
        return this.autoTriggered;
    }

    @Override
    public String toString(){
        // Both collections are printed through toArray snapshots.
        return "DiscoveryWork{" +
                "triedHosts=" + Arrays.toString(triedHosts.toArray()) +
                ", eventId='" + eventId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", hostsToTry=" + Arrays.toString(hostsToTry.toArray()) +
                ", vmType=" + vmType + '\'' +
                ", isAutoTriggered=" + autoTriggered +
                '}';
    }

}
