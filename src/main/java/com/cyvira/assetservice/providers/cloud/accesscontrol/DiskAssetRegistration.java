/*
 * Fills a registration DTO for a disk asset, choosing the object type and namespace by whether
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
public class DiskAssetRegistration extends CloudAssetRegistration {
    @Override
    public void setAssetRegistrationData(ObjectRegistrationDataDto registrationDto,
            CloudAsset cloudAsset) {
        Namespace namespace;
        // Enabled: cloud object type, with a namespace built from location, service domain and
        // provider-generated id. Disabled: disk object type, with a namespace from the
        // provider-generated id alone.
        if (featureToggle.isFeatureEnabled(1)) {
            registrationDto.setObjectType(Constants.CLOUD_OBJECT_TYPE_NAMESPACE.toString());
            namespace = Constants.getNamespaceForDisk(cloudAsset.getLocation(), cloudAsset.getServiceDomain(),
                    cloudAsset.getAsset().getProviderGeneratedId());
        } else {
            registrationDto.setObjectType(Constants.DISK_OBJECT_TYPE_NAMESPACE.toString());
            namespace = Constants.getNamespaceForDisk(cloudAsset.getAsset().getProviderGeneratedId());
        }
        registrationDto.setNamespace(namespace);
        // CloudCheckAccessHelper's checkAsset*Access methods parse this string back with
        // Namespace.fromString, so it must stay the namespace's toString form.
        cloudAsset.getAsset().setAccessControlId(namespace.toString());
    }
}
