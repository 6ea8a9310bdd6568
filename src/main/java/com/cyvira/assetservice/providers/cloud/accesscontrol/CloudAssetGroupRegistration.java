package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * A facade for CloudAssetGroup registration via AccessControl Library
 */
@Component
public class CloudAssetGroupRegistration {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetGroupRegistration.class);
    @Autowired
    private AccessControl accessControl;
    @Autowired
    private ApplicationContext appContext;
    
    @Autowired
    protected FeatureToggle featureToggle;
	
	/**
	 * Register given CloudAssetGroup with AccessControl Library and save it
	 * through the registration callback
	 * 
	 * @param assetGroup {@link AssetGroup}
	 * @param repository Instance used by the registration callback to persist the asset group
	 */
	public void registerAndSaveAsset(AssetGroup assetGroup, Object repository) {
		LOGGER.debug("Registering CloudAssetGroup " + assetGroup.getDisplayName());
		ObjectRegistrationDataDto registrationDto = populateAssetGroupAttributes(assetGroup);
		// A new prototype callback is built per call with the group and repository, so its
		// exception state never leaks between registrations.
		CloudAssetRegistrationCallback callback = appContext.getBean(CloudAssetRegistrationCallback.class, assetGroup, repository);
		accessControl.getObjectRegistrationService().register(registrationDto, callback);
		// Registration failures reported through the callback are rethrown as
		// IllegalStateException so the caller sees them.
		callback.getException().ifPresent(ex -> {
	        throw new IllegalStateException(ex.getMessage(), ex);
        });
	}

	private ObjectRegistrationDataDto populateAssetGroupAttributes(AssetGroup assetGroup) {
		ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto();
		setAssetGroupRegistrationData(registrationDto, assetGroup);
		ObjectNode accessControlAttributes = JsonNodeFactory.instance.objectNode();
		registrationDto.setAccessControlAttributes(accessControlAttributes);
		
		// set ignoreAlreadyRegistered & registerParent properties
		if (featureToggle.isFeatureEnabled(1)) {
			// Only with feature 1 enabled are duplicate registrations ignored and parents
			// auto-registered; otherwise a repeat registration is reported as a failure.
			registrationDto.setIgnoreAlreadyRegistered(true);
			registrationDto.setRegisterParents(true);
		}
		return registrationDto;
	}
	
	/**
	 * Sets registration attributes for CloudAssetGroup
	 * 
	 * @param registrationDto {@link ObjectRegistrationDataDto}
	 * @param assetGroup {@link AssetGroup}
	 */
	private void setAssetGroupRegistrationData(ObjectRegistrationDataDto registrationDto, AssetGroup assetGroup) {
		Namespace namespace;
		// Both branches use the same object type; they differ only in which fields form the
		// namespace.
		if (featureToggle.isFeatureEnabled(1)) {
			registrationDto.setObjectType(Constants.CLOUDGROUP_OBJECT_TYPE_NAMESPACE.toString());
			namespace = Constants.getNamespaceForAssetGroup(assetGroup.getFilterConstraint(),
			        assetGroup.getFilterConstraint1(), assetGroup.getAppServerType(), assetGroup.getId());
		} else {
		    registrationDto.setObjectType(Constants.CLOUDGROUP_OBJECT_TYPE_NAMESPACE.toString());
		    namespace = Constants.getNamespaceForAssetGroup(assetGroup.getId());
		}
		registrationDto.setNamespace(namespace);
		// Mirrors the namespace into the group's accessControlId so later RBAC filtering matches
		// it.
		assetGroup.setAccessControlId(namespace.toString());
	}

	/**
	 * Unregisters given CloudAssetGroup via AccessControl Library
	 * 
	 * @param assetGroup {@link AssetGroup}
	 */
	public void unregisterAssetGroup(AssetGroup assetGroup) {
		LOGGER.debug("Unregistering CloudAssetGroup " + assetGroup.getDisplayName());
		CloudAssetGroupUnregistrationCallback callback = appContext.getBean(CloudAssetGroupUnregistrationCallback.class);
		// Rebuilds the same registration data as at register time, so the namespace matches the
		// one originally registered.
		ObjectRegistrationDataDto registrationDto = populateAssetGroupAttributes(assetGroup);
		accessControl.getObjectRegistrationService().unregister(registrationDto, callback);
		callback.getException().ifPresent(ex -> {
			throw new IllegalStateException(ex.getMessage(), ex);
		});
	}

	/**
	 * Unregisters given CloudAssetGroup via AccessControl Library and deletes it
	 * through the unregistration callback
	 * 
	 * @param assetGroup {@link AssetGroup}
	 * @param repository Instance used by the unregistration callback to delete the asset group
	 */
	public void unregisterAndDeleteAssetGroup(AssetGroup assetGroup, Object repository) {
		LOGGER.debug("Unregistering and deleting CloudAssetGroup " + assetGroup.getDisplayName());
		// The constructor argument order (repository, group) matches the callback's constructor,
		// which is the reverse of the registration callback's.
		CloudAssetUnregistrationCallback callback = appContext.getBean(CloudAssetUnregistrationCallback.class, repository, assetGroup);
		ObjectRegistrationDataDto registrationDto = populateAssetGroupAttributes(assetGroup);
		accessControl.getObjectRegistrationService().unregister(registrationDto, callback);
		callback.getException().ifPresent(ex -> {
			throw new IllegalStateException(ex.getMessage(), ex);
		});
	}
}
