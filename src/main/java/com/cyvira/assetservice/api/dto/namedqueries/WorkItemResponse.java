/*
 * Holds one work item's correlation id, its status details and an optional map of JSON:API links
 * keyed by name.
 */
package com.cyvira.assetservice.api.dto.namedqueries;

import com.github.jasminb.jsonapi.Link;

import java.util.HashMap;
import java.util.Map;

public class WorkItemResponse {

    private String correlationId;
    private StatusDetails statusDetails;
    private Map<String, Link> links;

    /**
     * Leaves all fields null until they are set.
     */
    public WorkItemResponse() {
    }

    public WorkItemResponse(final String correlationId, final StatusDetails statusDetails) {
        this.correlationId = correlationId;
        this.statusDetails = statusDetails;
    }

    public Map<String, Link> getLinks() {
        return links;
    }

    public void setLinks(Map<String, Link> links) {
        this.links = links;
    }

    /**
     * Replaces any existing links with a single self link built as prefix, slash, id: "/ops" and
     * "42" give "/ops/42".
     */
    public void addSelfLink(final String linkPrefix, final String id) {
        final Map<String, Link> linkMap = new HashMap<>();
        linkMap.put("self", new Link(linkPrefix + "/" + id));
        setLinks(linkMap);
    }

    public String getCorrelationId() {
        return this.correlationId;
    }

    public void setCorrelationId(final String correlationId) {
        this.correlationId = correlationId;
    }

    public StatusDetails getStatusDetails() {
        return this.statusDetails;
    }

    public void setStatusDetails(final StatusDetails statusDetails) {
        this.statusDetails = statusDetails;
    }
}
