/*
 * Maps Nutanix cluster assets between the write request, the stored entity and the response DTO.
 * convertToNutanixAssetEntity fills a new or existing entity from a write request. It applies
 * defaults for asset type and protection flags, and it assigns identity only once.
 * convertNtnxClusterModeltoDto goes the other way and uses two private helpers to build the nested
 * common attributes and the credential set. The write request's common attributes must not be
 * null, because several steps read them without a check.
 */
package com.cyvira.assetservice.providers.nutanixahv.converter;

import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterWrite;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxCommonAssetAttributesDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservicecommon.dto.CredentialDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.springframework.stereotype.Component;

/**
 * Holds no fields, so one Spring-managed instance can serve concurrent calls.
 */
@Component
public class NtnxClusterObjectConverter {

    /**
     * Method to convert Nutanix Asset write request
     * @param assetWrite
     * @param nutanixCluster
     * @return NtnxAssetCluster
     */
    public NtnxAssetCluster convertToNutanixAssetEntity(NtnxAssetClusterWrite assetWrite,
                                                        NtnxAssetCluster nutanixCluster)
    {
        // A null entity means a create; otherwise the passed entity is updated in place and also
        // returned.
        if (nutanixCluster == null)
        {
            nutanixCluster = new NtnxAssetCluster();
        }

        // These are copied as given on every call, so a null in the request clears the stored
        // value.
        nutanixCluster.setClusterName(assetWrite.getClusterName());
        nutanixCluster.setClusterUUID(assetWrite.getClusterUUID());
        nutanixCluster.setPort(assetWrite.getPort());
        nutanixCluster.setISCSiPort(assetWrite.getISCSIPort());
        nutanixCluster.setBackupHost(assetWrite.getBackupHost());

        //default asset type to cluster if it is null.
        if (assetWrite.getAssetType() == null)
        {
            nutanixCluster.setAssetType("cluster");
        }
        else
        {
            nutanixCluster.setAssetType(assetWrite.getAssetType());
        }

        // Only the first credential yielded by the stream is stored. When the request has none,
        // the stored credential name is left as it was rather than cleared. getCredentials() must
        // not return null.
        Optional<Credential> creds = assetWrite.getCommonAssetAttributes().getCredentials().stream().findFirst();
        if (creds.isPresent())
            nutanixCluster.setCredentialName(creds.get().getCredentialName());

        // The deleted flag is taken from the request on every write.
        nutanixCluster.setIsDeleted(assetWrite.getCommonAssetAttributes().isDeleted());

        //set guid and provider generated id for a new entity
        if (nutanixCluster.getGuid() == null) {
            // A guid is created only when the entity has none yet. The provider id is set only in
            // that same branch, so a later update cannot change it.
            nutanixCluster.setGuid(UUID.randomUUID().toString());

            String provId = assetWrite.getCommonAssetAttributes().getProviderGeneratedId();

            // An empty or null provider id falls back to the cluster name, e.g. cluster "prod"
            // gives "AHV_prod".
            if (provId != null && !provId.isEmpty()) {
                nutanixCluster.setProviderGeneratedId(provId);
            } else {
                nutanixCluster.setProviderGeneratedId("AHV_" + assetWrite.getClusterName());
            }
        }

        // The workload type is fixed for every cluster written through here.
        nutanixCluster.setWorkloadType("AHV");

        //set protectable and recoverable properties
        ProtectionCapabilitiesDto protectionCapabilitiesDto = assetWrite.getCommonAssetAttributes()
                .getProtectionCapabilities();

        // Each flag defaults to NO when it is missing, so the entity never holds a null flag after
        // this block.
        if (protectionCapabilitiesDto != null)
        {
            if (protectionCapabilitiesDto.getIsProtectable() != null)
            {
                nutanixCluster.setIsProtectable(protectionCapabilitiesDto.getIsProtectable());
            }
            else
            {
                nutanixCluster.setIsProtectable(IsProtectable.NO);
            }
            if (protectionCapabilitiesDto.getIsRecoverable() != null)
            {
                nutanixCluster.setIsRecoverable(protectionCapabilitiesDto.getIsRecoverable());
            }
            else
            {
                nutanixCluster.setIsRecoverable(IsRecoverable.NO);
            }
            // Reasons are copied even when null, so they overwrite earlier values.
            nutanixCluster.setIsProtectableReason(protectionCapabilitiesDto.getIsProtectableReason());
            nutanixCluster.setIsRecoverableReason(protectionCapabilitiesDto.getIsRecoverableReason());
        }
        else
        {
            // With no capabilities object, the stored reasons are left untouched and only the two
            // flags are reset.
            nutanixCluster.setIsProtectable(IsProtectable.NO);
            nutanixCluster.setIsRecoverable(IsRecoverable.NO);
        }

        return nutanixCluster;
    }

