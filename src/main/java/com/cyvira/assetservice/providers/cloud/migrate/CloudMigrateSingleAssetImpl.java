package com.cyvira.assetservice.providers.cloud.migrate;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectMigrationDataDto;
import com.cyvira.accesscontrolclient.dto.ObjectMigrationPair;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.service.NamespaceRegistrationCallback;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.SearchAttributes;
import com.cyvira.assetservice.providers.cloud.accesscontrol.AccessControlUtil;
import com.cyvira.assetservice.providers.cloud.accesscontrol.AppAssetRegistration;
import com.cyvira.assetservice.providers.cloud.accesscontrol.DiskAssetRegistration;
import com.cyvira.assetservice.providers.cloud.accesscontrol.HostAssetRegistration;
import com.cyvira.assetservice.providers.cloud.accesscontrol.LocationAssetRegistration;
import com.cyvira.assetservice.providers.cloud.dto.CloudWriteDto;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.model.CloudExtendedAttributes;
import com.cyvira.assetservice.providers.cloud.repository.AssetQueryUtil;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategyFactory;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.assetservice.providers.cloud.util.Util;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Repository;

@Component
@Repository
public class CloudMigrateSingleAssetImpl implements CloudMigrateSingleAsset {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudMigrateSingleAssetImpl.class);
	private static final String UNKNOWN = "unknown";
	
	@PersistenceContext
	private EntityManager entityManager;
	@Autowired
	private AssetQueryUtil assetQueryUtil;
	@Autowired
	private HostAssetRegistration hostRegistration;
	@Autowired
	private DiskAssetRegistration diskRegistration;
	@Autowired
	private AppAssetRegistration appRegistration;
	@Autowired
	private LocationAssetRegistration locationRegistration;
	@Autowired
	private AccessControl accessControl;

	private QueryExecutionStrategyFactory strategyFactory;

	private final QueryExecutionStrategy queryExecutionStrategy ;
	
	/**
	 * Parent namespaces already registered, shared across calls; a concurrent set because
	 * registration code outside this class receives and adds to it.
	 */
	private Set<Namespace> registeredNamespaces = ConcurrentHashMap.newKeySet();
	private static final String WHO = "Cloud-Migrate-Asset: ";
	/**
	 * Set only by updateAsset; the result of migrateAsset is whatever the last save left here.
	 */
	private boolean lastAssetMigrationStatus = false;
	
	@Autowired
	public CloudMigrateSingleAssetImpl(QueryExecutionStrategyFactory strategyFactory) {
		this.strategyFactory = strategyFactory;
		this.queryExecutionStrategy = strategyFactory.getDefaultExecutionStrategy();
	}

	@Override
	public synchronized boolean migrateAsset(Asset asset) throws CyviRaLocalizableException {
		// Reset first, so a path that never reaches updateAsset, such as a null namespace or a
		// registration error, reports false.
		lastAssetMigrationStatus = false;
		CloudAsset cloudAsset = getCloudAssetFromAsset(asset);
		// No access control id means the asset was never registered: register it now. Otherwise
		// the parent namespace is ensured first and the existing namespace is moved to the new
		// one.
		if (null == asset.getAccessControlId()) { 
			registerAndUpdateAsset(cloudAsset);
		} else {
			AccessControlUtil.registerAndCacheParentNamespace(cloudAsset, registeredNamespaces);
			// Regions are registered under their new namespace rather than migrated from an old
			// one.
			if (cloudAsset.getAssetType().equalsIgnoreCase("region")) {
				registerNewRegionNamespaces(cloudAsset);
			} else {
				migrateAssetNamespace(cloudAsset);
			}
			// Reached only when the namespace step did not throw; an exception there skips the
			// save and propagates.
			updateAsset(cloudAsset);
		}		
		return lastAssetMigrationStatus;
	}

	/**
	 * Reuses the stored cloud asset with the same provider generated id, or builds a new one from
	 * the asset. Workload type and family are filled only for new assets.
	 */
	private CloudAsset getCloudAssetFromAsset(Asset asset) throws CyviRaLocalizableException {
		CloudAsset cloudAsset;
		Optional<CloudAsset> fetchedCloudAsset = queryExecutionStrategy.getRepository().findAssetByProviderGeneratedId(asset.getProviderGeneratedId());
		if (fetchedCloudAsset.isPresent()) {
			LOGGER.debug("An asset is already present into cloud assets.");
			cloudAsset = fetchedCloudAsset.get();
		} else {
			LOGGER.debug("Creating new cloud asset");
			cloudAsset = new CloudAsset();
			cloudAsset.setAsset(asset);
			cloudAsset.setAssetId(asset.getAssetId());
			cloudAsset.setAssetType(asset.getAssetType().getAssetTypeName());
			//use enum to get workload type, use enum constants to get workload family
			asset.setWorkloadType(asset.getAssetType().getWorkloadType().getWorkloadName());
			asset.setWorkloadFamily(WorkloadType.CLOUD.getDisplayName());
		}
		// Cleared after its name and workload were copied. On the reuse path the value is dropped
		// without being read.
		asset.setAssetType(null);
		if (CollectionUtils.isNotEmpty(asset.getSearchAttributes())) {
			setCommonCloudAssetAttributes(cloudAsset, asset);
		}
		// Runs after the search attributes are copied, because the fallbacks depend on location,
		// host id and the deleted flag set from them.
		setMissingAssetAttributes(cloudAsset);
		return cloudAsset;
	}

	/**
	 * Extracts and sets common attributes from an asset to a CloudAsset.
	 * This method iterates through the search attributes of the given asset and assigns appropriate values 
	 * to the corresponding fields in the cloud asset or its extended attributes.
	 *
	 * @param cloudAsset the CloudAsset to update
	 * @param asset the source Asset containing metadata
	 */
	private void setCommonCloudAssetAttributes(CloudAsset cloudAsset, Asset asset) {
		Iterator<SearchAttributes> iterator = asset.getSearchAttributes().iterator();
		String plugin = null;
		Set<CloudExtendedAttributes> extendedAttributes = cloudAsset.getExtendedAttributes();
		while (iterator.hasNext()) {
			SearchAttributes sa = iterator.next();
			// Checked before the switch, so a service domain key still falls through to default
			// and is also stored as an extended attribute.
			if (StringUtils.equalsAnyIgnoreCase(sa.getKey(), Constants.SUPPORTED_SERVICE_DOMAIN_FIELDS)) {
				cloudAsset.setServiceDomain(Util.getServiceDomain(sa.getValue()));
			}
			// Keys are lowercased for matching, while extended attributes keep the original key
			// case.
			switch (sa.getKey().toLowerCase()) {
			case "vendor":
				cloudAsset.setVendor(sa.getValue());
				break;
			case "cphost":
				cloudAsset.setCpHost(sa.getValue());
				break;
			case "displaynamelong":
				cloudAsset.setDisplayNameLong(sa.getValue());
				break;
			case "version":
				cloudAsset.setCpVersion(sa.getValue());
				break;
			case "pluginid":
				cloudAsset.setPluginId(sa.getValue());
				break;
			case "hostid":
				cloudAsset.setHostId(sa.getValue());
				break;
			case "region":
				cloudAsset.setRegion(sa.getValue());
				break;
			case "location":
				cloudAsset.setLocation(sa.getValue());
				break;
			case "deleted":
				asset.setDeleted(Boolean.valueOf(sa.getValue()));
				break;
			default:
				// Never matches a lowercased case label, so "plugin" is remembered here and also
				// stored as an extended attribute.
				if ("plugin".equalsIgnoreCase(sa.getKey())) {
					plugin = sa.getValue();
				}
				extendedAttributes.add(new CloudExtendedAttributes(sa.getKey(), sa.getValue(), cloudAsset));
				break;
			}
			// Each consumed attribute is removed from the asset, so an asset that went through
			// this holds no search attributes afterward.
			iterator.remove();
		}
		// A location of "unknown" in any case is replaced by the plugin value, which is null when
		// no plugin key was seen.
		if (UNKNOWN.equalsIgnoreCase(cloudAsset.getLocation())) {
			cloudAsset.setLocation(plugin);
		}
	}
	
	/**
	 * Sets missing attributes for the given CloudAsset if they are not already set.
	 * If the provider display name is empty, it is set to the asset location.
	 * If the service domain or region are empty, they are fetched and set.
	 *
	 * @param cloudAsset the CloudAsset to update
	 * @throws CyviRaLocalizableException 
	 */
	private void setMissingAssetAttributes(CloudAsset cloudAsset) throws CyviRaLocalizableException {
		// Falls back to location even when that is null or empty.
		if (StringUtils.isEmpty(cloudAsset.getProviderDisplayName())) {
			cloudAsset.setProviderDisplayName(cloudAsset.getLocation());
		}
		// Runs when either value is missing; setValueIfValid keeps any value already set.
		if (StringUtils.isAnyEmpty(cloudAsset.getServiceDomain(), cloudAsset.getRegion())) {
			setServiceDomainAndRegion(cloudAsset);
		}
	}
	
	/**
	 * Sets the service domain and region for the given cloud asset.
	 * 
	 * This method attempts to determine the service domain and region of the cloud asset
	 * by checking the host ID. If the service domain is still not set, it checks if the asset
	 * is deleted and either retrieves the service domain from the config ID or sets it to "unknown".
	 * 
	 * @param cloudAsset The cloud asset for which the service domain and region need to be set.
	 * @throws CouldNotExecuteQueryException 
	 */
	private void setServiceDomainAndRegion(CloudAsset cloudAsset) throws CouldNotExecuteQueryException {
		if (StringUtils.isNotEmpty(cloudAsset.getHostId())) {
			setServiceDomainAndRegionByHostId(cloudAsset);
		}
		// Without a domain, only deleted assets get a fallback, first by configId and then
		// "unknown". A live asset may stay without one.
		if (!StringUtils.isNotEmpty(cloudAsset.getServiceDomain())) {
			if (cloudAsset.getAsset().isDeleted()) { // Trying to get service domain by config ID when asset is deleted
				// The configId key is matched case-sensitively, unlike the keys in the switch
				// above.
				Optional<CloudExtendedAttributes> configAttribute = cloudAsset.getExtendedAttributes().parallelStream()
						.filter(attr -> "configId".equals(attr.getKey()))
						.findAny();
				if (configAttribute.isPresent()) {
					setServiceDomainByConfigId(cloudAsset, configAttribute.get().getValue());
				}
				if (StringUtils.isEmpty(cloudAsset.getServiceDomain())) {
					cloudAsset.setServiceDomain(UNKNOWN);
				}
			}
		}
	}
	
	/**
	 * Sets the service domain and region of the given cloud asset based on its host ID.
	 * 
	 * This method tries to find the host information in two repositories:
	 * 1. In the cloud assets repository using the host ID.
	 * 2. In the assets repository if the host information is not found in the cloud assets repository.
	 * 
	 * The service domain and region are then copied from the found host information to the cloud asset.
	 * 
	 * @param cloudAsset The cloud asset for which the service domain and region need to be set. 
	 * @throws CouldNotExecuteQueryException 
	 */
	private void setServiceDomainAndRegionByHostId(CloudAsset cloudAsset) throws CouldNotExecuteQueryException {
		// The host id is looked up as a provider generated id, first among cloud assets and then
		// among plain assets.
		Optional<CloudAsset> fetchedCloudAsset = queryExecutionStrategy.getRepository().findAssetByProviderGeneratedId(cloudAsset.getHostId());
		if (fetchedCloudAsset.isPresent()) {
			setValueIfValid(cloudAsset.getServiceDomain(), fetchedCloudAsset.get().getServiceDomain(), sd -> cloudAsset.setServiceDomain(sd));
			setValueIfValid(cloudAsset.getRegion(), fetchedCloudAsset.get().getRegion(), region -> cloudAsset.setRegion(region));
		} else {
			Optional<Asset> asset = queryExecutionStrategy.getRepository().findAssetByPgid(cloudAsset.getHostId());
			if (asset.isPresent()) {
				setValueIfValid(cloudAsset.getServiceDomain(), findServiceDomainInAttributes(asset.get().getSearchAttributes()), sd -> cloudAsset.setServiceDomain(sd));
				setValueIfValid(cloudAsset.getRegion(), findRegionInAttributes(asset.get().getSearchAttributes()), region -> cloudAsset.setRegion(region));
			}
		}
	}
	
	/**
	 * Sets the service domain of the given cloud asset based on its configuration ID.
	 * 
	 * This method tries to find the service domain information in two repositories:
	 * 1. In the cloud assets repository using the configuration ID.
	 * 2. In the assets repository if the service domain information is not found in the cloud assets repository.
	 * 
	 * The service domain is then copied from the found asset to the input cloud asset.
	 * 
	 * @param cloudAsset The cloud asset for which the service domain needs to be set.
	 * @param configId The configuration ID used to find the service domain information.
	 */
	private void setServiceDomainByConfigId(CloudAsset cloudAsset, String configId) {
		Optional<CloudAsset> cloudAssetByConfigId = CloudMigrateUtils.findAssetByConfigId(configId, entityManager, CloudAsset.class, "extendedAttributes");
		if (cloudAssetByConfigId.isPresent()) {
			// Overwrites directly, possibly with null; the empty check below then sets "unknown".
			cloudAsset.setServiceDomain(cloudAssetByConfigId.get().getServiceDomain());
		} else {
			Optional<Asset> assetByConfigId = CloudMigrateUtils.findAssetByConfigId(configId, entityManager, Asset.class, "searchAttributes");
			if (assetByConfigId.isPresent()) {
				setValueIfValid(cloudAsset.getServiceDomain(), findServiceDomainInAttributes(assetByConfigId.get().getSearchAttributes()), sd -> cloudAsset.setServiceDomain(sd));
			}
		}
	}

	/**
	 * Finds the service domain value from a set of search attributes.
	 * 
	 * This method iterates through the given search attributes and checks if any key matches
	 * one of the supported service domain fields. If a match is found, it returns the service
	 * domain value.
	 * 
	 * @param searchAttributes The set of search attributes to search for the service domain.
	 * @return The service domain value if found, otherwise null.
	 */
	private String findServiceDomainInAttributes(Set<SearchAttributes> searchAttributes) {
		// The first matching key wins; the iteration order of the set decides between several.
		for (SearchAttributes sa : searchAttributes) {
			if (StringUtils.equalsAnyIgnoreCase(sa.getKey(), Constants.SUPPORTED_SERVICE_DOMAIN_FIELDS)) {
				return Util.getServiceDomain(sa.getValue());
			}
		}
		return null;
	}
	
	/**
	 * Finds the region value from a set of search attributes.
	 * 
	 * This method searches through the given set of search attributes for an attribute with the key "region",
	 * and returns its value if found.
	 * 
	 * @param searchAttributes The set of SearchAttributes to be searched.
	 * @return The region value if found, otherwise null.
	 */
	private String findRegionInAttributes(Set<SearchAttributes> searchAttributes) {
		// Exact, case-sensitive "region" key; with several matches, findAny may return any of
		// them.
		return searchAttributes.parallelStream()
				.filter(attr -> "region".equals(attr.getKey()))
				.map(attr -> attr.getValue())
				.findAny()
				.orElse(null);
	}
	
	/**
	 * Sets the value of a consumer if the provided value is empty and the new value is not empty.
	 * 
	 * @param value The current value to be checked.
	 * @param newValue The new value to be set if the current value is empty.
	 * @param consumer The consumer that accepts the new value if conditions are met.
	 */
	private static void setValueIfValid(String value, String newValue, Consumer<String> consumer) {
		// Fills only a blank field with a non-blank value. For example, current "" and new "east"
		// sets "east", while current "west" stays "west".
		if (StringUtils.isEmpty(value) && StringUtils.isNotEmpty(newValue)) {
			consumer.accept(newValue);
		}
	}
	
	/**
	 * Registers and updates the cloud asset in the access control system.
	 * 
	 * This method extracts the namespace from the cloud asset and checks if it is null.
	 * If the namespace is not null, it sets the access control ID for the asset.
	 * It then determines the type of the asset and registers it accordingly.
	 * If the asset type is not recognized, it simply updates the asset.
	 * 
	 * @param cloudAsset The cloud asset to be registered and updated.
	 */
	private void registerAndUpdateAsset(CloudAsset cloudAsset) {
		Asset asset = cloudAsset.getAsset();
		String namespace = Constants.getNamespaceForAsset(cloudAsset);
		// Returns without saving, so migrateAsset reports false.
		if (namespace == null) {
			LOGGER.error(WHO + "Namespace null is not allowed.");
			return;
		}
		AssetType assetType = AssetType.getByName(cloudAsset.getAssetType());
		// Set before registration, so the save done by a registration step or by updateAsset
		// stores the id.
		asset.setAccessControlId(namespace);
		try {
			if (AssetType.HOST.equals(assetType)) {
				hostRegistration.registerAndSaveAsset(cloudAsset, this);
			} else if (AssetType.DISK.equals(assetType)) {
				diskRegistration.registerAndSaveAsset(cloudAsset, this);
			} else if (AssetType.APPLICATION.equals(assetType)) {
				appRegistration.registerAndSaveAsset(cloudAsset, this);
			} else if (AssetType.LOCATION.equals(assetType)) {
				locationRegistration.registerAndSaveAsset(cloudAsset, this);
			} else {
			    LOGGER.info(WHO + "No need to call registerAndCreateAsset for Asset Type:" + assetType);
				updateAsset(cloudAsset);
			}
		} catch(Exception e) {
			// An already registered object is still saved. Only the direct cause is checked, not a
			// deeper one.
			if(e.getCause() instanceof ObjectAlreadyRegisteredException) {
				updateAsset(cloudAsset);
			} else {
				// Other failures are logged and not rethrown, so the caller gets false.
				LOGGER.error(WHO + "Error while migrating asset:" + e.getMessage(), ExceptionUtils.getRootCause(e));
				LOGGER.error(WHO + "Asset Id:"+asset.getId()+" asset pgid:"+asset.getProviderGeneratedId());
			}
		}
	}
	
	/**
	 * Registers the region namespace of the given cloud asset.
	 * 
	 * This method builds the namespace for the asset, creates a registration request,
	 * and attempts to register the object in the access control system. A failure other than
	 * an already registered object raises an exception; otherwise the access control ID of the
	 * asset is set to the namespace.
	 * 
	 * @param cloudAsset The cloud asset whose region namespace is registered.
	 */
	private void registerNewRegionNamespaces(CloudAsset cloudAsset) {
		Namespace newRegionNamespace = Namespace.fromString(Constants.getNamespaceForAsset(cloudAsset));		
		ObjectRegistrationDataDto.Builder builder = new ObjectRegistrationDataDto.Builder(newRegionNamespace);
		ObjectRegistrationDataDto registrationDto = builder.build();
		NamespaceRegistrationCallback callback = new NamespaceRegistrationCallback();
		accessControl.getObjectRegistrationService().register(registrationDto, callback);
		// An already registered namespace counts as success; any other failure aborts before the
		// access control id is set.
		if (null != callback.getFailure() && !(callback.getFailure() instanceof ObjectAlreadyRegisteredException)){
			throw new IllegalStateException(callback.getFailure().getMessage(), callback.getFailure());
		} 
		cloudAsset.getAsset().setAccessControlId(Constants.getNamespaceForAsset(cloudAsset));
	}
	
	
	/**
	 * Migrates the namespace of a cloud asset to a new namespace.
	 * This method creates an ObjectMigrationPair for the old asset namespace and the new asset namespace,
	 * then migrates the object namespace using the access control service.
	 * If an InvalidInputException occurs due to an already migrated namespace, a warning is logged.
	 * 
	 * @param cloudAsset The cloud asset whose namespace needs to be migrated.
	 * @throws NotInRepositoryException If the asset is not found in the repository.
	 * @throws InvalidInputException If the migration input is invalid.
	 */
	private void migrateAssetNamespace(CloudAsset cloudAsset) throws NotInRepositoryException, InvalidInputException {
		Namespace oldAssetNamespace = cloudAsset.getNamespace();
		ObjectMigrationPair objectMigrationPair = new ObjectMigrationPair();
		objectMigrationPair.setObjectId(oldAssetNamespace);
		
		String newNamespace = Constants.getNamespaceForAsset(cloudAsset);
		objectMigrationPair.setNewObjectId(Namespace.fromString(newNamespace));
		ObjectMigrationDataDto dto = new ObjectMigrationDataDto();
		dto.setObjectMigrationPair(objectMigrationPair);
		LOGGER.debug("Migrating object namespace for the asset with id : " + cloudAsset.getAsset().getId());
		try {
			accessControl.getObjectRegistrationService().migrateObjectNamespace(dto);
		} catch(InvalidInputException ex) {
			// These two error codes are treated as already migrated and not as failures; the new
			// id is still set.
			if (223 == ex.getErrorCode() || 226 == ex.getErrorCode()) {
				LOGGER.warn("Namespace is already migrated.", ex);
			} else {
				throw ex;
			}
		}
		cloudAsset.getAsset().setAccessControlId(newNamespace);
	}

	@Override
	public boolean migrateAsset(Asset asset, CloudWriteDto dto) throws CyviRaLocalizableException {
		// Attributes from the DTO are merged into the search attributes before the migration reads
		// them.
		CloudMigrateUtils.addRequiredAttributesForMigration(asset, dto);
		return migrateAsset(asset);
	}

	@Override
	public boolean updateAsset(CloudAsset asset) {
		try {
			queryExecutionStrategy.getRepository().saveAsset(asset);
			lastAssetMigrationStatus = true;
		} catch (Exception e) {
			LOGGER.error("Could not update the asset with id : " + asset.getAsset().getId(), e.getCause());
			lastAssetMigrationStatus = false;
		}
		return lastAssetMigrationStatus;
	}
}
