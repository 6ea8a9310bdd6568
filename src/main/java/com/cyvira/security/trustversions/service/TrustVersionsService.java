/*
 * Declares the two read operations on trust versions: the CA listing of one named trust version,
 * shaped by a set of includes, and a paged list of every stored trust version.
 */
package com.cyvira.security.trustversions.service;

import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.trustversions.dto.NbcaDetailsForTrustVersionResponse;
import com.cyvira.security.trustversions.dto.TrustVersionsResponseDto;
import com.cyvira.security.trustversions.exception.TrustVersionDoesNotExistException;

import java.util.Set;

import org.springframework.data.domain.Page;

public interface TrustVersionsService {
    /**
     * Callers must handle an unknown trust version, which is reported by a checked exception.
     */
    NbcaDetailsForTrustVersionResponse getNbcaDetailsByTrustVersionQuery(String trustVersion, Set<String> includes) throws TrustVersionDoesNotExistException;

    Page<TrustVersionsResponseDto> getTrustVersionsList(LimitOffsetPageRequest pageRequest) throws NBExpressionVisitException;
}
