/*
 * Pairs a list of alias details with a time-to-live count in minutes; the count is 0 when never
 * set, and toString labels the object as HostMapping.
 */
package com.cyvira.config.hosts.beans;

import java.util.List;

public class HostAlias {

    private List<AliasDetails> hostMappings;
    private int timeToLiveInMin;

    public List<AliasDetails> getHostMappings() {
        return hostMappings;
    }

    public void setHostMappings(List<AliasDetails> hostMappings) {
        this.hostMappings = hostMappings;
    }

    public int getTimeToLiveInMin() {
        return timeToLiveInMin;
    }

    public void setTimeToLiveInMin(int timeToLiveInMin) {
        this.timeToLiveInMin = timeToLiveInMin;
    }

    @Override
    public String toString() {
        return "HostMapping [HostMappings=" + hostMappings + ", timeToLiveInMin=" + timeToLiveInMin + "]";
    }
}
