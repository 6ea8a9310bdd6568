/*
 * Registers the datastore namespace of the VM server that a VM asset belongs to. The server type
 * comes from the asset or, if the asset has none, from VMServerCache; it selects one of three
 * namespace builders, each keyed by the asset's vCenter name. An unrecognized or unresolved type
 * throws UnsupportedServerTypeException before any call to access control, and each successful
 * build is sent with a new, stateless VMServerDatastoreNamespaceRegistrationCallback.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Responsible for registering VM Server's datastore namespace with the access
 * control microservice.
 */

@Component
public class VMServerDatastoreNamespaceRegistration {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerDatastoreNamespaceRegistration.class);

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private VMServerCache vmServerCache;

    /**
     * Registers VM Server's Datastore namespace with access control microservice
     * 
     * @param vmwareAsset VM asset associated with VM server.
     * @throws UnsupportedServerTypeException
     */
    public void register(VMwareAsset vmwareAsset) throws UnsupportedServerTypeException {
        LOGGER.info("Registering VM server's datastore namespace...");
        // If the server type cannot be resolved, the exception propagates from here and no
        // registration request is sent.
        ObjectRegistrationDataDto registrationDto = populateRegistrationData(vmwareAsset);
        accessControl.getObjectRegistrationService().register(registrationDto, new VMServerDatastoreNamespaceRegistrationCallback());
    }

    /**
     * Populates VM server datastore namespace registration data.
     *
     * @param vmwareAsset VM asset associated with VM server
     * @return ObjectRegistrationDataDto
     * @throws UnsupportedServerTypeException
     */
    private ObjectRegistrationDataDto populateRegistrationData(VMwareAsset vmwareAsset)
            throws UnsupportedServerTypeException {

        Namespace namespace = null;

        // The resolved type stays local; unlike VMRegistration, it is not written back to the
        // asset.
        String vmServerType = null;

        if (vmwareAsset.getVmServerType() != null) {
            vmServerType = vmwareAsset.getVmServerType();
        } else {
            // There is no host-based fallback here, so a vCenter the cache cannot resolve yields
            // null and ends in the exception below.
            vmServerType = vmServerCache.getVMServerType(vmwareAsset.getvCenter());
        }

        // equals is called on the enum string, so a null vmServerType reaches the else branch
        // instead of throwing NullPointerException.
        if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForVCenterDatastores(vmwareAsset.getvCenter());

        } else if (VmServerType.VMWARE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForESXHostDatastores(vmwareAsset.getvCenter());

        } else if (VmServerType.VMWARE_RESTORE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForRestoreESXHostDatastores(vmwareAsset.getvCenter());

        } else {
            LOGGER.error("The VM Server " + vmwareAsset.getvCenter() + " provided in the request is unsupported.");
            // The vCenter name is passed as the argument of the localized unsupported-server-type
            // message.
            throw new UnsupportedServerTypeException(new LocalizableMessage(
                    VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_VM_SERVER_TYPE.getKey(),
                    new String[] { vmwareAsset.getvCenter() }));
        }

        // Unlike a VM registration, this DTO carries only the namespace and the datastore object
        // type, with no access control attributes.
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace)
                .objectType(Constants.DATASTORE_OBJECT_TYPE_NAMESPACE).build();

        return registrationDto;
    }
}
