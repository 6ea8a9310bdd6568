package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.beans.PropertyDescriptor;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * A facade for CloudAsset registration via AccessControl Library
 */
@Component
public abstract class CloudAssetRegistration {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetRegistration.class);
    @Autowired
    private AccessControl accessControl;
    @Autowired
    private ApplicationContext appContext;
    
    @Autowired
    protected FeatureToggle featureToggle;
    
    /**
     * Static and concurrent so the parent namespace cache is shared by all subclasses and threads
     * for the life of the process.
     */
    private static Set<Namespace> registeredNamespaces = ConcurrentHashMap.newKeySet();

	/**
	 * Register given CloudAsset with AccessControl Library and save the asset
	 * through the registration callback
	 * 
	 * @param cloudAsset {@link CloudAsset}
	 * @param repository Instance used by the registration callback to persist the asset
	 */
	public void registerAndSaveAsset(CloudAsset cloudAsset, Object repository) {
		LOGGER.debug("Registering CloudAsset " + cloudAsset.getAsset().getDisplayName());
		ObjectRegistrationDataDto registrationDto = populateAccessControlAttributes(cloudAsset);
		// Parents are registered before the asset itself so the asset's namespace has existing
		// ancestors.
		AccessControlUtil.registerAndCacheParentNamespace(cloudAsset, registeredNamespaces);
		// Prototype callback created per call with the asset and repository it persists on
		// success.
		CloudAssetRegistrationCallback callback = appContext.getBean(CloudAssetRegistrationCallback.class, cloudAsset, repository);
		accessControl.getObjectRegistrationService().register(registrationDto, callback);
		callback.getException().ifPresent(ex -> { 
			throw new IllegalStateException(ex.getMessage(), ex); 
		});
	}

	/**
	 * Unregister given CloudAsset with AccessControl Library and delete the asset
	 * from DB persistence API via QueryExecutionStrategy
	 * 
	 * @param cloudAsset {@link CloudAsset}
	 * @param executionStrategy Instance of {@link QueryExecutionStrategy}
	 */
	public void unregisterAndDeleteAsset(CloudAsset cloudAsset, QueryExecutionStrategy executionStrategy) {
		LOGGER.debug("Unregistering CloudAsset " + cloudAsset.getAsset().getDisplayName());
		// The callback deletes the asset from the DB only after unregistration succeeds.
		CloudAssetUnregistrationCallback callback = appContext.getBean(CloudAssetUnregistrationCallback.class, executionStrategy, cloudAsset);
		ObjectRegistrationDataDto registrationDto = populateAccessControlAttributes(cloudAsset);
		accessControl.getObjectRegistrationService().unregister(registrationDto, callback);
		callback.getException().ifPresent(ex -> {
			throw new IllegalStateException(ex.getMessage(), ex); 
		});
	}
	
	/**
	 * Sets object attributes required for {@link ObjectRegistrationDataDto}
	 * 
	 * @param registrationDto {@link ObjectRegistrationDataDto}
	 * @param cloudAsset {@link CloudAsset}
	 */
	public abstract void setAssetRegistrationData(ObjectRegistrationDataDto registrationDto, CloudAsset cloudAsset);

	/**
	 * Sets CloudAsset String attributes for {@link ObjectRegistrationDataDto}
	 * 
	 * @param asset {@link CloudAsset}
	 * @return {@link ObjectRegistrationDataDto}
	 */
	private ObjectRegistrationDataDto populateAccessControlAttributes(CloudAsset asset) {
		ObjectRegistrationDataDto registrationDto = new ObjectRegistrationDataDto();
		// The subclass sets the object type and namespace first; the attribute loop below does not
		// depend on them.
		setAssetRegistrationData(registrationDto, asset);
		ObjectNode accessControlAttributes = JsonNodeFactory.instance.objectNode();
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(asset);
		PropertyDescriptor[] descriptors = wrapper.getPropertyDescriptors();
		for (PropertyDescriptor descriptor : descriptors) {
			// Only String-typed bean properties are copied into the attributes; a null value is
			// stored as a JSON null.
			if (descriptor.getPropertyType().equals(String.class)) {
				accessControlAttributes.put(descriptor.getName(),
						(String) wrapper.getPropertyValue(descriptor.getName()));
			}
		}
		registrationDto.setAccessControlAttributes(accessControlAttributes);
		return registrationDto;
	}
}
