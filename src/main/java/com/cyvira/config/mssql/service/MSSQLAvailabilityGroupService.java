package com.cyvira.config.mssql.service;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.InstanceNotReachableException;
import com.cyvira.config.exception.InstanceNotRegisteredException;
import com.cyvira.config.mssql.converter.MSSQLPropertiesConverter;
import com.cyvira.config.mssql.dao.MSSQLAvailabilityGroupDao;
import com.cyvira.config.mssql.dto.MSSQLAvailabilityGroupDto;
import com.cyvira.config.mssql.dto.MSSQLDatabaseDto;
import com.cyvira.config.mssql.dto.MSSQLDatabaseFileDto;
import com.cyvira.config.mssql.dto.MSSQLFilegroupDto;
import com.cyvira.config.mssql.dto.MSSQLInstanceDto;
import com.cyvira.config.mssql.model.MssqlAvailabilityGroup;
import com.cyvira.config.mssql.model.MssqlAvailabilityGroupReplica;
import com.cyvira.config.oracle.model.PolicyInfo;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.ComplexFilterVisitor;
import com.cyvira.nbfilter.queryfilter.sql.DefaultEntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbfilter.queryfilter.sql.SybaseSqlExpressionFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Serves Availability Group queries: checks the AG and replica first, then hands off to the
 * database, filegroup and file services by AG name.
 */
@Service
public class MSSQLAvailabilityGroupService {

