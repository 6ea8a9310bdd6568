package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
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
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * This class handles the access-control registration and un-registration
 * of VMServer instance.
 */
@Component
public class VMServerRegistration {

    /** Logger instance */
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerRegistration.class);

    /** Spring beans application context */
    @Autowired
    private ApplicationContext appContext;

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
     * This method handles the creation of DTO object with vm server namespace and
     * object type. Once the DTO object is prepared, invokes the access-control
     * external service to register.
     *
     * @param context information needed by registration callback handler to perform internal operations.
     * @throws UnsupportedServerTypeException if the VM server type is not supported
     */
    public void registerVMServer(RegistrationContext context) throws UnsupportedServerTypeException {
        LOGGER.info("Entering registerVMServer...");
        // The asset may lack a server type; the overload taking the asset resolves it from the
        // cache or throws.
        ObjectRegistrationDataDto vmServerRegistrationDto = populateServerRegistrationData(context.getVmwareAsset());
        // The callback is a prototype bean created with the context as constructor argument, so
        // each request gets its own callback and context.
        accessControl.getObjectRegistrationService().register(vmServerRegistrationDto,
                (ObjectRegistrationCallback) appContext.getBean("vmServerRegistrationCallback", context));
    }

    /**
     * This method handles the creation of DTO object with vm server namespace and
     * object type. Once the DTO object is prepared, invokes the access-control
     * external service to register.
     *
     * @param serverName name of vm server
     * @param serverType type of the given vm server name
     * @param caller origin of access-control registration request
     * @throws UnsupportedServerTypeException if the VM server type is not supported
     */
    public void registerVMServer(String serverName, VmServerType serverType, Object caller) throws UnsupportedServerTypeException {
        LOGGER.info("Entering registerVMServer...");
        ObjectRegistrationDataDto vmServerRegistrationDto = populateServerRegistrationData(serverName, serverType);
        // Here the caller object, not a context, goes to the callback, which wraps it in a new
        // RegistrationContext with no asset or group, so no child namespaces are registered
        // afterwards.
        accessControl.getObjectRegistrationService().register(vmServerRegistrationDto,
                (ObjectRegistrationCallback) appContext.getBean("vmServerRegistrationCallback", caller));
    }

    /**
     * This method handles the creation of DTO object with vm server namespace and
     * object type for a VM group. Once the DTO object is prepared, invokes the
     * access-control external service to register.
     *
     * @param context information needed by registration callback handler to perform internal operations.
     * @throws UnsupportedServerTypeException if the VM server type is not supported
     */
    public void registerVMServerForVMGroup(RegistrationContext context) throws UnsupportedServerTypeException {
        LOGGER.info("Entering registerVMServer...");
        // For a VM group, the group's filter constraint is used as the server name and the type
        // comes from the context's type string.
        ObjectRegistrationDataDto vmServerRegistrationDto = populateServerRegistrationData(context.getVmwareAssetGroup().getFilterConstraint(), VmServerType.valueFor(context.getVmServerType()));
        accessControl.getObjectRegistrationService().register(vmServerRegistrationDto,
                (ObjectRegistrationCallback) appContext.getBean("vmServerRegistrationCallback", context));
    }

    /**
     * This method marks the un-register request to access-control for
     * the given vm server namespace and object type.
     *
     * @param serverName name of vm server
     * @param serverType type of the given vm server name
     * @param caller origin of access-control un-register request
     * @throws UnsupportedServerTypeException if the VM server type is not supported
     */
    public void unregisterVMServer(String serverName, VmServerType serverType, Object caller) throws UnsupportedServerTypeException {
        LOGGER.info("Entering unregisterVMServer...");
        ObjectRegistrationDataDto vmServerRegistrationDto = populateServerRegistrationData(serverName, serverType);
        // Removal uses the same namespace and object type as registration, so both must map a
        // server the same way.
        accessControl.getObjectRegistrationService().unregister(vmServerRegistrationDto, (ObjectRemovalCallback) appContext.getBean("vmServerRemovalCallback", caller));
    }

    /**
     * Utility method that will format the DTO object used by the access-control.
     *
     * <p>Details present in the given DTO object:-</p>
     * <ul>
     * <li>Namespace with vCenter or ESX-Host information</li>
     * <li>Object type namespace of the server</li>
     * </ul>
     *
     * @param serverName name of vm server
     * @param serverType type of the given vm server name
     * @return {@link ObjectRegistrationDataDto} dto object for access-control registration
     * @throws UnsupportedServerTypeException if the VM server type is not supported
     *
     * @see ObjectRegistrationDataDto
     */
    private ObjectRegistrationDataDto populateServerRegistrationData(String serverName, VmServerType serverType) throws UnsupportedServerTypeException {
        Namespace namespace = null;
        Namespace objectType = null;
        // The enum is compared with equals on the constant, so a null serverType reaches the
        // unsupported branch rather than throwing.
        if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.equals(serverType)) {
            namespace = com.cyvira.assetservice.providers.vmware.util.Constants.getNamespaceForVCenterServer(serverName);
            objectType =  com.cyvira.assetservice.providers.vmware.util.Constants.VCENTER_OBJECT_TYPE_NAMESPACE;
        } else if (VmServerType.VMWARE_ESX_SERVER.equals(serverType)) {
            namespace = com.cyvira.assetservice.providers.vmware.util.Constants.getNamespaceForESXHost(serverName);
            objectType = com.cyvira.assetservice.providers.vmware.util.Constants.ESX_HOST_OBJECT_TYPE_NAMESPACE;
        } else if (VmServerType.VMWARE_RESTORE_ESX_SERVER.equals(serverType)){
            namespace = Constants.getNamespaceForRestoreEsxHost(serverName);
            objectType = Constants.RESTORE_ESX_HOST_OBJECT_TYPE_NAMESPACE;
        } else {
            LOGGER.error("The VM Server " + serverName
                    + " provided in the request is unsupported.");
            throw new UnsupportedServerTypeException(
                    new LocalizableMessage(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_VM_SERVER_TYPE.getKey(),
                            new String[]{serverName}));
        }

        // Namespace and object type are always set together by one of the three supported
        // branches; reaching here means neither is null.
        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace)
                .objectType(objectType).build();
        return registrationDto;
    }

    /**
     * Utility method that will format the DTO object used by the access-control.
     *
     * <p>Details present in the given DTO object:-</p>
     * <ul>
     * <li>Namespace with vCenter or ESX-Host information</li>
     * <li>Object type namespace of the server</li>
     * </ul>
     *
     * @param vmwareAsset vm server asset properties given for asset service
     * @return {@link ObjectRegistrationDataDto} dto object for access-control registration
     * @throws UnsupportedServerTypeException if the VM server type is unknown or not supported
     *
     * @see ObjectRegistrationDataDto
     */
    private ObjectRegistrationDataDto populateServerRegistrationData(VMwareAsset vmwareAsset) throws UnsupportedServerTypeException {
        ObjectRegistrationDataDto registrationDto = null;
        String vmServerType;

        // A type carried on the asset wins; the cache keyed by vCenter name is consulted only when
        // it is null.
        if (vmwareAsset.getVmServerType() != null) {
            vmServerType = vmwareAsset.getVmServerType();
        } else {
            vmServerType = vmServerCache.getVMServerType(vmwareAsset.getvCenter());
        }

        // A null type is rejected here, before valueFor is called with it.
        if (vmServerType == null) {
            LOGGER.error("The VM Server " + vmwareAsset.getvCenter()
                    + " provided in the request is unsupported.");
            throw new UnsupportedServerTypeException(
                    new LocalizableMessage(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_VM_SERVER_TYPE.getKey(),
                            new String[]{vmwareAsset.getvCenter()}));
        }

        // The result of valueFor goes to the overload above; a type string outside the three
        // supported kinds fails there with the same exception.
        registrationDto = populateServerRegistrationData(vmwareAsset.getvCenter(), VmServerType.valueFor(vmServerType));

        return registrationDto;
    }
}
