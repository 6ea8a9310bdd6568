/*
 * Fills a registration DTO for a region asset, building the namespace by whether feature 1 is
 * enabled. It then records the namespace on the DTO and its string on the asset as the
 * access-control id.
 */
package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.util.Constants;

import org.springframework.stereotype.Component;

@Component
public class RegionAssetRegistration extends CloudAssetRegistration {
    @Override
    public void setAssetRegistrationData(ObjectRegistrationDataDto registrationDto,
            CloudAsset cloudAsset) {
        Namespace namespace;
        // Both branches set the cloud object type; only the namespace differs, being built from
        // location, service domain and provider-generated id when enabled, or from the
        // provider-generated id alone otherwise.
        if (featureToggle.isFeatureEnabled(1)) {
            registrationDto.setObjectType(Constants.CLOUD_OBJECT_TYPE_NAMESPACE.toString());
            namespace = Constants.getNamespaceForRegion(cloudAsset.getLocation(), cloudAsset.getServiceDomain(),
                    cloudAsset.getAsset().getProviderGeneratedId());
        } else {
            registrationDto.setObjectType(Constants.CLOUD_OBJECT_TYPE_NAMESPACE.toString());
            namespace = Constants.getNamespaceForRegion(cloudAsset.getAsset().getProviderGeneratedId());
        }
        registrationDto.setNamespace(namespace);
        // The access helper parses this string back with Namespace.fromString when it checks
        // permissions.
        cloudAsset.getAsset().setAccessControlId(namespace.toString());
    }
}
