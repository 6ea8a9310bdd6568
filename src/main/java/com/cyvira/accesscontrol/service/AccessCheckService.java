package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.dto.AccessCheckDataDto;

/**
 * Exposes DTOs and service methods to check authorization for resources.
 */
public interface AccessCheckService {

    /**
     * Gets access check data for authorization requests.
     *
     * @param dto
     *            {@link AccessCheckDataDto} that includes the resources whose authorization is to be checked.
     *
     * @return {@link AccessCheckDataDto}
     */
    AccessCheckDataDto checkAccess(final AccessCheckDataDto dto);
}
