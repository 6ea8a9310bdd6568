/*
 * Carries one unique policy client to the API as a JSON:API resource of type uniquePolicyClient.
 * The type has only setters, and Jackson reads the fields directly through their @JsonProperty
 * names, so each field's JSON key is fixed by its annotation rather than by an accessor.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.policies.ClientInfoType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Set;

/**
 * A client named in one or more policies, once per host, with the policy types that protect it.
 * The list can be filtered by policy type, e.g. policyTypes/any(t:t eq 'VMware').
 */
@Type("uniquePolicyClient")
public class UniqueClientDto extends CyviRaResource {

    /**
     * The host name doubles as the JSON:API resource id, so two clients with the same host name
     * are one resource.
     */
    @Id
    @JsonProperty("hostName")
    private String hostName;
    @JsonProperty("hardware")
    private String hardware;
    /**
     * The JSON key is upper-case "OS" while the field is os; clients must send and read the
     * upper-case key.
     */
    @JsonProperty("OS")
    private String os;
    @JsonProperty("clientInfoType")
    private ClientInfoType clientInfoType;
    /**
     * Boxed Integer, so an unset priority is serialized as null rather than 0.
     */
    @JsonProperty("priority")
    private Integer priority;
    @JsonProperty("reserved1")
    private String reserved1;
    @JsonProperty("reserved2")
    private Integer reserved2;
    /**
     * Declared to the filter as Edm.String, so lambda filters such as any(t:t eq ...) compare each
     * policy type as text.
     */
    @EnableNBFilter(type = "Edm.String")
    @JsonProperty("policyTypes")
    private Set<PolicyType> policyTypes;

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setClientInfoType(ClientInfoType clientInfoType) {
        this.clientInfoType = clientInfoType;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved2(Integer reserved2) {
        this.reserved2 = reserved2;
    }

    public void setPolicyTypes(Set<PolicyType> policyTypes) {
        this.policyTypes = policyTypes;
    }
}
