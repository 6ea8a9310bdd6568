package com.cyvira.config.mssql.service;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.InstanceNotReachableException;
import com.cyvira.config.exception.InstanceNotRegisteredException;
import com.cyvira.config.mssql.converter.MSSQLPropertiesConverter;
import com.cyvira.config.mssql.dao.MSSQLDatabaseDao;
import com.cyvira.config.mssql.dao.MSSQLInstanceDao;
import com.cyvira.config.mssql.dto.MSSQLDatabaseDto;
import com.cyvira.config.mssql.model.MssqlInstance;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.mssql.MSSQLDatabaseProperties;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service for proxying calls to Portal NBARS.
 */
@Service
public class MSSQLDatabaseService {
  /**
   * Functionality for communications with the database for MSSQL databases.
   */
  @Autowired
  private MSSQLDatabaseDao databaseDao;

  /**
   * Functionality for communications with the database for MSSQL instances.
   */
  @Autowired
  private MSSQLInstanceDao instanceDao;
  
  /**
   * Read all Database properties at an instance level.
   *
   * @param instanceId Instance id to be passed.
   * @return List of Database properties for the instance.
   */
  public List<MSSQLDatabaseDto> fetchAllDatabasesForInstance(
    long instanceId
  ) throws InstanceNotFoundException, InstanceNotRegisteredException,
      ActionFailedException, NBException, InstanceNotReachableException {
    // Checked first so a missing or unregistered instance throws before any databases are fetched.
    verifyInstanceExistsAndRegistered(instanceId);

    List<MSSQLDatabaseProperties> databases = databaseDao.fetchMssqlDatabases(instanceId);
    // A null DAO result is returned as an empty list, so callers never receive null.
    return databases != null 
      ? databases.stream().map(this::convertMssqlDatabaseToMssqlDatabaseDto).collect(Collectors.toList())
      : new LinkedList<>();
  }

  /**
   * Read all Database properties at an Availability Group level.
   *
   * @param instanceId Instance id to be passed.
   * @param agName Name of the Availability Group to be passed.
   * @return List of Database properties for the Availability Group for the instance.
   */
  public List<MSSQLDatabaseDto> fetchAllDatabasesForAG(
    long instanceId, String agName
  ) throws InstanceNotFoundException, ActionFailedException, NBException,
      InstanceNotReachableException {
    // The instance cannot be null by this point:
    // 1. The AG service has already run a similar set of checks that covers this step.
    List<MSSQLDatabaseProperties> databases = databaseDao.fetchMssqlDatabases(instanceId, agName);
    // A null DAO result is returned as an empty list. No instance check is done here; the AG
    // service validates the replica beforehand.
    return databases != null 
            ? databases.stream().map(this::convertMssqlDatabaseToMssqlDatabaseDto).collect(Collectors.toList())
            : new LinkedList<>();
  }

  /**
   * Not found gives InstanceNotFoundException; a registration time equal to the epoch means not
   * registered. A null registration time also means not registered.
   */
  private void verifyInstanceExistsAndRegistered(long instanceId)
          throws InstanceNotFoundException, InstanceNotRegisteredException {
    Optional<MssqlInstance> instanceOpt = instanceDao.getMssqlInstanceById(instanceId);
    if (instanceOpt.isPresent()) {
      MssqlInstance instance = instanceOpt.get();
      // Date(0) is the epoch, which stands for an instance that was never registered.
      if (instance.getRegisteredTimeUTC() == null
          || instance.getRegisteredTimeUTC().equals(new Date(0))) { // (i.e., not registered)
        throw new InstanceNotRegisteredException(new LocalizableMessage("config.error.workloads.mssql.query.instance.failed"));
      }
    } else {
      throw new InstanceNotFoundException(new LocalizableMessage("config.error.workloads.mssql.query.instance.failed"));
    }
  }
  
  /**
   * Converts the object type DatabaseProperties to dto type DatabaseProperties.
   *
   * @param db Object type MSSQLDatabaseProperties.
   * @return DatabaseProperties Object type MSSQLDatabaseProperties dto.
   */
  private MSSQLDatabaseDto convertMssqlDatabaseToMssqlDatabaseDto(MSSQLDatabaseProperties db) {
    return MSSQLPropertiesConverter.convert(db);
  }
}
