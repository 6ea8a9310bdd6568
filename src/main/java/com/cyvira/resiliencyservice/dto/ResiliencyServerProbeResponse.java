/*
 * Holds the result of a probe as a JSON:API resource of type resiliencyServerProbe. It carries a
 * list of datacenter details and a list of CA certificates, each certificate being its own
 * ResiliencyManagerCaCertDto resource.
 */
package com.cyvira.resiliencyservice.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.resiliencyservice.dto.datacenter.DatacenterDetails;

import java.util.List;

@Type(value = ResiliencyResourceTypes.RESILIENCY_SERVER_PROBE)
public class ResiliencyServerProbeResponse extends CyviRaResource {

    /**
     * Package-private, unlike the other fields, but still marked as the resource id for the
     * converter.
     */
    @Id String id;

    private List<DatacenterDetails> datacenterDetails;

    private List<ResiliencyManagerCaCertDto> caCerts;

    public List<DatacenterDetails> getDatacenterDetails() {
        return datacenterDetails;
    }

    public List<ResiliencyManagerCaCertDto> getCaCerts() {
        return caCerts;
    }

    public void setCaCerts(List<ResiliencyManagerCaCertDto> caCerts) {
        this.caCerts = caCerts;
    }

    public void setDatacenterDetails(List<DatacenterDetails> datacenterDetails) {
        this.datacenterDetails = datacenterDetails;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
