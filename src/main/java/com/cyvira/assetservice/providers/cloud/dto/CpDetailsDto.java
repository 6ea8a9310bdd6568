/*
 * Pairs one cloud instance host with the regions recorded under it; CloudServiceDomainDetailsDto
 * keeps a list of these for each service domain.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import java.util.List;

public class CpDetailsDto {
    private String cpHost;
    private List<String> region;

    public CpDetailsDto(String cpHost, List<String> region) {
        this.cpHost = cpHost;
        this.region = region;
    }

    public String getCpHost() {
        return cpHost;
    }

    public void setCpHost(String cpHost) {
        this.cpHost = cpHost;
    }

    public List<String> getRegion() {
        return region;
    }

    public void setRegion(List<String> region) {
        this.region = region;
    }

    @Override
    public String toString() {
        // Prints with the label CpDetails rather than the class name.
        return "CpDetails{" +
                "cpHost='" + cpHost + '\'' +
                ", region=" + region +
                '}';
    }
}
