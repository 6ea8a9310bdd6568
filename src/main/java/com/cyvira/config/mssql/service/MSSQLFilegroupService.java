package com.cyvira.config.mssql.service;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.InstanceNotReachableException;
import com.cyvira.config.exception.InstanceNotRegisteredException;
import com.cyvira.config.mssql.converter.MSSQLPropertiesConverter;
import com.cyvira.config.mssql.dao.MSSQLFilegroupDao;
import com.cyvira.config.mssql.dao.MSSQLInstanceDao;
import com.cyvira.config.mssql.dto.MSSQLFilegroupDto;
import com.cyvira.config.mssql.model.MssqlInstance;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.mssql.MSSQLFilegroupProperties;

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
public class MSSQLFilegroupService {

  /**
   * Functionality for communications with the database for MSSQL filegroups.
   */
  @Autowired
  private MSSQLFilegroupDao filegroupDao;

  /**
   * Functionality for communications with the database for MSSQL instances.
   */
  @Autowired
  private MSSQLInstanceDao instanceDao;

  /**
   * Read all Filegroup properties at an instance level.
   *
   * @param instanceId Instance id to be passed.
   * @return List of Filegroup properties for the instance.
   */
  public List<MSSQLFilegroupDto> fetchAllFilegroupsForInstance(
          long instanceId
  ) throws InstanceNotFoundException, InstanceNotRegisteredException,
          ActionFailedException, NBException, InstanceNotReachableException {
    // Checked first so a missing or unregistered instance throws before any filegroups are
    // fetched.
    verifyInstanceExistsAndRegistered(instanceId);

    List<MSSQLFilegroupProperties> filegroups = filegroupDao.fetchMssqlFilegroups(instanceId);
    // A null DAO result is returned as an empty list, so callers never receive null.
    return filegroups != null
            ? filegroups.stream()
            .map(this::convertMssqlFilegroupToMssqlFilegroupDto).collect(Collectors.toList())
            : new LinkedList<>();
  }

  /**
   * Read all Filegroup properties at an Availability Group level.
   *
   * @param instanceId Instance id to be passed.
   * @param agName Name of the Availability Group to be passed.
   * @return List of Filegroup properties for the Availability Group for the instance.
   */
  public List<MSSQLFilegroupDto> fetchAllFilegroupsForAG(
          long instanceId,
          String agName
  ) throws ActionFailedException, NBException, InstanceNotReachableException {
    // Note: The instance cannot be null by this point:
    // - The AG service has already run a similar set of checks that covers this step.
    List<MSSQLFilegroupProperties> filegroups = filegroupDao.fetchMssqlFilegroups(instanceId, agName);
    // A null DAO result is returned as an empty list. No instance check is done here; the AG
    // service validates the replica beforehand.
    return filegroups != null
            ? filegroups.stream()
            .map(this::convertMssqlFilegroupToMssqlFilegroupDto).collect(Collectors.toList())
            : new LinkedList<>();
  }

  /**
   * Like the database and file services, this check also treats a null registration time as not
   * registered.
   */
  private void verifyInstanceExistsAndRegistered(long instanceId) throws InstanceNotFoundException, InstanceNotRegisteredException {
    Optional<MssqlInstance> instanceOpt = instanceDao.getMssqlInstanceById(instanceId);
    if (instanceOpt.isPresent()) {
      MssqlInstance instance = instanceOpt.get();
      // The null test must stay first: it short-circuits before equals is called on a null value.
      if (instance.getRegisteredTimeUTC() == null || instance.getRegisteredTimeUTC().equals(new Date(0))) { // (i.e., not registered)
        throw new InstanceNotRegisteredException(new LocalizableMessage("config.error.workloads.mssql.query.instance.failed"));
      }
    } else {
      throw new InstanceNotFoundException(new LocalizableMessage("config.error.workloads.mssql.query.instance.failed"));
    }
  }

  /**
   * Converts the object type FilegroupProperties to dto type FilegroupProperties.
   *
   * @param filegroup Object type FilegroupProperties.
   * @return FilegroupProperties Object type FilegroupProperties dto.
   */
  private MSSQLFilegroupDto convertMssqlFilegroupToMssqlFilegroupDto(
          MSSQLFilegroupProperties filegroup
  ) {
    return MSSQLPropertiesConverter.convert(filegroup);
  }
}
