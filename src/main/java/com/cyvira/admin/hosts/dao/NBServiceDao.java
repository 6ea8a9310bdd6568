package com.cyvira.admin.hosts.dao;

import com.cyvira.admin.hosts.dto.ServiceDto;
import com.cyvira.common.exception.NBException;
import com.cyvira.config.hosts.exception.BprdResponseException;

import java.util.List;

/**
 * Interface for CyviRa service data access operations on a host.
 *
 */
public interface NBServiceDao {

    /**
     * Returns list of CyviRa services with their status on host.
     *
     * @param hostName
     *            the host name
     * @return list of CyviRa services with their status on host.
     * @throws BprdResponseException
     *             if an error occurs during BPRD request.
     * @throws NBException
     *             if an error occurs
     */
    List<ServiceDto> getServices(String hostName) throws BprdResponseException, NBException;
}
