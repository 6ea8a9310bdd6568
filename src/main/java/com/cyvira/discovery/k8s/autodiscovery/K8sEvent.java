/*
 * Represents a scheduled discovery for one Kubernetes server, carrying its cluster, vm type, an
 * optional PeriodicTrigger and an optional queue of hosts to try. Each construction, copies
 * included, draws a new id from a static generator shared by every instance. Equality and hashing
 * look only at the server name.
 */
package com.cyvira.discovery.k8s.autodiscovery;

import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.k8sclientserviceclient.model.K8sCluster;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.utilities.SimpleIncreasingId;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.springframework.scheduling.support.PeriodicTrigger;

public class K8sEvent implements Event<K8sEvent> {

    /**
     * Null unless set by the queue constructor or by the copy constructor.
     */
    private Queue<String> hostsToTry;
    private final String serverName;
    /**
     * Not final so that the copy constructor can assign a copied trigger after delegating with
     * null.
     */
    private PeriodicTrigger trigger;
    private final VmServerType vmType;
    private final K8sCluster cluster;
    private final String eventId;
    private static final SimpleIncreasingId ID_GEN = new SimpleIncreasingId(K8sEvent.class);

   public K8sEvent(String serverName, VmServerType vmType, K8sCluster cluster, PeriodicTrigger trigger) {
        this.serverName = serverName;
        this.trigger = trigger;
        this.vmType = vmType;
        this.cluster = cluster;
        // The id is fresh on every construction, so it differs between an event and its copy.
        eventId = ID_GEN.getNewId();
    }

    public K8sEvent(String server, VmServerType vmType, K8sCluster cluster, Queue<String> hostsToTry) {
       // The cast selects the PeriodicTrigger constructor, since a bare null would fit both
       // four-argument constructors.
       this(server, vmType, cluster, (PeriodicTrigger) null);
        // The queue is stored as given, not copied, so the caller and the event share it.
        this.hostsToTry = hostsToTry;
    }

    /**
     * The trigger and host queue are duplicated, and the cluster reference is shared. The copy
     * gets a new eventId but compares equal to the source.
     */
    public K8sEvent(K8sEvent toCopy) {
        this(toCopy.serverName, toCopy.vmType, toCopy.cluster, (PeriodicTrigger) null);
        if (Objects.nonNull(toCopy.getTrigger())) {
            this.trigger = Event.copyOf(toCopy.trigger);
        }
        if (Objects.nonNull(toCopy.hostsToTry)) {
            this.hostsToTry = new LinkedList<>(toCopy.hostsToTry);
        }
    }

    /**
     * Return the trigger for the Event.
     */
    @Override
    public PeriodicTrigger getTrigger() {
        return trigger;
    }

    public Class<K8sEvent> getType() {
        return K8sEvent.class;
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

    public K8sCluster getCluster() {
        return cluster;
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
        K8sEvent event = (K8sEvent) o;
        // Events for the same server are equal even when their vm type, trigger, cluster or id
        // differ.
        return  new EqualsBuilder().append(serverName, event.serverName).isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes only the server name, which keeps it consistent with equals.
        return  new HashCodeBuilder(17, 37).append(serverName).toHashCode();
    }

    @Override
    public String toString() {
        // Leaves out the trigger, cluster and hosts to try.
        return "K8sEvent{" +
            " eventId='" + eventId + '\'' +
            ", serverName='" + serverName + '\'' +
               ", vmType=" + vmType +
               '}';
    }
}
