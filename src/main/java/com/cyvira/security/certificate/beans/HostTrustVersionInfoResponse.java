package com.cyvira.security.certificate.beans;

import com.cyvira.security.certificateauthorities.dto.NbcaGetHostsPendingTrustPropagation;

import java.util.ArrayList;
import java.util.List;

/**
 * Response body listing hosts; the list starts empty, but the setter can replace it with null.
 */
public class HostTrustVersionInfoResponse {

    List<NbcaGetHostsPendingTrustPropagation> hosts = new ArrayList<>();

    /**
     * get list of hosts
     * @return the hosts
     */
    public List<NbcaGetHostsPendingTrustPropagation> getHosts() {

        return hosts;
    }

    /**
     * Set details of hosts
     * @param hosts the hosts to set
     */
    public void setHosts(List<NbcaGetHostsPendingTrustPropagation> hosts) {

        this.hosts = hosts;
    }



}
