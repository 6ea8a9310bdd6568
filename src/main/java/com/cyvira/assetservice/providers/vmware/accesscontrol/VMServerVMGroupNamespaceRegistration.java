/*
 * Registers the VM_GROUP namespace of the server that an asset group filters on with the
 * access-control object registration service. register builds the registration data from the
 * group's filter constraint and the context's server type. It then passes that data to the service
 * together with a callback bean, looked up by name and built with the same RegistrationContext, so
 * the follow-up handling sees the caller's context. A server type that matches none of the
 * supported ones ends the flow before anything reaches the service.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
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
public class VMServerVMGroupNamespaceRegistration {
	private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerVMGroupNamespaceRegistration.class);

	@Autowired
	private AccessControl accessControl;

	@Autowired
	private ApplicationContext appContext;
	
	/**
	 * Throws UnsupportedServerTypeException without calling the registration service. What happens
	 * next on success or failure is decided by the callback handed to the service.
	 */
	public void register(RegistrationContext context) throws UnsupportedServerTypeException {
		LOGGER.info("Registering VMware asset group's VM_GROUP namespace...");
		ObjectRegistrationDataDto registrationDto = populateRegistrationData(
				context.getVmwareAssetGroup().getFilterConstraint(), context.getVmServerType());

		// getBean with a constructor argument builds a new prototype-scoped callback for each
		// call, and that callback holds this context.
		accessControl.getObjectRegistrationService().register(registrationDto,
				(ObjectRegistrationCallback) appContext.getBean("vmGroupNamespaceRegistrationCallback", context));
	}

	/**
	 * serverName is the group's filter constraint. The type is compared by its string form against
	 * each VmServerType, so a null or unknown value reaches the error branch.
	 */
	private ObjectRegistrationDataDto populateRegistrationData(String serverName, String vmServerType) throws UnsupportedServerTypeException {
		Namespace namespace = null;

		if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.getVmTypeString().equals(vmServerType)) {
			namespace = Constants.getNamespaceForVCenterVmGroup(serverName);
		} else if (VmServerType.VMWARE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
			namespace = Constants.getNamespaceForESXHostVmGroup(serverName);
		} else if (VmServerType.VMWARE_RESTORE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
			namespace = Constants.getNamespaceForRestoreESXVmGroup(serverName);
		} else {
			LOGGER.error("The VM Server " + serverName + " provided in the request is unsupported.");
			throw new UnsupportedServerTypeException( new LocalizableMessage (VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_VM_SERVER_TYPE.getKey(),  new String[] {serverName}));
		}

		// The builder pairs the namespace for the chosen server type with the fixed VM-group
		// object type.
		ObjectRegistrationDataDto registrationDataDto = new ObjectRegistrationDataDto.Builder(namespace)
				.objectType(Constants.VM_GROUP_OBJECT_TYPE_NAMESPACE).build();

		return registrationDataDto;
	}
}
