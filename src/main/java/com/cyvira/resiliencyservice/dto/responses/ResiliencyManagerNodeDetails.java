package com.cyvira.resiliencyservice.dto.responses;

import java.util.List;

/**
 * Class capturing the details of a node of the resiliency manager
 */
public class ResiliencyManagerNodeDetails {

    private String id;

    /**
     * Null until set; the list is stored as given and not copied.
     */
    private List<String> hostNames;

    /**
     * Getter for node id
     * @return node id
     */
    public String getId() {
        return id;
    }

    /**
     * Getter for list of host names
     * @return hostNames
     */
    public List<String> getHostNames() {
        return hostNames;
    }

    /**
     * Setter for id
     * @param id - id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Setter for host names
     * @param hostNames - hostNames
     */
    public void setHostNames(List<String> hostNames) {
        this.hostNames = hostNames;
    }
}
