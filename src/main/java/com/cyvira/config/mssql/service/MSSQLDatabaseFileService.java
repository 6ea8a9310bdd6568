package com.cyvira.config.mssql.service;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.InstanceNotReachableException;
import com.cyvira.config.exception.InstanceNotRegisteredException;
import com.cyvira.config.mssql.converter.MSSQLPropertiesConverter;
import com.cyvira.config.mssql.dao.MSSQLDatabaseFileDao;
import com.cyvira.config.mssql.dao.MSSQLInstanceDao;
import com.cyvira.config.mssql.dto.MSSQLDatabaseFileDto;
import com.cyvira.config.mssql.model.MssqlInstance;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.mssql.MSSQLDatabaseFileProperties;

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
public class MSSQLDatabaseFileService {

  /**
   * Functionality for communications with the database for MSSQL database files.
   */
  @Autowired
  private MSSQLDatabaseFileDao databaseFileDao;

  /**
   * Functionality for communications with the database for MSSQL instances.
   */
  @Autowired
  private MSSQLInstanceDao instanceDao;

  /**
   * Read all Database File properties at an instance level.
   *
   * @param instanceId Instance id to be passed.
   * @return List of Database File properties for the instance.
   */
  public List<MSSQLDatabaseFileDto> fetchAllDatabaseFilesForInstance(
          long instanceId
  ) throws InstanceNotFoundException, InstanceNotRegisteredException,
          ActionFailedException, NBException, InstanceNotReachableException {
    // Checked first so a missing or unregistered instance throws before any properties are
    // fetched.
    verifyInstanceExistsAndRegistered(instanceId);

    List<MSSQLDatabaseFileProperties> databaseFiles = databaseFileDao.fetchMssqlDatabaseFile(instanceId);
    // A null DAO result is returned as an empty list, so callers never receive null.
    return databaseFiles != null
            ? databaseFiles.stream()
            .map(this::convertMssqlDatabaseFileToMssqlDatabaseFileDto)
            .collect(Collectors.toList())
            : new LinkedList<>();
  }

  /**
   * Read all Database File properties at an Availability Group level.
   *
   * @param instanceId Instance id to be passed.
   * @param agName Name of the Availability Group to be passed.
   * @return List of Database File properties for the Availability Group for the instance.
   */
  public List<MSSQLDatabaseFileDto> fetchAllDatabaseFilesForAG(
          long instanceId,
          String agName
  ) throws InstanceNotFoundException, ActionFailedException, NBException,
          InstanceNotReachableException {
    // Note: The instance cannot be null by this point:
    // - The AG service has already run a similar set of checks that covers this step.
    List<MSSQLDatabaseFileProperties> databaseFiles = databaseFileDao.fetchMssqlDatabaseFile(instanceId, agName);
    // A null DAO result is returned as an empty list. No instance check is done here, so callers
    // must have validated the instance already.
    return databaseFiles != null
            ? databaseFiles.stream().map(
            this::convertMssqlDatabaseFileToMssqlDatabaseFileDto)
            .collect(Collectors.toList())
            : new LinkedList<>();
  }

  /**
   * Not found gives InstanceNotFoundException; a registration time equal to the epoch (Date(0))
   * means not registered. A null registration time also means not registered.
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
   * Converts the object type DatabaseFileProperties to dto type DatabaseFileProperties.
   *
   * @param databaseFile Object type DatabaseFileProperties.
   * @return DatabaseFileProperties Object type DatabaseFileProperties dto.
   */
  private MSSQLDatabaseFileDto convertMssqlDatabaseFileToMssqlDatabaseFileDto(
          MSSQLDatabaseFileProperties databaseFile
  ) {
    return MSSQLPropertiesConverter.convert(databaseFile);
  }
}
