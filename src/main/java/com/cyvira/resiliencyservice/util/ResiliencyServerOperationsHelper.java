/*
 * Holds fixed flags for which automatic server operations are enabled (add and update yes, delete
 * no) and copies fields from resiliency server request DTOs into CyviRa master DTOs.
 */
package com.cyvira.resiliencyservice.util;

import com.cyvira.resiliencyservice.dto.CyviRaMasterDto;
import com.cyvira.resiliencyservice.dto.CyviRaMasterUpdateDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerRequestDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerUpdateDto;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The flag getters are static while the DTO mappers are instance methods, so mapping needs an
 * instance of this class.
 */
public class ResiliencyServerOperationsHelper {
    private static final boolean AUTO_ADD_SUPPORTED = true;
    private static final boolean AUTO_UPDATE_SUPPORTED = true;
    private static final boolean AUTO_DELETE_SUPPORTED = false;

    public static boolean isAutoAddSupported()
    {
        return AUTO_ADD_SUPPORTED;
    }
    public static boolean isAutoUpdateSupported() {
        return AUTO_UPDATE_SUPPORTED;
    }
    public static boolean isAutoDeleteSupported() {
        return AUTO_DELETE_SUPPORTED;
    }

    /**
     * The CyviRa server name is the canonical name of the local host, so this throws
     * UnknownHostException when the local host cannot be resolved.
     */
    public CyviRaMasterDto getCyviRaMasterDto(ResiliencyServerRequestDto vrpCredDto) throws UnknownHostException
    {
        CyviRaMasterDto cyviRaMasterDto = new CyviRaMasterDto();
        cyviRaMasterDto.setDcId(vrpCredDto.getContents().getResiliencyServerDatacenterId());
        cyviRaMasterDto.setImsId(vrpCredDto.getContents().getInfrastructureManagementServerId());
        // CredentialServiceHelper.buildCredentialCreateRequest sets this same contents field to
        // null, so calling it first on the same request leaves this DTO's API key null.
        cyviRaMasterDto.setApiAccessKey(vrpCredDto.getContents().getCyviraAPIKey());
        cyviRaMasterDto.setServerName(InetAddress.getLocalHost().getCanonicalHostName());
        return cyviRaMasterDto;
    }

    public CyviRaMasterUpdateDto getCyviRaMasterUpdateDto(ResiliencyServerUpdateDto vrpCredUpdateDto)
    {
        CyviRaMasterUpdateDto  cyviRaMasterDto = new CyviRaMasterUpdateDto();
        // Only the IMS id and API key are copied; the datacenter id and server name are not set on
        // the update DTO.
        cyviRaMasterDto.setImsId(vrpCredUpdateDto.getInfrastructureManagementServerId());
        cyviRaMasterDto.setApiAccessKey(vrpCredUpdateDto.getCyviraAPIKey());
        return cyviRaMasterDto;
    }

 
}
