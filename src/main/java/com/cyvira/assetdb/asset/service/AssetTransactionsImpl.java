/*
 * Stores incoming asset DTOs by looking each one up by provider-generated id. It then creates the
 * asset with a fresh UUID, updates it in place, or leaves it alone when imported data would
 * overwrite a discovered asset. Both create and update resolve the asset type through a cache held
 * by the service context. They attach discovery and master hosts, reusing hosts already on the
 * asset, then hosts found by uuid in the repository, and otherwise saving new ones. Repository
 * query failures are rethrown as RepositoryCouldNotExecuteException, except host lookups, which
 * are only logged.
 */
package com.cyvira.assetdb.asset.service;

import com.cyvira.assetdb.asset.dao.AssetDbRepository;
import com.cyvira.assetdb.asset.model.Asset;
import com.cyvira.assetdb.asset.model.AssetLastBackupStatus;
import com.cyvira.assetdb.asset.model.AssetSubscription;
import com.cyvira.assetdb.asset.model.AssetType;
import com.cyvira.assetdb.asset.model.Host;
import com.cyvira.assetdb.asset.model.SearchAttributes;
import com.cyvira.assetdb.audit.AssetAuditService;
import com.cyvira.assetdb.converter.AssetObjectConverter;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.dto.AssetResponse;
import com.cyvira.assetdbclient.asset.dto.HostsDto;
import com.cyvira.assetdbclient.asset.enums.CreatedBy;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class AssetTransactionsImpl implements AssetTransactions {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetTransactionsImpl.class);

    @Autowired
    private AssetDbRepository assetDbRepository;

    @Autowired
    private AssetObjectConverter assetObjectConverter;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    AssetAuditService assetAuditService;

    @Override
    public AssetResponse createOrUpdateAsset(AssetDto assetDto, AssetServiceContext assetServiceContext)
            throws RepositoryCouldNotExecuteException {
        // A missing asset comes back as null, which the private overload treats as a create.
        Asset existingAsset = getExistingAsset(assetDto.getProviderGeneratedId());
        return createOrUpdateAsset(assetDto, existingAsset, assetServiceContext);
    }

    private Asset getExistingAsset(String providerGeneratedId) throws RepositoryCouldNotExecuteException {
        Asset existingAsset;
        try {
            existingAsset = assetDbRepository.findAssetByProviderGeneratedId(providerGeneratedId)
                    .orElse(null);
        } catch (CouldNotExecuteQueryException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
        return existingAsset;
    }

    /**
     * The asset is created first, so the audit entry is written only when creation did not throw.
     */
    protected AssetResponse createAssetForUserTokenAuthorization(AssetDto assetDto, AssetServiceContext assetServiceContext) throws RepositoryCouldNotExecuteException {

        AssetResponse assetResponse = createAsset(assetDto, assetServiceContext);
        auditAssetCreateWhenUserTokenAuthorization(assetDto);
        return assetResponse;
    }

    /**
     * Builds a refusal response carrying the DTO's id and records the refusal in the audit log;
     * nothing is saved.
     */
    private AssetResponse setResponseForUnauthorizedRequestForAssetCreate(AssetDto assetDto) {
        AssetResponse assetResponse = new AssetResponse(assetDto.getId(),
                "Not authorized to update");
        auditUnauthorizedAssetUpdate(assetDto);
        return assetResponse;

    }

    /**
     * Yields one of three responses: Created when no asset exists, Updated when
     * canUpdateExistingAsset allows it, or Update not required carrying the stored asset's id.
     */
    private AssetResponse createOrUpdateAsset(AssetDto assetDto, Asset existingAsset, AssetServiceContext assetServiceContext)
            throws RepositoryCouldNotExecuteException {
        String who = ":createOrUpdateAsset - ";
        AssetResponse assetResponse;
        if (existingAsset == null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "Creating asset with providerGeneratedID: " + assetDto.getProviderGeneratedId());
            }
            assetResponse = createAsset(assetDto, assetServiceContext);
        } else {
            if (canUpdateExistingAsset(assetDto, existingAsset)) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "Updating asset with providerGeneratedID: " + assetDto.getProviderGeneratedId());
                }
                assetResponse = updateAsset(assetDto, existingAsset, assetServiceContext);
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "Skipping update attempt of existing discovered asset data with newly imported data."
                            + " providerGeneratedID: " + assetDto.getProviderGeneratedId());
                }
                assetResponse = new AssetResponse(existingAsset.getId(), "Update not required");
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Processed asset with providerGeneratedID: " + assetDto.getProviderGeneratedId());
        }
        return assetResponse;
    }

    /**
     * Returns false only when the incoming DTO is not from discovery and the existing asset is not
     * from import, e.g. IMPORT arriving for a DISCOVERY asset gives false, while DISCOVERY over
     * IMPORT, DISCOVERY over DISCOVERY and IMPORT over IMPORT all give true.
     */
    protected boolean canUpdateExistingAsset(AssetDto assetDto, Asset existingAsset) {
        boolean newAssetWasCreatedFromDiscovery = CreatedBy.DISCOVERY.equals(assetDto.getCreatedBy());
        boolean existingAssetWasCreatedFromImport = CreatedBy.IMPORT.equals(existingAsset.getCreatedBy());
        return newAssetWasCreatedFromDiscovery || existingAssetWasCreatedFromImport;
    }

    /**
     * Hosts are attached before saving, so the asset and its host links are saved in one call; the
     * response id is the UUID generated during conversion.
     */
    protected AssetResponse createAsset(AssetDto assetDto, AssetServiceContext assetServiceContext)
            throws RepositoryCouldNotExecuteException {
        String who = ":createAsset - ";
        Asset asset = convertAssetDtoToAssetForCreate(assetDto, assetServiceContext);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Converted assetDto to asset with providerGeneratedID: " + assetDto.getProviderGeneratedId());
        }
        try {
            setMasterAndDiscoveryHosts(assetDto, asset);
            assetDbRepository.saveAsset(asset);
        } catch (CouldNotExecuteQueryException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
        return new AssetResponse(asset.getId(), "Created");
    }

    private AssetResponse updateAsset(AssetDto assetDto, Asset assetToUpdate, AssetServiceContext assetServiceContext)
            throws RepositoryCouldNotExecuteException {

        // These three values are read before convertToExisting and written back afterwards, so the
        // stored first-discovery time, subscriptions and backup statuses replace whatever the
        // converter assigns to them.
        Date firstDiscoveredTime = assetToUpdate.getFirstDiscoveredTime();
        Set<AssetSubscription> subscriptions = assetToUpdate.getAssetSubscriptions();
        Set<AssetLastBackupStatus> lastBackupStatuses = assetToUpdate.getAssetLastBackupStatuses();

        assetObjectConverter.convertToExisting(assetDto, assetToUpdate);
        assetToUpdate.setAssetSubscriptions(subscriptions);
        assetToUpdate.setFirstDiscoveredTime(firstDiscoveredTime);
        assetToUpdate.setAssetLastBackupStatuses(lastBackupStatuses);
        // Extended attributes are merged into the existing set instead of replaced, so matched
        // entries keep their original objects and only their values change.
        AssetServiceUpdateUtil.updateExtendedAttributes(assetDto, assetToUpdate);
        try {
            // The asset type is resolved again from the DTO on each update, so a changed workload
            // or asset type moves the asset to another, possibly newly created, type.
            assetToUpdate.setAssetType(fetchAssetTypeFromDb(assetDto, assetServiceContext));
            setMasterAndDiscoveryHosts(assetDto, assetToUpdate);
            assetDbRepository.saveAsset(assetToUpdate);
        } catch (CouldNotExecuteQueryException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
        return new AssetResponse(assetToUpdate.getId(), "Updated");
    }

    protected Asset convertAssetDtoToAssetForCreate(AssetDto assetDto, AssetServiceContext assetServiceContext)
            throws RepositoryCouldNotExecuteException {
        // The same UUID goes on the DTO before conversion and on the entity afterwards, so the
        // caller's DTO and the saved asset share the id and the entity ends with this id whatever
        // the converter set.
        String uniqueIdentifier = UUID.randomUUID().toString();
        assetDto.setId(uniqueIdentifier); // Note that we modify the given dto
        Asset asset = new Asset();
        assetObjectConverter.convertToExisting(assetDto, asset);

        // A newly created asset counts its latest discovery time as its first one.
        asset.setFirstDiscoveredTime(assetDto.getLastDiscoveredTime());
        asset.setAssetType(fetchAssetTypeFromDb(assetDto, assetServiceContext));
        asset.setSearchAttributes(mapExtendedAttributesFromDto(assetDto, asset));
        asset.setId(uniqueIdentifier);
        return asset;
    }

    /**
     * Every attribute is a new object linked to the asset, since a new asset has no existing set
     * to merge with.
     */
    protected Set<SearchAttributes> mapExtendedAttributesFromDto(AssetDto assetDto, Asset asset) {
        Set<SearchAttributes> searchAttribute = new HashSet<>();
        AssetServiceUpdateUtil util = new AssetServiceUpdateUtil();
        util.convertExtendedAttributeToSearchAttributes(assetDto, asset, searchAttribute);
        return searchAttribute;
    }

    /**
     * Asset types are keyed by the (workload type, asset type) pair. A cache hit returns the
     * repository's reference to the cached type instead of querying. A miss queries by both
     * values: a found type is cached and returned, and when none exists a new type is saved and
     * returned. The cache belongs to the service context, so hits carry over between calls only
     * while the caller reuses that context.
     */
    private AssetType fetchAssetTypeFromDb(AssetDto assetDto, AssetServiceContext assetServiceContext) {
        Pair<String, String> assetTypePair = Pair.of(assetDto.getWorkloadType(), assetDto.getAssetType());
        Map<Pair<String, String>, AssetType> assetTypeCache = assetServiceContext.getAssetTypeCache();
        if (assetTypeCache.containsKey(assetTypePair)) {
            AssetType assetType = assetTypeCache.get(assetTypePair);
            return assetDbRepository.getAssetTypeReference(assetType);
        }
        Optional<AssetType> assetType;
        try {
            assetType = assetDbRepository.getAssetType(assetTypePair.getLeft(), assetTypePair.getRight());
            if (!assetType.isPresent()) {
                return assetDbRepository.saveAssetType(assetTypePair.getLeft(), assetTypePair.getRight());
            }
            assetTypeCache.put(assetTypePair, assetType.get());
            return assetType.get();
        } catch (CouldNotExecuteQueryException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    /**
     * Reports whether the current authorization context was established by a certificate.
     */
    protected boolean isCertificateAuthorization() {
        return authorizationSubjectManager.getAuthorizationContext().isCertificate();
    }

    protected void auditAssetCreateWhenUserTokenAuthorization(AssetDto assetDto) {
        assetAuditService.auditAssetOperation(3306, assetDto);
    }

    protected void auditUnauthorizedAssetUpdate(AssetDto asset) {
        assetAuditService.auditUnauthorizedAssetOperation(3307, asset,
                "ADD_ASSETS");
    }

    /**
     * Works in passes: index the hosts the asset already holds by uuid, then collect DTO hosts
     * whose uuid is not indexed. Those are looked up or created in the repository, then attached
     * to the asset's discovery and master sets. A uuid listed as both discovery host and master is
     * fetched once, and the same Host object goes into both sets.
     */
    private void setMasterAndDiscoveryHosts(AssetDto assetDto, Asset asset) {
        //map of host uuid to host that's already built from request
        Map<String, Host> hostByUuid = new HashMap<>();
        asset.getDiscoveryHosts().forEach(h -> {
            Host host = hostByUuid.put(h.getUuid(), h);
        });

        // When the same uuid is already in both sets, the master instance replaces the discovery
        // one in the index.
        asset.getMasters().forEach(h -> {
            Host host = hostByUuid.put(h.getUuid(), h);
        });
        //Map of uuid to hostdto that has to be fetched from db, whatever that we're not able to fetch will be inserted.
        Map<String, HostsDto> hostDtoByUuid = new HashMap<>();
        setupHostDtoByUuid(hostByUuid, hostDtoByUuid, assetDto.getDiscoveryHosts());
        setupHostDtoByUuid(hostByUuid, hostDtoByUuid, assetDto.getMasters());
        //Queries in DB by uuid and populate the hostByUuid
        fetchHostsFromDB(hostByUuid, hostDtoByUuid);
        setupHostsInAsset(assetDto, asset, hostByUuid);
    }

    /**
     * Each uuid costs one lookup, and a host not found is built from its DTO and saved before
     * being indexed. A query failure is logged and its uuid is left out of the index, so setupHost
     * later skips that host.
     */
    private void fetchHostsFromDB(Map<String, Host> hostUuidMap, Map<String,HostsDto> hostDtoUuidMap) {
        for(Map.Entry<String,HostsDto> hostsDtoEntry : hostDtoUuidMap.entrySet()){
            try {
                Optional<Host> host = assetDbRepository.findHostByUuid(hostsDtoEntry.getKey());
                //If we do not find host in DB, we add it to DB
                if(!host.isPresent()){
                    host = Optional.of(convertHostDtoToHost(hostsDtoEntry.getValue()));
                    assetDbRepository.saveHost(host.get());
                    LOGGER.info("Added new host to db: " + hostsDtoEntry.getValue());
                }
                hostUuidMap.put(hostsDtoEntry.getKey(), host.get());
            }catch (CouldNotExecuteQueryException e){
                LOGGER.error("Exception in looking up the host uuid: "+e);
            }
        }
    }

    /**
     * A null DTO set adds nothing, and a uuid already indexed from the asset is skipped. DTOs
     * sharing a uuid collapse into one entry, with the last one iterated winning.
     */
    private void setupHostDtoByUuid(Map<String, Host> hostUuidMap, Map<String, HostsDto> hostDtoUuidMap,
                                    Set<HostsDto> hostsDtos) {
        if(null != hostsDtos) {
            hostsDtos.forEach(h -> {
                if(!hostUuidMap.containsKey(h.getUuid())) {
                    hostDtoUuidMap.put(h.getUuid(), h);
                }
            });
        }
    }

    /**
     * Hosts are only added or refreshed, never removed: an asset host absent from the DTO list
     * stays attached, and a null DTO list leaves that set unchanged.
     */
    private void setupHostsInAsset(AssetDto assetDto, Asset asset, Map<String, Host> hostUuidMap){
        setupDiscoveryHosts(assetDto, asset, hostUuidMap);
        setupMasters(assetDto, asset, hostUuidMap);
    }

    private void setupDiscoveryHosts(AssetDto assetDto, Asset asset, Map<String, Host> hostUuidMap){
        Set<Host> discoveryHosts = asset.getDiscoveryHosts();
        Set<HostsDto> discoveryHostDtos = assetDto.getDiscoveryHosts();
        if (null != discoveryHostDtos) {
            for (HostsDto discoveryHostDto : discoveryHostDtos) {
                setupHost(discoveryHostDto, discoveryHosts, hostUuidMap);
            }
        }
    }

    private void setupMasters(AssetDto assetDto, Asset asset, Map<String, Host> hostUuidMap) {
        Set<Host> masterHosts = asset.getMasters();
        Set<HostsDto> masterHostDtos = assetDto.getMasters();
        if(null != masterHostDtos) {
            for (HostsDto masterHostDto : masterHostDtos) {
                setupHost(masterHostDto, masterHosts, hostUuidMap);
            }
        }
    }

    /**
     * A host already in this set is preferred; otherwise the indexed one is added, and a uuid
     * missing from the index, such as after a failed lookup, is skipped without error and without
     * copying. Only a host kept or added gets the DTO's name and address.
     */
    private void setupHost(HostsDto hostsDto, Set<Host> hosts, Map<String, Host> hostUuidMap){
        Host selectedHost = null;
        for (Host host : hosts) {
            if (host.getUuid().equals(hostsDto.getUuid())) {
                selectedHost = host;
                break;
            }
        }
        if (null == selectedHost) {
            selectedHost = hostUuidMap.get(hostsDto.getUuid());
            if (null == selectedHost) {
                return;
            }
            hosts.add(selectedHost);
        }
        copyHostProperties(hostsDto, selectedHost);
    }

    /**
     * Only non-null DTO fields overwrite, so a DTO with a null host name and a new address keeps
     * the stored name and replaces the address.
     */
    private void copyHostProperties(HostsDto hostsDto, Host host){
        if(hostsDto.getHostName() != null){
            host.setHostName(hostsDto.getHostName());
        }
        if(hostsDto.getIpAddress() != null){
            host.setIpAddress(hostsDto.getIpAddress());
        }
    }

    /**
     * Copies all three fields as given, nulls included, to form a host that is not yet in the
     * repository.
     */
    private Host convertHostDtoToHost(HostsDto hostsDto){
        Host host = new Host();
        host.setHostName(hostsDto.getHostName());
        host.setIpAddress(hostsDto.getIpAddress());
        host.setUuid(hostsDto.getUuid());
        return host;
    }
}
