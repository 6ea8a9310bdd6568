/*
 * Fills a registration DTO for a host asset, choosing the object type and namespace by whether
 * feature 1 is enabled. It then stores the namespace on the DTO and its string form on the asset
 * as its access-control id.
 */
package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.util.Constants;

import org.springframework.stereotype.Component;

@Component
public class HostAssetRegistration extends CloudAssetRegistration {
    @Override
    public void setAssetRegistrationData(ObjectRegistrationDataDto registrationDto,
            CloudAsset cloudAsset) {
        Namespace namespace;
        // Enabled: cloud object type, with a namespace from location, service domain and
        // provider-generated id. Disabled: host object type, with a namespace from the
        // provider-generated id only.
        if (featureToggle.isFeatureEnabled(1)) {
            registrationDto.setObjectType(Constants.CLOUD_OBJECT_TYPE_NAMESPACE.toString());
            namespace = Constants.getNamespaceForHost(cloudAsset.getLocation(), cloudAsset.getServiceDomain(),
                    cloudAsset.getAsset().getProviderGeneratedId());
        } else {
            registrationDto.setObjectType(Constants.HOST_OBJECT_TYPE_NAMESPACE.toString());
            namespace = Constants.getNamespaceForHost(cloudAsset.getAsset().getProviderGeneratedId());
        }
        registrationDto.setNamespace(namespace);
        // This id is what the access helper later parses back into a Namespace for its VIEW, ADD,
        // UPDATE, DELETE and protect checks.
        cloudAsset.getAsset().setAccessControlId(namespace.toString());
    }
}
