/*
 * Keeps registration records for access-controlled services in a DAO. updateServiceRegistration is
 * the upsert path: it looks the service up by name and builds a fresh record from the service's
 * name and version plus the given hash code. It then updates the record if one exists, or
 * registers it otherwise. Register and update are public too and can be called directly, and the
 * class-level @Transactional wraps each call.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.dao.ServiceRegistrationDao;
import com.cyvira.accesscontrol.domain.ServiceRegistration;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for application service registration.
 * 
 */
@Service
@Transactional
public class DefaultServiceRegistrationService implements ServiceRegistrationService {
  private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultServiceRegistrationService.class);

  @Autowired
  private ServiceRegistrationDao serviceRegistrationDao;

  @Override
  public Optional<ServiceRegistration> getRegisteredService(String serviceName) {
    return serviceRegistrationDao.getRegisteredService(serviceName);
  }

  @Override
  public ServiceRegistration registerService(ServiceRegistration serviceRegistration)
      throws ConflictingRequestException, InvalidInputException {
    // New registrations must carry no id. The records built by getServiceRegistration never set
    // one, so the upsert path passes this check.
    if (serviceRegistration.getId() != null) {
      LOGGER.error("Cannot specify the ID on create request.");
      throw new InvalidInputException("id",
          new LocalizableMessage("common.error.NotAllowedOnCreate"));
    }
    return serviceRegistrationDao.registerService(serviceRegistration);
  }

  @Override
  public void updateRegisteredService(ServiceRegistration serviceRegistration)
      throws NotInRepositoryException {
    serviceRegistrationDao.updateRegisteredService(serviceRegistration);
  }

  @Override
  public void updateServiceRegistration(AccessControlledService service, int serviceHashCode)
          throws NotInRepositoryException,InvalidInputException, ConflictingRequestException {
    // The stored record found here only picks the branch. Its id is not copied into the new
    // record, so the update is sent with a null id.
    Optional<ServiceRegistration> registeredService = getRegisteredService(service.getName());
    ServiceRegistration serviceRegistration = getServiceRegistration(service, serviceHashCode);
    if (registeredService.isPresent()) {
      updateRegisteredService(serviceRegistration);
    } else {
      registerService(serviceRegistration);
    }
  }

  /**
   * Copies only the name, the version and the supplied hash code into a new record, leaving every
   * other field at its default.
   */
  private ServiceRegistration getServiceRegistration(
          AccessControlledService service, int serviceHashCode) {
    ServiceRegistration serviceRegistration = new ServiceRegistration();
    serviceRegistration.setName(service.getName());
    serviceRegistration.setVersion(service.getVersion());
    serviceRegistration.setHashCode(serviceHashCode);
    return serviceRegistration;
  }

}
