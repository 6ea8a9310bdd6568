/*
 * Groups an outage flag with a summary State and three component States for connectivity, domain
 * and database sync. Each value is set and read on its own, and nothing here derives one from
 * another.
 */
package com.cyvira.resiliencyservice.dto.responses;

/**
 * The class capturing the state of the resiliency manager
 *
 */
public class ResiliencyManagerState {

    /**
     * As a primitive boolean, outage defaults to false, and its getter follows the isOutage bean
     * form.
     */
    private boolean outage;
    /**
     * Nothing here computes summary from the three component states, so whoever fills this object
     * must set it consistently.
     */
    private State summary;

    private State connectivityState;

    private State domainState;

    private State dbsyncState;

    public boolean isOutage() {
        return outage;
    }

    public void setOutage(boolean outage) {
        this.outage = outage;
    }

    public State getSummary() {
        return summary;
    }

    public void setSummary(State summary) {
        this.summary = summary;
    }

    public State getConnectivityState() {
        return connectivityState;
    }

    public void setConnectivityState(State connectivityState) {
        this.connectivityState = connectivityState;
    }

    public State getDomainState() {
        return domainState;
    }

    public void setDomainState(State domainState) {
        this.domainState = domainState;
    }

    public State getDbsyncState() {
        return dbsyncState;
    }

    public void setDbsyncState(State dbsyncState) {
        this.dbsyncState = dbsyncState;
    }
}
