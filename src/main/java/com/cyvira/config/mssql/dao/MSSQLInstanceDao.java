/*
 * Reads MSSQL instances from the injected repository, either as a page filtered by a
 * caller-supplied where clause with its parameter list and limit/offset request, or as one record
 * by id. Both methods pass straight through with no logging and no exception mapping, so any
 * repository failure reaches the caller exactly as thrown.
 */
package com.cyvira.config.mssql.dao;

import com.cyvira.config.mssql.model.MssqlInstance;
import com.cyvira.config.mssql.repository.MssqlInstanceRepository;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class MSSQLInstanceDao {

    @Autowired
    private MssqlInstanceRepository repository;

    public Page<MssqlInstance> fetchMssqlInstances(String whereClause, List<Object> parameterList, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        return repository.findAllWhere(whereClause, parameterList, pageRequest);
    }

    public Optional<MssqlInstance> getMssqlInstanceById(long instanceId) {
        return repository.findById(instanceId);
    }

}
