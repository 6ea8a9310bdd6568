/*
 * Reads instance groups from the injected repository, either as a filtered page or as a single
 * record by id. If the paged fetch fails, it logs the failure's message and then rethrows the same
 * exception.
 */
package com.cyvira.config.mssql.dao;

import com.cyvira.config.mssql.model.MssqlInstanceGroup;
import com.cyvira.config.mssql.repository.MssqlInstanceGroupRepository;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbars.mssql.MSSQLUtil;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class MSSQLInstanceGroupDao {

    @Autowired
    private MssqlInstanceGroupRepository repository;

    public Page<MssqlInstanceGroup> fetchMssqlInstanceGroups(String whereClause, List<Object> parameterList, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        try {
            return repository.findAllWhere(whereClause, parameterList, pageRequest);
        } catch (Exception ex) {
            // Entries are written to the logger shared by MSSQLUtil, not to a logger named for
            // this class.
            MSSQLUtil.LOGGER.error(ex.getLocalizedMessage());
            throw ex;
        }
    }

    /**
     * The id is an Integer, unlike the long ids of the other lookups, so a caller holding a long
     * must narrow it before calling.
     */
    public Optional<MssqlInstanceGroup> getInstanceGroupById(Integer instanceGroupId) {
        return repository.findById(instanceGroupId);
    }

}
