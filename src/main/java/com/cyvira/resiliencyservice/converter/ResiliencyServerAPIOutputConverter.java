/*
 * Builds the probe response for a resiliency server from the domain details it reported,
 * optionally narrowed to one local datacenter. resiliencyServerProbeResponse copies the domain id
 * and calls populateDatacenterDetails, which converts each datacenter and then fills it through
 * populateLocation and populateInfrastructureManagementServers. A non-null
 * CyviRaMastersAPIResponse picks the datacenter that is kept and marked local, and the management
 * server moved to the front of its list. With a null response every datacenter is kept and none is
 * marked local.
 */
package com.cyvira.resiliencyservice.converter;

import com.cyvira.resiliencyservice.dto.ResiliencyServerProbeResponse;
import com.cyvira.resiliencyservice.dto.datacenter.DatacenterDetails;
import com.cyvira.resiliencyservice.dto.datacenter.InfrastructureManagementServerDefinition;
import com.cyvira.resiliencyservice.dto.responses.InfrastructureManagementServerDetails;
import com.cyvira.resiliencyservice.dto.responses.CyviRaMastersAPIResponse;
import com.cyvira.resiliencyservice.dto.responses.ResiliencyDomainDetails;

import java.util.ArrayList;
import java.util.List;

public class ResiliencyServerAPIOutputConverter {

    public static ResiliencyServerProbeResponse resiliencyServerProbeResponse(ResiliencyDomainDetails resiliencyDomainDetails,CyviRaMastersAPIResponse cyviRaMastersAPIResponse) {
        ResiliencyServerProbeResponse resiliencyServerProbeResponse = new ResiliencyServerProbeResponse();
        resiliencyServerProbeResponse.setDatacenterDetails(populateDatacenterDetails(resiliencyDomainDetails, cyviRaMastersAPIResponse));
        resiliencyServerProbeResponse.setId(populateEnterpriseId(resiliencyDomainDetails));
        return resiliencyServerProbeResponse;
    }

    private static String populateEnterpriseId(ResiliencyDomainDetails resiliencyDomainDetails)
    {
    return resiliencyDomainDetails.getId();
    }

    private static List<DatacenterDetails> populateDatacenterDetails(ResiliencyDomainDetails resiliencyDomainDetails,CyviRaMastersAPIResponse cyviRaMastersAPIResponse)
    {
        List<com.cyvira.resiliencyservice.dto.responses.DatacenterDetails> datacenterDetailsList = resiliencyDomainDetails.getDatacenters();
        List<DatacenterDetails> datacenterDetails = new ArrayList<>();

        // When the masters response is present, only datacenters whose id equals its datacenter id
        // survive; for example datacenters A, B and C with masters datacenter B yield a
        // one-element list holding B.
        for(com.cyvira.resiliencyservice.dto.responses.DatacenterDetails datacenterDetails1: datacenterDetailsList)
        {
            if( cyviRaMastersAPIResponse != null && !cyviRaMastersAPIResponse.getDatacenter().getId().equals(datacenterDetails1.getId()))
               continue;

            DatacenterDetails datacenterDetails2 = new DatacenterDetails();
            datacenterDetails2.setId(datacenterDetails1.getId());
            datacenterDetails2.setName(datacenterDetails1.getName());
            populateLocation(datacenterDetails1, datacenterDetails2);
            // Past the filter above, a non-null response always means an id match, so every kept
            // datacenter is flagged local then; with a null response the flag is left unset rather
            // than set to false.
            if(cyviRaMastersAPIResponse != null && cyviRaMastersAPIResponse.getDatacenter().getId().equals(datacenterDetails1.getId()))
            {
                Boolean isLocalDataCenter = Boolean.TRUE;
                datacenterDetails2.setIsLocalDatacenter(isLocalDataCenter);
            }

            // The DTO is added before its server list is filled; the call below fills that same
            // object, so the list entry still ends up complete.
            datacenterDetails.add(datacenterDetails2);
            populateInfrastructureManagementServers(datacenterDetails1, datacenterDetails2, cyviRaMastersAPIResponse);

        }
        return datacenterDetails;
    }

    private static void populateLocation(com.cyvira.resiliencyservice.dto.responses.DatacenterDetails datacenterDetails1, DatacenterDetails datacenterDetails2) {
        datacenterDetails2.setLocation(datacenterDetails1.getLocation());
    }

    private static void populateInfrastructureManagementServers
            (com.cyvira.resiliencyservice.dto.responses.DatacenterDetails datacenterDetails1,
             DatacenterDetails datacenterDetails2, CyviRaMastersAPIResponse cyviRaMastersAPIResponse)
    {
        List<InfrastructureManagementServerDetails> infrastructureManagementServerDetailsList = datacenterDetails1.getInfrastructureManagementServers();
        List<InfrastructureManagementServerDefinition> infrastructureManagementServerList = new ArrayList<>();
        for (InfrastructureManagementServerDetails infrastructureManagementServerDetails : infrastructureManagementServerDetailsList )
        {
            InfrastructureManagementServerDefinition infrastructureManagementServer = new InfrastructureManagementServerDefinition();
            List<String> hostNameList = infrastructureManagementServerDetails.getHostNames();
            // Only the first host name is kept, so each source server must list at least one;
            // get(0) on an empty list throws IndexOutOfBoundsException.
            infrastructureManagementServer.setHostName(hostNameList.get(0));
            infrastructureManagementServer.setName(infrastructureManagementServerDetails.getName());
            infrastructureManagementServer.setId(infrastructureManagementServerDetails.getId());
            infrastructureManagementServer.setState(infrastructureManagementServerDetails.getState());
            // The server whose id matches the masters response's IMS id is inserted at index 0 and
            // others are appended in order; for example servers X, Y and Z with IMS id Z give Z,
            // X, Y.
            if ( cyviRaMastersAPIResponse != null && cyviRaMastersAPIResponse.getImsDetails().
                    getId().equals(infrastructureManagementServerDetails.getId()))
                infrastructureManagementServerList.add(0,infrastructureManagementServer);
            else
                infrastructureManagementServerList.add(infrastructureManagementServer);

        }
        datacenterDetails2.setInfrastructureManagementServerList(infrastructureManagementServerList);
    }
   
}
