/*
 * Builds access-control registration data for a VM asset group and hands it to the registration
 * service, together with a new callback bean bound to the same context. The group's filter
 * constraint names its VM server. The server type comes from VMServerCache, defaults to vCenter,
 * and selects one of three namespace builders. Registration and removal build the data the same
 * way, so a group gets the same namespace both times as long as the cached server type does not
 * change.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class VMGroupRegistration {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMGroupRegistration.class);

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private ApplicationContext appContext;

    @Autowired
    private VMServerCache vmServerCache;

    public void registerVMGroup(RegistrationContext context) throws UnsupportedServerTypeException {
        LOGGER.debug("Registering VM group " + context.getVmwareAssetGroup().getDisplayName());
        // The type must be stored in the context first, because populateVMGroupRegistrationData
        // reads it from the context instead of looking it up again.
        context.setVmServerType(getVmServerType(context.getVmwareAssetGroup().getFilterConstraint()));
        ObjectRegistrationDataDto registrationDto = populateVMGroupRegistrationData(context);
        // getBean with arguments on the prototype-scoped callback creates a new instance for each
        // call, constructed with this context, so concurrent registrations do not share callback
        // state.
        accessControl.getObjectRegistrationService().register(registrationDto,
                (ObjectRegistrationCallback)appContext.getBean("vmGroupRegistrationCallback", context));
    }

    public void unregisterVMGroup(RegistrationContext context) throws UnsupportedServerTypeException {
        LOGGER.debug("Unregistering VM group " + context.getVmwareAssetGroup().getDisplayName());
        context.setVmServerType(getVmServerType(context.getVmwareAssetGroup().getFilterConstraint()));
        ObjectRegistrationDataDto registrationDto = populateVMGroupRegistrationData(context);
        accessControl.getObjectRegistrationService().unregister(registrationDto,
                (ObjectRemovalCallback)appContext.getBean("vmGroupRemovalCallback", context));
    }

    /**
     * Sends the namespace with the group's display name as the only access-control attribute. As a
     * side effect it writes the namespace string into the group's access-control id before the
     * service reports any outcome, so the group carries that id even if registration later fails.
     */
    private ObjectRegistrationDataDto populateVMGroupRegistrationData(RegistrationContext context)
            throws UnsupportedServerTypeException {
        AssetGroup assetGroup = context.getVmwareAssetGroup();
        Namespace namespace = getVMGroupNamespace(context.getVmServerType(), assetGroup.getFilterConstraint(),
                assetGroup.getId());

        ObjectNode accessControlAttributes = JsonNodeFactory.instance.objectNode();
        accessControlAttributes.put("displayName", assetGroup.getDisplayName());
        ObjectRegistrationDataDto registrationDto =
                new ObjectRegistrationDataDto.Builder(namespace)
                        .objectType(Constants.VM_GROUP_OBJECT_TYPE_NAMESPACE)
                        .accessControlAttributes(accessControlAttributes)
                        .build();

        assetGroup.setAccessControlId(namespace.toString());
        return registrationDto;
    }

    /**
     * A server missing from the cache yields the vCenter type string instead of null. For example,
     * an unknown name ends up in getNamespaceForVCenterVmGroup.
     */
    private String getVmServerType(String serverName) {
        String vmServerType = vmServerCache.getVMServerType(serverName);
        if (vmServerType != null) return vmServerType;
        else return VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.getVmTypeString();
    }

    /**
     * Each of the three supported type strings has its own builder, which uses the server name and
     * group id. Any other value, including null, is logged and thrown as
     * UnsupportedServerTypeException with the server name as the message argument.
     */
    private Namespace getVMGroupNamespace(String vmServerType, String serverName, String guid)
            throws UnsupportedServerTypeException {
        Namespace namespace = null;
        if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForVCenterVmGroup(serverName, guid);
        } else if (VmServerType.VMWARE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForESXHostVmGroup(serverName, guid);
        }
        else if (VmServerType.VMWARE_RESTORE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForRestoreESXVmGroup(serverName, guid);
        }
        else {
            LOGGER.error("The VM Server " + serverName + " provided in the request is unsupported.");
            throw new UnsupportedServerTypeException(
                    new LocalizableMessage(VMwareLocalizationUtils.
                            BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_VM_SERVER_TYPE.getKey()
                            , new String[] {serverName}));
        }

        return namespace;
    }

    /**
     * Uses the same type dispatch and vCenter default as the per-group path, but builds the
     * namespace from the server name alone, with no group id.
     */
    public Namespace getVMGroupParentNamespace(String serverName) throws UnsupportedServerTypeException {
        String vmServerType = getVmServerType(serverName);
        Namespace namespace = null;
        if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForVCenterVmGroup(serverName);
        } else if (VmServerType.VMWARE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForESXHostVmGroup(serverName);
        }
        else if (VmServerType.VMWARE_RESTORE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
            namespace = Constants.getNamespaceForRestoreESXVmGroup(serverName);
        }
        else {
            LOGGER.error("The VM Server " + serverName + " provided in the request is unsupported.");
            throw new UnsupportedServerTypeException(
                    new LocalizableMessage(VMwareLocalizationUtils.
                            BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_VM_SERVER_TYPE.getKey()
                            , new String[] {serverName}));
        }

        return namespace;
    }
}