    /**
     * Method to convert Nutanix Cluster Model to DTO
     * @param ntnxCluster
     * @param fields
     * @param metaFields
     * @param isCredentialPresent
     * @return NtnxAssetClusterDto
     */
    public NtnxAssetClusterDto convertNtnxClusterModeltoDto(NtnxAssetCluster ntnxCluster, List<String> fields,
                                                                   Set<String> metaFields, Boolean isCredentialPresent)
    {
        // Unlike the write path, the asset type here is echoed from the entity as stored.
        NtnxAssetClusterDto ntnxAssetClusterDto = new NtnxAssetClusterDto();

        ntnxAssetClusterDto.setGuid(ntnxCluster.getGuid());
        ntnxAssetClusterDto.setAssetType(ntnxCluster.getAssetType());
        ntnxAssetClusterDto.setBackupHost(ntnxCluster.getBackupHost());
        ntnxAssetClusterDto.setClusterUUID(ntnxCluster.getClusterUUID());
        ntnxAssetClusterDto.setClusterName(ntnxCluster.getClusterName());
        // The credential flag comes from the caller, not from the entity.
        ntnxAssetClusterDto.setIsCredentialPresent(isCredentialPresent);
        ntnxAssetClusterDto.setiSCSiPort(ntnxCluster.getISCSiPort());
        ntnxAssetClusterDto.setPort(ntnxCluster.getPort());
        ntnxAssetClusterDto.setCommonAssetAttributes(convertClusterAttributesToCommonAssetAttributes(ntnxCluster));
        ntnxAssetClusterDto.setMetaFields(metaFields);

        // Runs after every setter, so nothing it removes is filled in again before return.
        ntnxAssetClusterDto.excludeNotSelectedFields(fields);

        return ntnxAssetClusterDto;
    }

    /**
     * Utility Method for Cluster DTO creation.
     * @param ntnxCluster
     */
    private NtnxCommonAssetAttributesDto convertClusterAttributesToCommonAssetAttributes(NtnxAssetCluster ntnxCluster){
        // Credentials are set only when a non-empty name is stored; otherwise the DTO's default
        // value for them is kept.
        NtnxCommonAssetAttributesDto ntnxCommonAssetAttributesDto = new NtnxCommonAssetAttributesDto();

        ntnxCommonAssetAttributesDto.setAccessControlId(ntnxCluster.getAccessControlId());
        ntnxCommonAssetAttributesDto.setIsDeleted(ntnxCluster.getIsDeleted());
        ntnxCommonAssetAttributesDto.setProviderGeneratedId(ntnxCluster.getProviderGeneratedId());
        ntnxCommonAssetAttributesDto.setWorkloadType(ntnxCluster.getWorkloadType());

        ProtectionCapabilitiesDto protectionCapabilitiesDto = new ProtectionCapabilitiesDto();

        protectionCapabilitiesDto.setIsProtectable(ntnxCluster.getIsProtectable());
        protectionCapabilitiesDto.setIsProtectableReason(ntnxCluster.getIsProtectableReason());
        protectionCapabilitiesDto.setIsRecoverable(ntnxCluster.getIsRecoverable());
        protectionCapabilitiesDto.setIsRecoverableReason(ntnxCluster.getIsRecoverableReason());

        ntnxCommonAssetAttributesDto.setProtectionCapabilities(protectionCapabilitiesDto);

        if (ntnxCluster.getCredentialName() != null && !ntnxCluster.getCredentialName().isEmpty()) {
            ntnxCommonAssetAttributesDto.setCredentials(convertCredentialNameToCredentialsDto(ntnxCluster.getCredentialName()));
        }
        return ntnxCommonAssetAttributesDto;
    }


    /**
     * Convert Credential Name From DB to CredentialDto
     * @param credentialName
     */
    private Set<CredentialDto> convertCredentialNameToCredentialsDto(String credentialName)
    {
        // Wraps the single stored name in a one-element set, because the entity keeps only one
        // credential name.
        Set<CredentialDto> credentials = new HashSet<>();

        CredentialDto credentialDto = new CredentialDto();
        credentialDto.setCredentialName(credentialName);
        credentials.add(credentialDto);

        return credentials;
    }

}
