/*
 * Serves availability groups and their replicas from two injected repositories, either as filtered
 * pages or as single records looked up by id. The two paged queries pass the caller's where
 * clause, parameter list and limit/offset page request straight to findAllWhere. If that call
 * fails, they log the failure's message and rethrow the same exception. The by-id lookups pass
 * straight through with no logging.
 */
package com.cyvira.config.mssql.dao;

import com.cyvira.config.mssql.model.MssqlAvailabilityGroup;
import com.cyvira.config.mssql.model.MssqlAvailabilityGroupReplica;
import com.cyvira.config.mssql.repository.MssqlAvailabilityGroupReplicasRepository;
import com.cyvira.config.mssql.repository.MssqlAvailabilityGroupRepository;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class MSSQLAvailabilityGroupDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLAvailabilityGroupDao.class);

    @Autowired
    private MssqlAvailabilityGroupRepository agRepository;

    @Autowired
    private MssqlAvailabilityGroupReplicasRepository agReplicasRepository;

    /**
     * Catching Exception still compiles with only InvalidInputException declared, because Java
     * rethrows the precise types the try block can throw. Only the message text is logged, not the
     * stack trace.
     */
    public Page<MssqlAvailabilityGroup> fetchMssqlAvailabilityGroups(String whereClause, List<Object> parameterList, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        try {
            return agRepository.findAllWhere(whereClause, parameterList, pageRequest);
        } catch (Exception ex) {
            LOGGER.error(ex.getLocalizedMessage());
            throw ex;
        }
    }

    /**
     * Returns the repository's Optional as it is, with none of the logging that the paged fetch
     * does.
     */
    public Optional<MssqlAvailabilityGroup> getMssqlAvailabilityGroupById(long agId) {
        return agRepository.findById(agId);
    }

    public Page<MssqlAvailabilityGroupReplica> fetchMssqlAvailabilityGroupReplicas(String whereClause, List<Object> parameterList, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        try {
            return agReplicasRepository.findAllWhere(whereClause, parameterList, pageRequest);
        } catch (Exception ex) {
            LOGGER.error(ex.getLocalizedMessage());
            throw ex;
        }
    }

    public Optional<MssqlAvailabilityGroupReplica> getMssqlAvailabilityGroupReplicaById(long replicaId) {
        return agReplicasRepository.findById(replicaId);
    }

}
