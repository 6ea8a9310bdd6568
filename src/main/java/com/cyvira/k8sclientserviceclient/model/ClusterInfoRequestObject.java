/*
 * Mutable request holder that pairs a name with a flag saying whether cluster details should be
 * fetched.
 */
package com.cyvira.k8sclientserviceclient.model;

public class ClusterInfoRequestObject {
    private String name;

    /**
     * A primitive boolean, so it reads false until set and can never be null.
     */
    private boolean fetchClusterDetails;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFetchClusterDetails() {
        return fetchClusterDetails;
    }

    public void setFetchClusterDetails(boolean fetchClusterDetails) {
        this.fetchClusterDetails = fetchClusterDetails;
    }
}
