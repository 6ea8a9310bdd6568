/*
 * Describes one discovery request for a server: its name and type, an optional periodic trigger
 * for scheduled runs, a queue of hosts to try, and an optional config id and name. Identity in
 * maps and sets rests only on server name and config name. The eventId carries over to copies, so
 * a copy is reported as the same request.
 */
package com.cyvira.discovery.cloud.autodiscovery;

import com.cyvira.common.util.Utilities;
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
 * Event for a discovery request.
 */
public class CloudEvent implements Event<CloudEvent> {

    private Queue<String> hostsToTry;
    private final String serverName;
    private PeriodicTrigger trigger;
    private final VmServerType vmType;
    private String eventId;
    private String configId;
    private String configName;

    /**
     * Shared by all instances; each constructor call draws a new id from it.
     */
    private static final SimpleIncreasingId ID_GEN = new SimpleIncreasingId(CloudEvent.class);

    public CloudEvent(String serverName, VmServerType vmType, PeriodicTrigger trigger) {
        this.serverName = serverName;
        this.trigger = trigger;
        this.vmType = vmType;
        this.eventId = ID_GEN.getNewId();
        setHostsToTry();
        // populate hostsToTry
    }

    public CloudEvent(String server, VmServerType vmType, Queue<String> hostsToTry) {
        this(server, vmType, (PeriodicTrigger) null);
        // Either way, hostsToTry ends up holding only the local server's FQDN.
        setHostsToTry();
    }

    /**
     * Copy constructor - it is very important to copy the eventId
     * @param toCopy the event to copy
     */
    public CloudEvent(CloudEvent toCopy) {
        // The constructor called here draws a fresh id, and the next line replaces it with the
        // original's id so that the copy carries the same id.
        this(toCopy.serverName, toCopy.vmType, (PeriodicTrigger) null);

        this.eventId = new String(toCopy.getEventId());

        if (Objects.nonNull(toCopy.getTrigger())) {
            this.trigger = Event.copyOf(toCopy.trigger);
        }

        if (Objects.nonNull(toCopy.hostsToTry)) {
            // A new LinkedList is made, so polling hosts from one event's queue leaves the other's
            // queue intact.
            this.hostsToTry = new LinkedList<>(toCopy.hostsToTry);
        }

        // The config name is copied only when a config id is present.
        if(Objects.nonNull(toCopy.getConfigId())) {
            this.configId = new String(toCopy.getConfigId());
            this.configName = new String(toCopy.getConfigName());
        }
    }

    @Override
    public PeriodicTrigger getTrigger() {
        return trigger;
    }

    public Class<CloudEvent> getType() {
        return CloudEvent.class;
    }

    public String getServerName() {
        return this.serverName;
    }

    public Queue<String> getHostsToTry() {return this.hostsToTry;}
    /**
     * Replaces any current queue with a new one holding only the local server's FQDN.
     */
    public void setHostsToTry() {
        Queue<String> hostsToTry = new LinkedList<>();
        hostsToTry.add(Utilities.getLocalServerFqdn());
        this.hostsToTry = hostsToTry;
    }

    public VmServerType getVmType() {
        return this.vmType;
    }

    public String getEventId() {
        return this.eventId;
    }

    public void setConfigId(final String configId) {
        // The String constructor throws NullPointerException for null, so a config id can be
        // changed here but not cleared.
        this.configId = new String(configId);
    }

    public String getConfigId() {
        return this.configId;
    }

    public void setConfigName(final String configName) {
        this.configName = new String(configName);
    }

    public String getConfigName() {
        return this.configName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CloudEvent event = (CloudEvent) o;

        return new EqualsBuilder()
                .append(serverName, event.serverName)
                .append(configName, event.configName)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which keeps equal events in the same hash
        // bucket.
        return new HashCodeBuilder(17, 37)
                .append(serverName)
                .append(configName)
                .toHashCode();
    }

    @Override
    public String toString() {
        return "CloudEvent{" +
                " eventId='" + this.eventId + '\'' +
                ", serverName='" + this.serverName + '\'' +
                ", vmType=" + this.vmType + '\'' +
                ", configName='" + this.configName + '\'' +
                '}';
    }
}
