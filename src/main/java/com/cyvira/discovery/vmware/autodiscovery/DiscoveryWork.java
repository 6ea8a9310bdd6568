/*
 * Tracks one discovery attempt built from a VMwareEvent. It keeps the server name, VM type and a
 * prefixed id, plus a queue of hosts still to try and an ordered set of hosts already tried. The
 * getters return the live collections, so callers move hosts between them in place. The work
 * counts as auto-triggered when the source event has a trigger.
 */
package com.cyvira.discovery.vmware.autodiscovery;

import com.cyvira.nbenums.domain.enums.VmServerType;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

class DiscoveryWork {

    private final Set<String> triedHosts;
    private final String eventId;
    private final String serverName;
    private Queue<String> hostsToTry;
    private final VmServerType vmType;
    private final boolean autoTriggered;

    DiscoveryWork(VMwareEvent event) {
        // Copies the event's hosts into a new LinkedList, so draining the queue leaves the event's
        // own list unchanged.
        this(event, new LinkedList<>(event.getHostsToTry()));
    }

    DiscoveryWork(VMwareEvent event, LinkedList<String> hostsToTry) {
        // Prefixes the event id; for example, event id "42" gives "discwork-42".
        this.eventId = "discwork-" + event.getEventId();
        // LinkedHashSet keeps hosts in the order they were tried and ignores a host added twice.
        this.triedHosts = new LinkedHashSet<>();
        this.serverName = event.getServerName();
        this.hostsToTry = hostsToTry;
        this.vmType = event.getVmType();
        // True for any event with a trigger, meaning it was scheduled rather than requested
        // directly.
        this.autoTriggered = event.getTrigger() != null;
    }

    /**
     * Returns the live set, not a copy, so additions by callers are kept here.
     */
    Set<String> getTriedHosts() {
        return this.triedHosts;
    }

    String getServerName() {
        return this.serverName;
    }

    Queue<String> getHostsToTry() {
        return this.hostsToTry;
    }

    VmServerType getVmType() {
        return this.vmType;
    }

    public String getId() {
        return eventId;
    }

    public boolean isAutoTriggered() {
        return autoTriggered;
    }

    @Override
    public String toString() {
        return new StringBuilder("DiscoveryWork{")
                .append("triedHosts=").append(Arrays.toString(this.triedHosts.toArray()))
                .append(", eventId='").append(eventId).append('\'')
                .append(", serverName='").append(serverName).append('\'')
                .append(", hostsToTry=").append(Arrays.toString(this.hostsToTry.toArray()))
                .append(", vmType=").append(vmType).append('\'')
                .append(", isAutoTriggered=").append(autoTriggered).append('}')
                .toString();
    }
}
