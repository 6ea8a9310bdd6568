package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetVirtualMachineWriteDto;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.beans.PropertyDescriptor;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Responsible for registering each VM asset with access control microservice.
 * Calls access control API to preform VM asset registration & unregistration. 
 *
 */

@Component
public class VMRegistration {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMRegistration.class);

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private ApplicationContext appContext;

    @Autowired
    private VMServerCache vmServerCache;

    @Autowired
    private Map<String, Namespace> assetNamespaceCache;

    /**
     * Register GET VM assets with access control microservice.
     *
     * @param context
     *            VM registration context information.
     *
     * @throws UnsupportedServerTypeException
     *             In case of unsupported server type.
     */
    public void registerVM(RegistrationContext context) throws UnsupportedServerTypeException {
        LOGGER.debug("Registering VM " + context.getVmwareAsset().getAsset().getDisplayName());

        // Building the registration data also resolves and stores the server type on the VM and
        // sets the asset's access control id, so these side effects happen before the call to
        // access control.
        ObjectRegistrationDataDto vmRegistrationDto = populateVMRegistrationData(context.getVmwareAsset(),
                context.getVmwareAsset().getAsset());

        // The callback is fetched from the application context with the context as constructor
        // argument; the bean is prototype scoped, so each registration gets its own callback
        // holding its own context.
        accessControl.getObjectRegistrationService().register(vmRegistrationDto,
                (ObjectRegistrationCallback) appContext.getBean("vmRegistrationCallback", context));
    }

    /**
     * Unregister GET VM assets with access control microservice.
     *
     * @param context
     *            VM unregistration context information.
     *
     * @throws UnsupportedServerTypeException
     *             Thrown if an unsupported server type is encountered.
     */
    public void unregisterVM(RegistrationContext context) throws UnsupportedServerTypeException {
        LOGGER.debug("Unregistering VM " + context.getVmwareAsset().getAsset().getDisplayName());
        // The cached namespace for this asset id is dropped before unregistering, so later lookups
        // cannot return a namespace for a VM being removed.
        assetNamespaceCache.computeIfPresent(context.getVmwareAsset().getAsset().getId(), (k, v) -> null);

        ObjectRegistrationDataDto vmRegistrationDto = populateVMRegistrationData(context.getVmwareAsset(),
                context.getVmwareAsset().getAsset());
        // Unregistration sends the same data shape as registration, so the namespace must resolve
        // the same way for both calls to match one object.
        accessControl.getObjectRegistrationService().unregister(vmRegistrationDto,
                (ObjectRemovalCallback) appContext.getBean("vmRemovalCallback", context));
    }

    /**
     * Populate VM registration data. Create ObjectRegistrationDTO.
     *
     * @param vmwareAsset
     *            VM to be registered/unregistered.
     *
     * @param asset
     *            VM asset to be stored in the database.
     *
     * @return ObjectRegistrationDataDto containing VM registration data.
     *
     * @throws UnsupportedServerTypeException
     *             Thrown if an unsupported server type is encountered.
     */
    private ObjectRegistrationDataDto populateVMRegistrationData(VMwareAsset vmwareAsset, Asset asset)
            throws UnsupportedServerTypeException {
        Namespace namespace = getVMNamespace(vmwareAsset);
        ObjectNode accessControlAttributes = getAccessControlAttributes(vmwareAsset, asset);

        ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace)
                .objectType(Constants.VM_OBJECT_TYPE_NAMESPACE).accessControlAttributes(accessControlAttributes)
                .build();

        // The asset keeps the namespace string as its access control id; this is set on every
        // populate call, including unregistration.
        asset.setAccessControlId(namespace.toString());

        return registrationDto;
    }

    /**
     * Obtain vm namespace from existing vm bean.
     *
     * @param vmAsset
     *            Existing vm bean representing a vm.
     *
     * @return namespace of the vm, based on its vm server type.
     *
     * @throws UnsupportedServerTypeException
     *             Thrown if an unsupported server type is passed.
     */
    public Namespace getVMNamespace(VMwareAsset vmAsset) throws UnsupportedServerTypeException {
        // The resolved server type is written back onto the VM so later lookups for the same bean
        // skip the cache and the host comparison.
        vmAsset.setVmServerType(getVmServerType(vmAsset.getVmServerType(), vmAsset.getvCenter(), vmAsset.getHost()));

        return getVMNamespace(vmAsset.getVmServerType(), vmAsset.getvCenter(), vmAsset.getInstanceUuid());
    }

    /**
     * Obtain vm namespace from vm bean used for creating the vm.
     *
     * @param vmAsset
     *            vm bean representing a vm.
     *
     * @return namespace of the vm, based on its vm server type.
     *
     * @throws UnsupportedServerTypeException
     *             Thrown if an unsupported server type is passed.
     */
    public Namespace getVMNamespace(VMwareAssetVirtualMachineWriteDto vmAsset) throws UnsupportedServerTypeException {
        // Same resolution as for an existing VM, applied to the write bean used when creating a
        // VM.
        vmAsset.setVmServerType(getVmServerType(vmAsset.getVmServerType(), vmAsset.getvCenter(), vmAsset.getHost()));

        return getVMNamespace(vmAsset.getVmServerType(), vmAsset.getvCenter(), vmAsset.getInstanceUuid());
    }

    /**
     * Obtain vm server type.
     *
     * @param vmServerType
     *            VM server type.
     *
     * @param vCenter
     *            virtual center of the vm.
     *
     * @param host
     *            host of the vm.
     *
     * @return vmServerType.
     */
    private String getVmServerType(String vmServerType, String vCenter, String host) {
        // An explicit server type on the VM wins over the cache and over the host comparison.
        if (null != vmServerType) {
            return vmServerType;
        }

        // The cache may call CyviRa when the vCenter is not cached, so this step can block on a
        // remote call.
        vmServerType = vmServerCache.getVMServerType(vCenter);

        if (null != vmServerType) {
            return vmServerType;
        }

        // With no known type, a VM whose host equals its vCenter (case ignored) is treated as an
        // ESX server, otherwise as a vCenter. Throws a NullPointerException if host is null.
        if (host.equalsIgnoreCase(vCenter)) {
            return VmServerType.VMWARE_ESX_SERVER.getVmTypeString();
        } else {
            return VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.getVmTypeString();
        }
    }

    /**
     * Obtain vm namespace based on the passed parameters.
     *
     * @param vmServerType
     *            vmServerType: virtualCenter, esx server or restore esx server.
     *
     * @param vmServerName
     *            vmServerName if vmServerType is virtualCenter, this is vCenter
     *            else it's host server on which esx server is running.
     *
     * @param vmInstanceUuid
     *            vmInstanceUuid it's vm instance uuid.
     *
     * @return namespace of the vm for the given vm server type.
     *
     * @throws UnsupportedServerTypeException
     *             Thrown if an unsupported server type is passed.
     */
    private Namespace getVMNamespace(String vmServerType, String vmServerName, String vmInstanceUuid)
            throws UnsupportedServerTypeException {

        Namespace namespace = null;

        // Only the three listed server types map to a namespace; any other string, including null,
        // ends in UnsupportedServerTypeException.
        if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForVCenterVMs(vmServerName, vmInstanceUuid);
        } else if (VmServerType.VMWARE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForESXVMs(vmServerName, vmInstanceUuid);
        } else if (VmServerType.VMWARE_RESTORE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForRestoreESXVMs(vmServerName, vmInstanceUuid);
        } else {
            LOGGER.error("The VM Server " + vmServerName + " provided in the request is unsupported.");
            throw new UnsupportedServerTypeException(
                    new LocalizableMessage(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_VM_SERVER_TYPE
                            .getKey(), new String[] { vmServerName }));
        }

        return namespace;
    }

    /**
     * Obtain all String attributes for given VM GET as {@link ObjectNode}.
     *
     * @param vmwareAsset
     *            VM for which attributes will be fetched.
     * @param asset
     *            VM bean used to store display name.
     *
     * @return ObjectNode.
     */
    private ObjectNode getAccessControlAttributes(VMwareAsset vmwareAsset, Asset asset) {

        ObjectNode accessControlAttributes = JsonNodeFactory.instance.objectNode();
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(vmwareAsset);
        PropertyDescriptor[] descriptors = wrapper.getPropertyDescriptors();

        for (PropertyDescriptor descriptor : descriptors) {
            // Only String-typed bean properties are copied as attributes; a property with a null
            // value is stored as a JSON null.
            if (descriptor.getPropertyType().equals(String.class)) {
                accessControlAttributes.put(descriptor.getName(),
                        (String) wrapper.getPropertyValue(descriptor.getName()));
            }
        }

        // Added after the loop so the display name from the asset replaces any displayName
        // property read from the VM bean.
        accessControlAttributes.put("displayName", asset.getDisplayName());
        
        return accessControlAttributes;
    }
}
