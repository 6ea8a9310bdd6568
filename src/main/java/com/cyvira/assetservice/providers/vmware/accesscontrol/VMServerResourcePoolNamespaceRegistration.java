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
 * This class handles the access-control registration of VMServer resource pool namespace instance.
 */
@Component
public class VMServerResourcePoolNamespaceRegistration {

    /** Logger instance */
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerResourcePoolNamespaceRegistration.class);

    /** Access-Control service instance */
    @Autowired
    private AccessControl accessControl;

    /**
     * This instance will be used to cache the VM server details. Used
     * to look up the VM server type when the asset doesn't carry one.
     */
    @Autowired
    private VMServerCache vmServerCache;

    /**
     * This method handles the creation of DTO object with namespace and
     * object type of VM server's resource pool object. Once the DTO
     * object is prepared, invokes the access-control external service to register.
     *
     * @param vmwareAsset vm server asset properties given for asset service
     * @throws UnsupportedServerTypeException if the VM server type is not supported
     */
    public void register(VMwareAsset vmwareAsset) throws UnsupportedServerTypeException {
        // The server type is resolved in populateRegistrationData, so an unsupported type throws
        // before access-control is called.
        LOGGER.info("Registering VM server's resource pool namespace...");
        ObjectRegistrationDataDto registrationDto = populateRegistrationData(vmwareAsset);
        // A fresh, stateless callback is created for each request.
        accessControl.getObjectRegistrationService().register(registrationDto, new VMServerResourcePoolNamespaceRegistrationCallback());
    }

    /**
     * Utility method that will format the DTO object used by the access-control.
     *
     * <p>Details provided in the given DTO object:-</p>
     * <ul>
     * <li>Namespace with VMwareAsset vm server information</li>
     * <li>Resource pool object type namespace</li>
     * </ul>
     *
     * @param vmwareAsset vm server asset properties given for asset service
     * @return {@link ObjectRegistrationDataDto} dto object for access-control registration
     * @throws UnsupportedServerTypeException if the VM server type is not supported
     *
     * @see ObjectRegistrationDataDto
     */
    private ObjectRegistrationDataDto populateRegistrationData(VMwareAsset vmwareAsset)
            throws UnsupportedServerTypeException {
        Namespace namespace = null;
        String vmServerType;

        // A type carried on the asset wins over the cached type, so the cache keyed by the vCenter
        // name is consulted only when the asset leaves it null.
        if (vmwareAsset.getVmServerType() != null) {
            vmServerType = vmwareAsset.getVmServerType();
        } else {
            vmServerType = vmServerCache.getVMServerType(vmwareAsset.getvCenter());
        }

        // Calling equals on the constant string lets a null type from a cache miss fall through to
        // the unsupported branch.
        if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = com.cyvira.assetservice.providers.vmware.util.Constants.getNamespaceForVCenterResourcePools(vmwareAsset.getvCenter());
        } else if (VmServerType.VMWARE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = com.cyvira.assetservice.providers.vmware.util.Constants.getNamespaceForESXHostResourcePools(vmwareAsset.getvCenter());
        } else if (VmServerType.VMWARE_RESTORE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForRestoreESXHostResourcePools(vmwareAsset.getvCenter());
        } else {
            // The error names the vCenter value even when the type came from the cache.
            LOGGER.error("The VM Server " + vmwareAsset.getvCenter()
                    + " provided in the request is unsupported.");
            throw new UnsupportedServerTypeException(new LocalizableMessage(
                    VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_VM_SERVER_TYPE.getKey(),
                    new String[]{vmwareAsset.getvCenter()}));
        }

        // The object type is always the resource pool namespace; only the parent namespace depends
        // on the server type.
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace)
                .objectType(Constants.RESOURCE_POOL_OBJECT_TYPE_NAMESPACE)
                .build();
        return registrationDto;
    }

}
