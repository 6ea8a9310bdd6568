/*
 * Registers the VM namespace of the server a VMware asset belongs to with the access-control
 * object registration service. The server type comes from the asset, or, when the asset carries
 * none, from VMServerCache keyed by the asset's server name; that type selects the per-server
 * namespace. The registration data goes to the service with a prototype callback built from the
 * same RegistrationContext. On success, that callback goes on to register the VM.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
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

@Component
public class VMServerVMNamespaceRegistration {
	private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerVMNamespaceRegistration.class);

	@Autowired
	private AccessControl accessControl;

	@Autowired
	private ApplicationContext appContext;
	
	@Autowired
	private VMServerCache vmServerCache;
	
	/**
	 * Throws UnsupportedServerTypeException without calling the service when the resolved type is
	 * not one of the three supported ones.
	 */
	public void register(RegistrationContext context) throws UnsupportedServerTypeException {
		LOGGER.info("Registering VM server's VM namespace...");
		ObjectRegistrationDataDto registrationDto = populateRegistrationData(context.getVmwareAsset());

		accessControl.getObjectRegistrationService().register(registrationDto,
				(ObjectRegistrationCallback) appContext.getBean("vmNamespaceRegistrationCallback", context));
	}

	private ObjectRegistrationDataDto populateRegistrationData(VMwareAsset vmwareAsset) throws UnsupportedServerTypeException {
		Namespace namespace = null;
		
		String vmServerType;
		// The asset's own type takes precedence, and the cache is consulted only when it is null.
		// Both the lookup and the namespace use getvCenter() as the server name.
		if (vmwareAsset.getVmServerType() != null) {
			vmServerType = vmwareAsset.getVmServerType();
		} else {
			vmServerType = vmServerCache.getVMServerType(vmwareAsset.getvCenter());
		}

		// Example: a type equal to VMWARE_ESX_SERVER's string selects the ESX-host VM namespace
		// for getvCenter(). A null result from both the asset and the cache ends in the error
		// branch.
		if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.getVmTypeString().equals(vmServerType)) {
			namespace = Constants.getNamespaceForVCenterVMs(vmwareAsset.getvCenter());
		} else if (VmServerType.VMWARE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
			namespace = Constants.getNamespaceForESXHostVMs(vmwareAsset.getvCenter());
		} else if (VmServerType.VMWARE_RESTORE_ESX_SERVER.getVmTypeString().equals(vmServerType)) {
			namespace = Constants.getNamespaceForRestoreESXHostVMs(vmwareAsset.getvCenter());
		} else {
			LOGGER.error("The VM Server " + vmwareAsset.getvCenter() + " provided in the request is unsupported.");
			throw new UnsupportedServerTypeException( new LocalizableMessage (VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_VM_SERVER_TYPE.getKey(),  
					new String[] {vmwareAsset.getvCenter()}));
		}

		// Unlike the group registration, the object type set here is the VM one.
		ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto.Builder(namespace)
				.objectType(Constants.VM_OBJECT_TYPE_NAMESPACE).build();

		return registrationDto;
	}
}
