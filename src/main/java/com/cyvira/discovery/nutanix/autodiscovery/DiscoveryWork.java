/*
 * Carries the mutable state of one discovery attempt for a server: the hosts still to try, in
 * queue order, and the hosts already tried. It is built from a NutanixEvent, copies the event's
 * identifying fields and records whether the event carries a trigger.
 */
package com.cyvira.discovery.nutanix.autodiscovery;

import com.cyvira.nbenums.domain.enums.VmServerType;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class DiscoveryWork {

    private final Set<String> triedHosts;
    private final String eventId;
    private final String serverName;
    private Queue<String> hostsToTry;
    private final VmServerType vmType;
    private final boolean autoTriggered;

    DiscoveryWork(NutanixEvent event) {
        // Copies the event's host list into a new LinkedList, so polling this queue leaves the
        // event's own list intact.
        this(event, new LinkedList<>(event.getHostsToTry()));
    }

    DiscoveryWork(NutanixEvent event, LinkedList<String> hostsToTry) {
        this.eventId = "discwork-" + event.getEventId();
        // Insertion-ordered and free of duplicates, so toString shows the hosts in the order they
        // were tried.
        this.triedHosts = new LinkedHashSet<>();
        this.serverName = event.getServerName();
        this.hostsToTry = hostsToTry;
        this.vmType = event.getVmType();
        // True only when the event carries a trigger.
        this.autoTriggered = event.getTrigger() != null;
    }

    /**
     * Returns the live set, not a copy; callers record tried hosts by adding to it.
     */
    Set<String> getTriedHosts() {
        return this.triedHosts;
    }

    String getServerName() {
        return serverName;
    }

    Queue<String> getHostsToTry () {
        return hostsToTry;
    }

    VmServerType getVmType() {
        return vmType;
    }

    public String getId() {
        return eventId;
    }

    public boolean isAutoTriggered() {
        return autoTriggered;
    }

    @Override
    public String toString() {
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
