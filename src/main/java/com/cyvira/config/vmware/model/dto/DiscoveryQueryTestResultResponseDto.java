/*
 * Wraps the per-host DiscoveryQueryTestResultDto entries of a discovery test query, together with
 * a flag saying whether discovery has finished, as one JSON:API resource.
 */
package com.cyvira.config.vmware.model.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

@Type("discoveryQueryTestResultResponse")
public class DiscoveryQueryTestResultResponseDto extends CyviRaResource {

    /**
     * Has no default, so the id stays null until setId is called.
     */
    @Id
    private String id;

    private boolean isDiscoveryDone;

    /**
     * Starts as an empty list, but the constructor and setter store the caller's list reference as
     * is; passing null leaves the field null.
     */
    private List<DiscoveryQueryTestResultDto> discoveryQueryTestResult = new ArrayList<>();

    public DiscoveryQueryTestResultResponseDto() {
    }

    public DiscoveryQueryTestResultResponseDto(final List<DiscoveryQueryTestResultDto> discoveredQueryResults) {
        this.setDiscoveryQueryTestResult(discoveredQueryResults);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<DiscoveryQueryTestResultDto> getDiscoveryQueryTestResult() {
        return discoveryQueryTestResult;
    }

    public void setDiscoveryQueryTestResult(List<DiscoveryQueryTestResultDto> discoveryQueryTestResult) {
        this.discoveryQueryTestResult = discoveryQueryTestResult;
    }

    /**
     * The get/set pair named getIsDiscoveryDone/setIsDiscoveryDone forms a bean property called
     * isDiscoveryDone, matching the field name.
     */
    public boolean getIsDiscoveryDone() {
        return isDiscoveryDone;
    }

    public void setIsDiscoveryDone(boolean isDiscoveryDone) {
        this.isDiscoveryDone = isDiscoveryDone;
    }

}
