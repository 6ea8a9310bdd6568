package com.cyvira.assetdbclient.assetgroup.vip;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.Set;

import org.springframework.data.domain.Page;

/**
 * A service that gets the asset(s) that match the criteria received as parameter.
 */
public interface VipAssetService {
    /**
     * Returns the ids of the assets valid for the criteria received as parameter
     *
     * @param criteria       query criteria
     * @param workloadType   workload
     * @return Set<Integer>
     * @throws InvalidInputException
     */
    Set<Integer> getAssetIdsFromFilter(String criteria, WorkloadType workloadType)
            throws InvalidInputException;

    /**
     * Returns a list of assets valid for the criteria received as parameter
     *
     * @param criteria       query criteria
     * @param assetPageRequest  page request, size of assets and offset
     * @param workloadType   workload
     * @return Page<AssetDto>
     * @throws InvalidInputException
     */
    Page<AssetDto> getAssets(String criteria, LimitOffsetPageRequest assetPageRequest, WorkloadType workloadType)
            throws InvalidInputException;
}
