/*
 * Fills the registration data for an app-type cloud asset. Feature toggle 1 picks the object type
 * and the namespace, and the chosen namespace is written back onto the asset as its access-control
 * id.
 */
package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.util.Constants;

import org.springframework.stereotype.Component;

/**
 * A facade for CloudAsset App Asset registration via AccessControl Library
 */
@Component
public class AppAssetRegistration extends CloudAssetRegistration {
	/**
	 * Sets object attributes required for CloudAsset App Asset registration
	 */
	@Override
	public void setAssetRegistrationData(ObjectRegistrationDataDto registrationDto, CloudAsset cloudAsset) {
		Namespace namespace;
		// With toggle 1 on, the namespace is built from location, service domain and the
		// provider-generated id. Otherwise it is built from the id alone.
		if (featureToggle.isFeatureEnabled(1)) {
			registrationDto.setObjectType(Constants.CLOUD_OBJECT_TYPE_NAMESPACE.toString());
			namespace = Constants.getNamespaceForApp(cloudAsset.getLocation(), cloudAsset.getServiceDomain(),
					cloudAsset.getAsset().getProviderGeneratedId());
		} else {
			registrationDto.setObjectType(Constants.APPLICATION_OBJECT_TYPE_NAMESPACE.toString());
			namespace = Constants.getNamespaceForApp(cloudAsset.getAsset().getProviderGeneratedId());
		}
		registrationDto.setNamespace(namespace);
		// The access-control id is the namespace string, so the stored asset points at the
		// namespace being registered.
		cloudAsset.getAsset().setAccessControlId(namespace.toString());
	}
}
