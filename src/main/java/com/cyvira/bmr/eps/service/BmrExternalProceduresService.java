package com.cyvira.bmr.eps.service;

import com.cyvira.bmr.eps.dto.ExternalProcedureDetailsDto;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.List;

/**
 * Contains methods to get list of external procedure details.
 */
public interface BmrExternalProceduresService 
{

    /**
     * Get all existing external procedures from database which is filtered by filterQuery
     * @param pageRequest paging applied to the query.
     * @param filterQuery input is used for filtering.
     * @return List containing Dto details of all existing external procedures
     * @throws NBExpressionVisitException when the filter query is incorrect.
     */
    List<ExternalProcedureDetailsDto> getAllExternalProcedures(LimitOffsetPageRequest pageRequest, String filterQuery) throws NBExpressionVisitException;
}
