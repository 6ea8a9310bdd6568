/*
 * Turns one generic Asset into an RhvAsset and hands it to the access control registration
 * service. migrateAsset first calls convertToRhvAsset, which changes the passed Asset in place and
 * copies its search attributes onto the new RhvAsset and its tag, network and storage domain sets.
 * The result is then registered together with success and failure handlers built over the
 * repository. The class is @Transactional, so each public call runs in a Spring transaction. The
 * returned boolean reflects only whether conversion produced an object; the outcome of register is
 * not read here.
 */
package com.cyvira.assetservice.providers.rhv.migrate;

import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.SearchAttributes;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvAccessControlRegistrationService;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.model.RhvNetwork;
import com.cyvira.assetservice.providers.rhv.model.RhvStorageDomain;
import com.cyvira.assetservice.providers.rhv.model.RhvTag;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Migration service to call Access Control registration code.
 */
@Component
@Repository
@Transactional
public class RhvMigrateSingleAssetImpl implements RhvMigrateSingleAsset {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvMigrateSingleAssetImpl.class);

    @Autowired
    private RhvAssetRepository rhvAssetRepo;

    @Autowired
    private RhvAccessControlRegistrationService<RhvAsset> rhvAccessControlRegistrationService;

    /**
     * Converts, then registers the RhvAsset, logging the asset id when conversion yields nothing;
     * returns true when an RhvAsset was built.
     */
    @Override
    public boolean migrateAsset(Asset asset) {
        RhvAsset rhvAsset;

        rhvAsset = convertToRhvAsset(asset);

        if (rhvAsset != null ) {
            // The success handler receives the repository, and the failure handler receives both
            // the repository and this registration service, so any follow-up persistence or checks
            // after registration happen inside those handlers.
            rhvAccessControlRegistrationService.register(rhvAsset,  
                    AccessControlRegistrationObjectConfigurer.RHV_ASSET_OBJECT_REG_DATA_DTO,
                    RhvObjectRegistrationSuccessHandler.persistRhvAssetOnSuccess(rhvAssetRepo, null, null, true), 
                    RhvObjectRegistrationFailureHandler.checkRhvAssetVmOnFailure(rhvAssetRepo, null, null, rhvAccessControlRegistrationService, true));
        } else {
            LOGGER.error("Failed to convert asset to RhvAsset: " + asset.getId());
        }
        
        return (rhvAsset != null);
    }

    /**
     * Builds a new RhvAsset linked to the given Asset, and also changes that Asset itself: the
     * caller sees the protectable, recoverable and workload fields overwritten after this call.
     */
    private RhvAsset convertToRhvAsset(Asset asset) {
        RhvAsset rhvAsset;
        rhvAsset = new RhvAsset();
        // The three sets start empty because the tag, network and storageDomain cases below call
        // add on them directly.
        rhvAsset.setTags(new HashSet<RhvTag>());
        rhvAsset.setNetworks(new HashSet<RhvNetwork>());
        rhvAsset.setStorageDomains(new HashSet<RhvStorageDomain>());
        
        // Marks the asset protectable and recoverable with blank reasons, and fixes its workload
        // type and family for every migrated asset.
        asset.setIsProtectable(IsProtectable.YES);
        asset.setIsProtectableReason("");
        asset.setIsRecoverable(IsRecoverable.YES);
        asset.setIsRecoverableReason("");
        asset.setWorkloadType("RHV");
        asset.setWorkloadFamily("Virtualization");

        rhvAsset.setAsset(asset);

        // Single-value keys overwrite, so if "cluster" appears twice, the last value wins; each
        // "tag", "network" or "storageDomain" entry adds one child, so tags "prod" and "db" give
        // two RhvTag rows.
        for(SearchAttributes searchAttributes : asset.getSearchAttributes()) {
            String key = searchAttributes.getKey();
            String value = searchAttributes.getValue();

            // A null key makes this String switch throw NullPointerException.
            switch (key) {
            case "uuid":
                rhvAsset.setVmUuid(value);
                break;
            case "cluster":
                rhvAsset.setCluster(value);
                break;
            case "datacenter":
                rhvAsset.setDatacenter(value);
                break;
            case "rhvManager":
                rhvAsset.setRhvManager(value);
                break;
            case "rhvManagerVersion":
                rhvAsset.setRhvManagerVersion(value);
                break;
            case "vmAbsolutePath":
                rhvAsset.setVmAbsolutePath(value);
                break;
            case "templateName":
                rhvAsset.setTemplateName(value);
                break;
            case "operatingSystem":
                rhvAsset.setOs(value);
                break;
            case "highAvailability":
                // Only the exact string "1" gives true; "true", "0" or null all give false.
                rhvAsset.setIsHighAvailability("1".equals(value));
                break;
            case "tag":
                RhvTag rhvTag = new RhvTag();
                rhvTag.setTagName(value);
                // Each child row carries the parent's asset id, matching the AssetId join column
                // on RhvAsset.
                rhvTag.setAssetId(asset.getAssetId());
                rhvAsset.getTags().add(rhvTag);
                break;
            case "network":
                RhvNetwork rhvNetwork = new RhvNetwork();
                rhvNetwork.setNetworkName(value);
                rhvNetwork.setAssetId(asset.getAssetId());
                rhvAsset.getNetworks().add(rhvNetwork);
                break;
            case "storageDomain":
                RhvStorageDomain rhvStorageDomain = new RhvStorageDomain();
                rhvStorageDomain.setStorageDomainName(value);
                rhvStorageDomain.setAssetId(asset.getAssetId());
                rhvAsset.getStorageDomains().add(rhvStorageDomain);
                break;
            // Unrecognised keys are skipped and show up only in debug logging.
            default:
                LOGGER.debug("unknown searchattribute key: " + key + " value: " + value);
            }
        }

        LOGGER.debug("converted to RhvAsset: " + rhvAsset.toString());

        return rhvAsset;
    }
}
