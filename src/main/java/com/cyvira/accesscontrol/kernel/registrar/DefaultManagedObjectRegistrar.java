/*
 * Registers a namespace as a managed object through ObjectRegistrationService, then updates that
 * stored object from the same registration data. The registration must succeed first, because the
 * update looks the object up and fails if it is absent. The update sets the name, the operation
 * list and the system-registered flag, then saves through ManagedObjectDao.
 */
package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrol.dao.ManagedObjectDao;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.plugin.exception.AccessControlConfigurationException;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ServiceRegistrationException;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.NamespaceRegistrationCallback;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class DefaultManagedObjectRegistrar implements ManagedObjectRegistrar {

    @Autowired
    private ManagedObjectDao managedObjectDao;

    @Autowired
    private OperationDao operationDao;

     /*
     * The Object Registration Service
     */
    @Autowired
    private ObjectRegistrationService objectRegistrationService;

    @Override
    public void registerNamespaceRegistrationData(NamespaceRegistrationData namespaceRegData) {

        // A null namespace makes Validate throw IllegalArgumentException before anything is
        // registered.
        Validate.isTrue(namespaceRegData.getNamespace() != null, "Namespace is required.");

        final NamespaceRegistrationCallback cb = new NamespaceRegistrationCallback();
        // The request is built with ignoreAlreadyRegistered set to true. The outcome arrives only
        // through the callback, which is read as soon as register returns, so the result must
        // already be recorded there by then.
        this.objectRegistrationService.register(
                new ObjectRegistrationDataDto.Builder(namespaceRegData.getNamespace()).
                        ignoreAlreadyRegistered(true).build(), cb);

        // On failure, the callback's failure becomes the cause of an
        // AccessControlConfigurationException, and the managed object is not updated.
        if (!cb.success()) {
            throw new AccessControlConfigurationException(
                    "Error registering Namespace [" + namespaceRegData.getNamespace() + "] during service load.",
                    cb.getFailure());
        }

       updateManagedObject(namespaceRegData);
    }

    //Update managed object with Name and Operations provided in the NamespaceRegistrationData
    public void updateManagedObject(NamespaceRegistrationData registrationData) {

        // The object has to exist already, which registerNamespaceRegistrationData ensures; a
        // direct call for an unregistered namespace throws ServiceRegistrationException.
        ManagedObject managedObject = getObjectByNamespace(registrationData.getNamespace());

        String nameKey = registrationData.getNameKey();
        // A null name key keeps the stored name.
        if (nameKey != null) {
            managedObject.setName(nameKey);
        }


        List<Namespace> updatedOperations = registrationData.getPrimaryOperations();
        List<Operation> operationList = new ArrayList<Operation>();
        // A null list keeps the stored operations, but a non-null empty list replaces them with an
        // empty list. Every namespace must resolve, or the update stops before saving.
        if (updatedOperations != null) {
            for(Namespace opNamespace : updatedOperations) {
                Operation operation = getOperationByName(opNamespace);
                operationList.add(operation);
            }
            managedObject.setOperations(operationList);
        }
        // Unlike name and operations, this flag is always overwritten, even when the request
        // leaves it false.
        managedObject.setSystemRegistered(registrationData.isOperationCategory());
        try {
            managedObjectDao.save(managedObject);
        } catch (Exception e){
            // Any exception from save is rethrown as a ServiceRegistrationException that names the
            // namespace.
            throw new ServiceRegistrationException("Could not update the managed object for [ "
                    + registrationData.getNamespace() + " ]");
        }

    }


    /**
     * Looks the operation up by the namespace's string form and throws if none exists.
     */
    private Operation getOperationByName(Namespace namespace) {

        Optional<Operation> operation = operationDao.getOperationByNamespace(namespace.toString());

        if(!operation.isPresent()) {
            throw new ServiceRegistrationException("Could not find operation for [ " + namespace+ " ]");
        }

        return operation.get();
    }


   /**
    * Throws ServiceRegistrationException when no managed object is stored for the namespace.
    */
   private ManagedObject getObjectByNamespace(Namespace namespace) {
        Optional<ManagedObject> object = managedObjectDao.getByNamespace(namespace);
        if(!object.isPresent()) {
            throw new ServiceRegistrationException("Could not find managed object for [ " + namespace + " ]");
        }

        return object.get();
    }

}
