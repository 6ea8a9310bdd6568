/*
 * Turns data from the client facade into web UI DTOs. Resiliency lookup asks the facade once per
 * requested host and maps each integer status to a ResiliencyStatus. Hardware/OS lookup runs the
 * facade's reachability check before fetching the client's details. The hardware/OS list is
 * converted entry by entry into DTOs and sorted before it is returned.
 */
package com.cyvira.webui.clients.service;

import Symantec.NetBackup.SL.PolicyMgmt.HWOSInfo;

import com.cyvira.common.util.AlphaNumericComparator;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.ClientHWOSInfo;
import com.cyvira.nbsl.ClientNBSLFacade;
import com.cyvira.webui.clients.dto.ClientHWOSInfoDto;
import com.cyvira.webui.clients.dto.HardwareOSDto;
import com.cyvira.webui.clients.dto.HostResiliencyStatusRequestDto;
import com.cyvira.webui.clients.dto.HostResiliencyStatusResponseDto;
import com.cyvira.webui.clients.dto.ResiliencyStatusResponse;
import com.cyvira.webui.enums.ResiliencyStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClientUIService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ClientUIService.class);
    private ClientNBSLFacade clientNBSLFacade;

    @Autowired
    public ClientUIService(ClientNBSLFacade clientNBSLFacade) {
        this.clientNBSLFacade = clientNBSLFacade;
    }

    public HostResiliencyStatusResponseDto fetchResilentNetworkStatus(HostResiliencyStatusRequestDto hostNameRequestDto) {
        HostResiliencyStatusResponseDto resiliencyStatusResponseDto = new HostResiliencyStatusResponseDto();
        Set<String> hostNames = hostNameRequestDto.getHostsSet();

        // The host names come from a Set, so each host is queried once and results follow the
        // set's iteration order; an empty set returns a response with no entries added.
        for(String hostName:hostNames){
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug("Fetching resiliency network status for host : " + hostName);
            }

            ResiliencyStatusResponse resiliencyStatusResponse = new ResiliencyStatusResponse();
            resiliencyStatusResponse.setHostName(hostName);
            // The facade returns an integer status, which ResiliencyStatus.fromIntStatus converts;
            // how an unrecognised number is handled is decided there.
            resiliencyStatusResponse.setStatus(ResiliencyStatus.fromIntStatus(clientNBSLFacade.fetchResilentNetworkStatus(hostName)));

            // Add the iteration outcome to the resiliencyStatusResponseCollection
            resiliencyStatusResponseDto.getResiliencyStatusResponseCollection().add(resiliencyStatusResponse);
        }

        return resiliencyStatusResponseDto;
    }

    public ClientHWOSInfoDto fetchClientHWOS(String clientName){
        // Runs before the hardware/OS query and its result is not used here, so only its side
        // effects or any exception it throws affect this method.
        clientNBSLFacade.checkClientReachableStatus(clientName);
        ClientHWOSInfo clientHWOSInfo = clientNBSLFacade.getClientHWOS(clientName);
        return new ClientHWOSInfoDto(clientHWOSInfo.getOs(), clientHWOSInfo.getHardware());

    }

    public List<HardwareOSDto> getHardwareOsList(){
        Collection<HWOSInfo> hwosInfos = clientNBSLFacade.fetchHardwareOsList();
        // Sized to the source collection, since each entry yields exactly one DTO.
        List<HardwareOSDto> result = new ArrayList<>(hwosInfos.size());
        for (HWOSInfo anInfo : hwosInfos)
        {
            HardwareOSDto aDto = new HardwareOSDto(anInfo.hardware, anInfo.operatingSystem);
            result.add(aDto);
        }
        // Sorted in place with the shared AlphaNumericComparator instance, so the returned order
        // does not depend on the order the facade supplies.
        result.sort(AlphaNumericComparator.INSTANCE);
        return result;
    }
}
