/*
 * Turns a CloudEvent into the unit of work that the discovery worker processes. It keeps the
 * server, type and config id, a private queue of hosts to try, and a record of hosts already
 * tried. Its id shows how the work was started: by config id, by a periodic trigger or on demand.
 */
package com.cyvira.discovery.cloud.autodiscovery;

import com.cyvira.nbenums.domain.enums.VmServerType;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

/**
 * Represents work that needs to be done by the discoveryWorker
 */
public class DiscoveryWork {
	/** Hosts already tried for this discovery work
	 */
	private final Set<String> triedHosts = new LinkedHashSet<>();
	private final String eventId;
	private final String configId;
	private final String serverName;
	private Queue<String> hostsToTry;
	private final VmServerType vmType;
	private final boolean autoTriggered;
	private String descSchedule;


    DiscoveryWork(CloudEvent event) {
		// The event's host queue is copied, so hosts taken off this work's queue stay in the
		// event.
		this(event, new LinkedList<>(event.getHostsToTry()));
    }

    DiscoveryWork(CloudEvent event, LinkedList<String> hostsToTry) {
    	this.serverName = event.getServerName();
    	this.hostsToTry = hostsToTry;
    	this.vmType = event.getVmType();
    	// Only scheduled events carry a trigger, so a non-null trigger marks the work as
    	// automatic.
    	this.autoTriggered = event.getTrigger() != null;
		this.configId = event.getConfigId();

    	// A config id takes priority over the trigger. With event id X, config id "c1" and a
    	// trigger, the id is "configid-deep-discover-X"; with an empty config id and a trigger, it
    	// is "cp-auto-discover-X"; with neither, it is "cp-deep-discover-X".
    	if (Objects.nonNull(this.configId) && (this.configId.length() > 0)) {
			this.eventId = "configid-deep-discover-" + event.getEventId();
		} else if(this.autoTriggered) {
			this.eventId = "cp-auto-discover-" + event.getEventId();
		} else {
			this.eventId = "cp-deep-discover-" + event.getEventId();
		}

    	// Every work starts with the INCR schedule until setDiscoverySchedule changes it.
    	this.descSchedule = "INCR";
    }



	/**
	 * Returns the live set, so callers record tried hosts by adding to it; the set keeps insertion
	 * order and drops duplicates.
	 */
	Set<String> getTriedHosts() {
		return this.triedHosts;
	}
	public String getServerName() {
		return this.serverName;
	}
	Queue<String> getHostsToTry() {
		return this.hostsToTry;
	}
	public VmServerType getVmType() {return this.vmType;}
	public String getId() {return this.eventId;}



	public String getConfigId() {
    	return this.configId;
	}

	public boolean isAutoTriggered() {return this.autoTriggered;}

	public void setDiscoverySchedule(final String ds) {
    	// The String constructor rejects null with a NullPointerException.
    	this.descSchedule = new String(ds);
	}

	public String getDiscoverySchedule() {
    	return this.descSchedule;
	}

	@Override
	public String toString() {
		return "DiscoveryWork{" +
				"triedHosts=" + Arrays.toString(this.triedHosts.toArray()) +
				", eventId='" + this.eventId + '\'' +
				", serverName='" + this.serverName + '\'' +
				", hostsToTry=" + Arrays.toString(this.hostsToTry.toArray()) +
				", vmType=" + this.vmType + '\'' +
				", autoTriggered=" + this.autoTriggered +
				", schedule=" + this.descSchedule +
				'}';
	}
}
