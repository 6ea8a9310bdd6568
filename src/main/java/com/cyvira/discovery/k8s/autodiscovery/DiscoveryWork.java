/*
 * Carries one unit of discovery work derived from a K8sEvent: its id, server name, cluster and VM
 * type, plus a queue of hosts still to try and a set of hosts already tried. The host queue and
 * tried set are handed out as live collections, so whoever processes the work moves hosts between
 * them directly.
 */
package com.cyvira.discovery.k8s.autodiscovery;

import com.cyvira.k8sclientserviceclient.model.K8sCluster;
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
    private final K8sCluster cluster;
    /**
     * Hosts are taken from the head in FIFO order; this is the same list instance passed to the
     * two-argument constructor.
     */
    private final Queue<String> hostsToTry;
    private final VmServerType vmType;

    private final boolean autoTriggered;
    /**
     * A new LinkedList is built from the event's hosts, so polling this queue leaves the event's
     * own host list unchanged.
     */
    DiscoveryWork(K8sEvent event) {
        this(event, new LinkedList<String>(event.getHostsToTry()));
    }
    /**
     * Uses the given list as-is, so the caller and this object share one queue.
     */
    DiscoveryWork(K8sEvent event, LinkedList<String> hostsToTry) {
        // For an event id of 42 the work id becomes "discwork-42".
        this.eventId = "discwork-" + event.getEventId();
        // LinkedHashSet keeps hosts in the order they were tried and ignores repeats.
        this.triedHosts = new LinkedHashSet<>();
        this.serverName = event.getServerName();
        this.cluster = event.getCluster();
        this.hostsToTry = hostsToTry;
        this.vmType = event.getVmType();
        // True whenever the event carries a trigger, and false when it has none.
        this.autoTriggered = event.getTrigger() != null;
    }
    Set<String> getTriedHosts() {
        return triedHosts;
    }
    String getServerName() {
        return serverName;
    }
    K8sCluster getCluster() {
        return cluster;
    }
    Queue<String> getHostsToTry() {
        return hostsToTry;
    }
    VmServerType getVmType() {
        return vmType;
    }
    public String getId() {
        return eventId;
    }
    public boolean isAutoTriggered() {return autoTriggered;}

    @Override
    public String toString() {
        return "DiscoveryWork{" +
                "triedHosts=" + Arrays.toString(triedHosts.toArray()) +
                ", eventId='" + eventId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", hostsToTry=" + Arrays.toString(hostsToTry.toArray()) +
                ", vmType=" + vmType +
                '\'' +
                ", isAutoTriggered=" + autoTriggered +
                '}';
    }
}