  private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLAvailabilityGroupService.class);

  @Autowired
  private MSSQLAvailabilityGroupDao agDao;

  @Autowired
  private SqlQueryFilter mssqlReplicaQueryFilterConverter;

  @Autowired
  private MSSQLDatabaseFileService mssqlDatabaseFileService;

  @Autowired
  private MSSQLFilegroupService mssqlFilegroupService;

  @Autowired
  private MSSQLDatabaseService mssqlDatabaseService;

  /**
   * This method converts the oData filter into where sql query.
   *
   * @param clazz Entity class for which odata filter needs to be converted into where clause
   * @param filter Input odata filter
   * @return Executable query filter
   * @throws InvalidInputException When the filter cannot be parsed.
   */
  private SqlExpression getExecutableFilterQuery(Class clazz, String filter)
          throws InvalidInputException {
    // Stays null for a null or blank filter, which callers read as "no WHERE clause and no
    // parameters".
    SqlExpression sqlWhere = null;
    if (filter != null && !filter.trim().isEmpty()) {
      SqlQueryFilter queryFilter;
      // Replica queries use the injected filter converter; every other entity gets a new
      // Sybase-dialect filter built for that class, with PolicyInfo passed as an extra entity.
      if (clazz == MssqlAvailabilityGroupReplica.class) {
        queryFilter = mssqlReplicaQueryFilterConverter;
      } else {
        queryFilter = new SqlQueryFilter(clazz, new ArrayList<Class>(Arrays.asList(PolicyInfo.class)), new ComplexFilterVisitor(
                new SybaseSqlExpressionFactory(
                        new DefaultEntityMemberResolver(clazz, new ArrayList<Class>(Arrays.asList(PolicyInfo.class))))));
      }

      // A parse failure becomes InvalidInputException carrying the parser's error code and
      // details, so a bad filter surfaces as invalid input rather than a server error.
      try {
        sqlWhere = queryFilter.getFilterFor(filter);
      } catch (NBExpressionVisitException e) {
        LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
        throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
      }
    }
    return sqlWhere;
  }

  /**
   * Get a list of the Availability Groups, using a dao method.
   *
   * @param filter The filter query parameter.
   * @param pageRequest The requested paging details.
   * @return A filtered and paged list of Availability Group DTOs.
   */
  public Page<MSSQLAvailabilityGroupDto> fetchAllAvailabilityGroups(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException {

    // A null result leaves both whereClause and parameterList null, so the DAO gets an unfiltered
    // query.
    SqlExpression filterQuery = getExecutableFilterQuery(MssqlAvailabilityGroup.class, filter);
    String whereClause = null;
    List<Object> parameterList = null;
    if (filterQuery != null) {
      whereClause = filterQuery.getWhereClause();
      parameterList = filterQuery.getParameters();
    }

    return agDao.fetchMssqlAvailabilityGroups(whereClause,
            parameterList, pageRequest)
            .map(this::convertMssqlAvailabilityGroupToMssqlAvailabilityGroupDto);
  }

  /**
   * Get a list of replicas for a Availability Group, using a dao method.
   *
   * @param agId The Availability Group Id to query replicas for.
   * @param filter The filter query parameter.
   * @param pageRequest The requested paging details.
   * @return A filtered and paged list of MSSQL Instances.
   * @throws InvalidInputException When the filter cannot be parsed.
   */
  public Page<MSSQLInstanceDto> fetchAllReplicasForAG(long agId, String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException, NotInRepositoryException {
    // Checked before the filter is built so an unknown AG gives NotInRepositoryException instead
    // of an empty page.
    verifyAvailabilityGroupExists(agId);
    // Restrict results to replicas for an AG ID
    String finalFilter = addFilterForAgId(agId, filter);
    // finalFilter always holds at least the AG key clause, so filterQuery is non-null here unless
    // the parser returns null.
    SqlExpression filterQuery = getExecutableFilterQuery(MssqlAvailabilityGroupReplica.class, finalFilter);

    String whereClause = null;
    List<Object> parameterList = null;
    if (filterQuery != null) {
      whereClause = filterQuery.getWhereClause();
      parameterList = filterQuery.getParameters();
    }

    Page<MssqlAvailabilityGroupReplica> agReplicas = agDao.fetchMssqlAvailabilityGroupReplicas(whereClause,
            parameterList, pageRequest);
    return agReplicas.map(this::convertMssqlAgReplicaToInstanceDto);
  }

  /**
   * Gets the Database Files properties for all the Availability Group databases for a given
   * Replica ID.
   *
   * @param replicaId The Replica ID.
   * @param agId The Availability Group ID.
   * @return A list of DTO that has the Database Files properties.
   */
  public List<MSSQLDatabaseFileDto> fetchAllDatabaseFilesForAG(long replicaId, long agId)
          throws InstanceNotFoundException, InstanceNotRegisteredException,
          NotInRepositoryException, ActionFailedException, NBException, InvalidInputException, InstanceNotReachableException {
    // The AG must exist (NotInRepositoryException) before the replica is checked; its name is what
    // the downstream service queries by.
    MssqlAvailabilityGroup ag = getMssqlAvailabilityGroupById(agId);
    // The file service skips its own instance check and relies on this one to reject a missing or
    // unregistered replica.
    verifyAGReplicaExistsAndRegistered(replicaId, agId);
    return mssqlDatabaseFileService.fetchAllDatabaseFilesForAG(replicaId, ag.getAvailabilityGroupName());
  }

  /**
   * Gets the Filegroup properties for all the Availability Group databases for a given Replica ID.
   *
   * @param replicaId The Replica ID.
   * @param agId The Availability Group ID.
   * @return A list of DTO that has the Filegroup properties.
   */
  public List<MSSQLFilegroupDto> fetchAllFilegroupsForAG(long replicaId, long agId)
          throws InstanceNotFoundException, InstanceNotRegisteredException,
          NotInRepositoryException, ActionFailedException, NBException, InvalidInputException, InstanceNotReachableException {
    // Same order as the database-files path: look up the AG, then check the replica, because the
    // filegroup service does no instance check of its own.
    MssqlAvailabilityGroup ag = getMssqlAvailabilityGroupById(agId);
    verifyAGReplicaExistsAndRegistered(replicaId, agId);
    return mssqlFilegroupService.fetchAllFilegroupsForAG(replicaId, ag.getAvailabilityGroupName());
  }

  /**
   * Gets the Database properties for all the Availability Group databases for a given Replica ID.
   *
   * @param replicaId The Replica ID.
   * @param agId The Availability Group ID.
   * @return A list of DTO that has the Database properties.
   */
  public List<MSSQLDatabaseDto> fetchAllDatabasesForAG(long replicaId, long agId)
          throws InstanceNotFoundException, InstanceNotRegisteredException,
          NotInRepositoryException, ActionFailedException, NBException, InvalidInputException, InstanceNotReachableException {
    // Same order as the other AG fetches: look up the AG, then check the replica, because the
    // database service does no instance check of its own.
    MssqlAvailabilityGroup ag = getMssqlAvailabilityGroupById(agId);
    verifyAGReplicaExistsAndRegistered(replicaId, agId);
    return mssqlDatabaseService.fetchAllDatabasesForAG(replicaId, ag.getAvailabilityGroupName());
  }

  /**
   * Verify that the Availability Group exists in the database. Throws an error if it is not found.
   *
   * @param agId The Availability Group Id to check.
   */
  private void verifyAvailabilityGroupExists(long agId) throws NotInRepositoryException {
    // The returned AG is discarded; only the exception on a missing id matters here.
    getMssqlAvailabilityGroupById(agId);
  }

  /**
   * Gets and verifies that the Replica and exists and is registered with NetBackup.
   *
   * @param replicaId Replica Instance ID to verify.
   * @param agId Availability Group ID to verify that Replica Instance ID belongs to.
   * @throws InstanceNotFoundException If the replica is not found.
   * @throws InstanceNotRegisteredException If the replica has not been registered yet.
   */
  private void verifyAGReplicaExistsAndRegistered(long replicaId, long agId)
          throws InstanceNotFoundException, InstanceNotRegisteredException, InvalidInputException {
    String who = ":verifyAGReplicaExistsAndRegistered - ";

    // Throws InstanceNotFoundException when the replica is absent or belongs to another AG.
    MssqlAvailabilityGroupReplica replica = getReplicaForAG(replicaId, agId);
    // Verify the replica is a NetBackup-registered instance
    if (replica.getRegisteredTimeUTC().equals(new Date(0))) {
      LOGGER.debug(who + "Replica (id = " + replicaId + ") for Availability Group (id = " + agId + ") exists but is not registered.");
      // The same message key is used here and for a missing replica, so callers can tell the two
      // cases apart only by exception type.
      throw new InstanceNotRegisteredException(new LocalizableMessage("config.error.workloads.mssql.query.instance.failed")); // Does not exist or is not registered. A little misleading here.
    } else {
      LOGGER.debug(who + "Replica (id = " + replicaId + ") for Availability Group (id = " + agId + ") exists and is registered.");
    }
  }

  /**
   * Fetches an MssqlAvailabilityGroupReplica object for an Availability Group.
   *
   * @param replicaId Replica Instance ID.
   * @param agId Availability Group ID to verify that Replica Instance ID belongs to.
   * @return A replica for an Availability Group.
   * @throws InstanceNotFoundException If the replica is not found.
   */
  private MssqlAvailabilityGroupReplica getReplicaForAG(long replicaId, long agId)
          throws InvalidInputException, InstanceNotFoundException {
    String who = ":getReplicaForAG - ";
    // Both ids are long values, so splicing them into the clause gives only digits; the parameter
    // list is therefore left empty.
    String whereClause = "(scAvailabilityGroupKey = " + agId + ") AND (scInstanceKey = " + replicaId + ")";
    List<Object> parameterList = new ArrayList<>();
    // Page size 1 at offset 0: one matching row is enough to prove the pairing exists.
    LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(1, 0L);
    Page<MssqlAvailabilityGroupReplica> replicaPage = agDao.fetchMssqlAvailabilityGroupReplicas(whereClause, parameterList, pageRequest);
    List<MssqlAvailabilityGroupReplica> replicaList = replicaPage.getContent();
    // With a page size of 1 this rejects only an empty page.
    if (replicaList.size() != 1) {
      LOGGER.debug(who + "Could not find replica (id = " + replicaId + ") for availability group (id = " + agId + ").");
      throw new InstanceNotFoundException(new LocalizableMessage("config.error.workloads.mssql.query.instance.failed"));
    }

    return replicaList.get(0);

  }

  /**
   * Gets an MssqlAvailabilityGroup object by it's AG ID, from the database.
   *
   * @return MssqlAvailabilityGroup object.
   * @throws NotInRepositoryException If AG ID is not found in the database.
   */
  @NotNull
  private MssqlAvailabilityGroup getMssqlAvailabilityGroupById(long agId) throws NotInRepositoryException {
    // An empty Optional becomes NotInRepositoryException with the AG id as the message argument,
    // so callers always get a non-null AG.
    Optional<MssqlAvailabilityGroup> agOpt = agDao.getMssqlAvailabilityGroupById(agId);
    if (!agOpt.isPresent()) {
      throw new NotInRepositoryException(
              new LocalizableMessage("config.error.workloads.mssql.query.ag.failed",
                      new String[]{String.valueOf(agId)}
              )
      );
    }
    return agOpt.get();
  }

  /**
   * Adds a filter for a given AG ID.
   *
   * @param agId AG ID of the Availability Group.
   * @param filter Query filter.
   * @return Query filter containing an additional filter for an Availability Group ID.
   */
  private String addFilterForAgId(long agId, String filter) {
    // The caller filter is parenthesized and the AG clause is appended with "and"; for example
    // "name eq 'x'" with agId 5 becomes "(name eq 'x') and scAvailabilityGroupKey eq 5". A null
    // filter throws NullPointerException here.
    if (filter.length() > 0) {
      filter = "(" + filter + ") and ";
    }
    // For an empty filter the result is the AG clause alone, for example "scAvailabilityGroupKey
    // eq 5".
    filter += "scAvailabilityGroupKey eq " + agId;
    return filter;
  }

  /**
   * Converts MssqlAvailabilityGroup object to MSSQLAvailabilityGroupDto object.
   *
   * @param ag MssqlAvailabilityGroup object.
   * @return DTO with basic details of the Availability Group.
   */
  private MSSQLAvailabilityGroupDto convertMssqlAvailabilityGroupToMssqlAvailabilityGroupDto(MssqlAvailabilityGroup ag) {
    return MSSQLPropertiesConverter.convert(ag);
  }

  /**
   * Converts MssqlAvailabilityGroupReplica object to MSSQLInstanceDto object.
   *
   * @param agReplica MssqlAvailabilityGroupReplica object.
   * @return DTO with Replica details.
   */
  private MSSQLInstanceDto convertMssqlAgReplicaToInstanceDto(MssqlAvailabilityGroupReplica agReplica) {
    return MSSQLPropertiesConverter.convert(agReplica);
  }
}
