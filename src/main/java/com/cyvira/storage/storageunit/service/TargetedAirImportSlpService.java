/*
 * Declares lookups of the import SLPs used for targeted AIR for a given master server and export
 * SLP name, returned either as a plain list or as a V4 page. Both signatures include
 * InterruptedException and ExecutionException, so callers must handle interruption and failed
 * asynchronous work.
 */
package com.cyvira.storage.storageunit.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.StorageUnitException;
import com.cyvira.storage.storageunit.dto.TargetedAirImportSlpDto;
import com.cyvira.storage.storageunit.dto.TargetedAirImportSlpDtoV4;
import com.cyvira.storageclient.exception.EntityNotFoundException;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.springframework.data.domain.Page;

/**
 * Service for fetching the import SLPs used by targeted AIR.
 */

public interface TargetedAirImportSlpService {
	public List<TargetedAirImportSlpDto> fetchImportSlp(String masterServer, String exportSlpName)
            throws FilterFormatException, InterruptedException, ExecutionException, EntityNotFoundException,
                    InvalidParameterException, StorageUnitException;

    /**
     * The V4 variant adds a limit/offset page request and returns a Spring Data Page of V4 DTOs,
     * with InvalidInputException for bad input.
     */
    Page<TargetedAirImportSlpDtoV4> fetchImportSlpV4(String masterServer, String exportSlpName,
            LimitOffsetPageRequest pageRequest) throws InterruptedException, ExecutionException,
                    StorageUnitException, FilterFormatException, EntityNotFoundException, InvalidInputException;
}
