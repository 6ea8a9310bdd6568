/*
 * Serves Nutanix VM assets to the query layer. It counts them, fetches them by a list of ids or by
 * a single id, and lists the asset ids the caller may view. Counts and fetched assets pass one by
 * one through NtnxAccessChecker. findAuthorizedAssetIdsByQuery instead turns the access-control
 * query hint into sets of allowed cluster names and VM namespace strings and gives those sets to
 * the repository. The sets and rbacDeniesAll are instance fields rebuilt on each call, so the
 * synchronized method fills and reads them in one step. Forward paging goes through
 * NtnxQueryHandle, and backward paging returns nothing.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxAssetObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.Constants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Serves Nutanix VM assets for paged queries, applying view RBAC to counts, id lookups and single
 * fetches. Holds per-call RBAC state in fields, so findAuthorizedAssetIdsByQuery serves one
 * caller at a time.
 */
@Component
public class NtnxAssetVMService extends NtnxAssetIterableBaseService {

	@Autowired
	private AccessControl accessControl;

	@Autowired
	private NtnxAssetRepository vmRepository;

	@Autowired
	private NtnxAccessChecker<NtnxAsset> ntnxAccessChecker;

	@Autowired
	private NtnxAssetObjectConverter ntnxAssetObjectConverter;

	@Autowired
	private MessageSource messageSource;

	private AccessControlClient accessControlClient;
	/**
	 * Cluster names taken from the fourth segment of granted cluster namespaces;
	 * findAccessibleAssets clears and refills this set on every call.
	 */
	private Set<String> rbacEnforcedClusters = new HashSet<>();
	/**
	 * Whole six-segment namespace strings containing |VM| that were granted to the caller; they go
	 * to the repository alongside the cluster names.
	 */
	private Set<String> rbacEnforcedACIDs = new HashSet<>();
	/**
	 * True when the caller's namespaces granted no parseable cluster or VM, so no asset is allowed.
	 */
	private boolean rbacDeniesAll;
	private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetVMService.class);

	@PostConstruct
	public void initialize() {
		// The client is fetched once after injection for the base asset namespace, and
		// findAccessibleAssets needs it to ask for the query hint.
		accessControlClient = accessControl.getAccessControlClient(Constants.NTNX_ASSETS_BASE_NAMESPACE);
	}

	@Override
	@Transactional(readOnly = true)
	public List<CyviRaResource> getNextResultList(NtnxQueryHandle queryHandle, NtnxQueryContext queryContext,
			long offset, int pageSize) throws AssetServiceException {
		// Paging is delegated to the handle built by getQueryHandle, which holds this service and
		// a clone of the context.
		return queryHandle.getNextData(offset, pageSize);
	}

	@Override
	public List<CyviRaResource> getPreviousResultList(NtnxQueryHandle queryHandle, NtnxQueryContext queryContext, long offset, int pageSize) {
		// Backward paging is not served here: every call yields an empty list whatever the offset.
		return Collections.emptyList();
	}

	@Override
	public Long getCount(NtnxQueryContext queryContext) throws AssetServiceException {
		LOGGER.debug("vm:getCount()");
		long count = 0;
		// Each id string is parsed as a namespace and checked for view access on its own, so the
		// count is the number that pass; for example, 10 ids with 7 viewable give 7, and an empty
		// list gives 0.
		List<String> ntnxVMAssetACIDs = this.vmRepository.getVmACIds(queryContext);
		LOGGER.debug("Applying RBAC for retrieved vm ids.");
		for (int index = 0; index < ntnxVMAssetACIDs.size(); index++) {
			if (ntnxAccessChecker.checkAccess(Namespace.fromString(ntnxVMAssetACIDs.get(index)), queryContext.getAuthContext(),RootNamespaces.VIEW)) {
				count += 1;
			}
		}
		LOGGER.debug("VM Asset count: " + count);
		return count;
	}

	@Override
	public NtnxQueryHandle getQueryHandle(NtnxQueryContext queryContext) throws AssetServiceException {
		// The handle gets a clone of the context rather than the caller's instance.
		return new NtnxQueryHandle(queryContext.clone(), this);
	}

	@Override
	public List<CyviRaResource> getAssetsByAssetIDs(NtnxQueryContext queryContext, List<Integer> assetIds) throws AssetServiceException {
		List<NtnxAsset> ntnxAssets = vmRepository.findAssetsByIds(assetIds, queryContext.getLocale());
		// Maps each requested id to its position, so [7, 3, 9] becomes {7:0, 3:1, 9:2}; a repeated
		// id makes Collectors.toMap throw IllegalStateException.
		Map<Integer, Integer> assetIdsList =
				IntStream.range(0, assetIds.size()).boxed().collect(Collectors.toMap(assetIds::get, id -> id));
		// Sorting by position restores the caller's order whatever order the repository returned,
		// so with the map above the assets come out as 7, 3, 9.
		ntnxAssets.sort(Comparator.comparing(ast -> assetIdsList.get(ast.getAssetId())));

		List<NtnxAsset> accessibleAssets = new ArrayList<>();
		List<CyviRaResource> resources = new ArrayList<>();
		LOGGER.debug("Applying RBAC on retreieved assets.");

		// Assets that fail the view check are dropped without error, so the result may be shorter
		// than assetIds.
		for(NtnxAsset asset:ntnxAssets) {
			if(ntnxAccessChecker.checkAccess(asset, queryContext.getAuthContext(),RootNamespaces.VIEW)) {
				accessibleAssets.add(asset);
			}
		}

		for (NtnxAsset ntnxAsset : accessibleAssets) {
			// The converter keeps only the selections and meta fields named by the criteria query.
			NtnxAssetDto ntnxAssetDto = ntnxAssetObjectConverter.convertNutanixAssetToNtnxAssetDto(ntnxAsset,
					queryContext.<NtnxAssetDto>getNtnxCriteriaQuery().getSelections(),
					queryContext.<NtnxAssetDto>getNtnxCriteriaQuery().getMetaFields());
			resources.add(ntnxAssetDto);
		}
		LOGGER.debug("Found " + resources.size() + " nutanix vm assets");
		return resources;
	}

	@Override
	public synchronized List<Integer> findAuthorizedAssetIdsByQuery(NtnxQueryContext queryContext) throws AssetServiceException {
		// Refills the shared RBAC fields from the caller's authorization context; they must be
		// ready before the repository call below reads them.
		findAccessibleAssets(queryContext.getAuthContext());
		// A caller whose grants all failed to parse gets an empty list without reaching the
		// repository.
		if (rbacDeniesAll) {
			return new ArrayList<>();
		}
		return vmRepository.getAuthorizedAssetIds(queryContext, rbacEnforcedClusters, rbacEnforcedACIDs);
	}

	private void findAccessibleAssets(AuthorizationContext authorizationContext) {
		LOGGER.debug("Entering findAccessibleAssets");
		// bootstrap rbacEnforcedClusters and rbacEnforcedACIDs to apply RBAC
		// filtering
		rbacEnforcedClusters.clear();
		rbacEnforcedACIDs.clear();

		// isIncludeAll stays true unless the hint restricts access; hasUnparsedNamespace records
		// any four- or five-segment namespace whose leading segments did not match.
		boolean isIncludeAll = true;
		boolean hasUnparsedNamespace = false;
		try {
			RbacQueryHint queryHint = accessControlClient.getQueryHint(Constants.NTNX_OPERATION_VIEW,
					Constants.NTNXCLSTR_NAMESPACE, authorizationContext);
			if (!queryHint.isIncludeAll()) {
				LOGGER.debug("queryHint returned includeAll as false. ," + "getStartsWithNamespaces size : "
						+ queryHint.getStartsWithNamespaces() + " ," + "equalNamespaces size : "
						+ queryHint.getEqualNamespaces());
				// get startsWithNamespace and equalNamespaces for rbac and
				// append
				// namespace to corresponding list
				isIncludeAll = false;
				Set<Namespace> allNamespaces = queryHint.getStartsWithNamespaces();
				// Prefix namespaces and exact namespaces are handled alike, merged into the set
				// returned by getStartsWithNamespaces.
				allNamespaces.addAll(queryHint.getEqualNamespaces());
				for (Namespace ns : allNamespaces) {
					// for e.g.,
					// ASSETS|AHV|CLUSTER|NTNX_MGR1
					if (ns.size() == 4 || ns.size() == 5) {
						if (!addNutanixClusterToAccessibleList(ns)) {
							// An unparseable cluster namespace is skipped and grants no cluster.
							hasUnparsedNamespace = true;
						}
					} else if (ns.size() == 6 && ns.toString().contains("|VM|")) {
						// A six-segment VM namespace is kept whole as a string; other sizes, and
						// six-segment ones without |VM|, are ignored.
						rbacEnforcedACIDs.add(ns.toString());
					}
				}
			}
		} catch (IOException e) {
			LOGGER.error("Failed to get the queryhint from accescontrolclient. Error: " + e.getMessage(), e);
			// The IOException is rethrown unchecked, so it leaves this method before any
			// repository query is made.
			throw new UncheckedIOException(e);
		}

		// When the hint grants everything, no namespace was read, so both sets stay empty and
		// rbacDeniesAll ends up false because hasUnparsedNamespace is still false.
		if (isIncludeAll) {
			LOGGER.debug("Clearing both sets " + "rbacEnforcedManagers and rbacEnforcedACIDs."
					+ " All assets will be fetched");
			rbacEnforcedClusters.clear();
			rbacEnforcedACIDs.clear();
		}
		// Denial is total only when something failed to parse and nothing was granted. A lone
		// ASSETS|AHV|HOST|X fails the cluster match and leaves both sets empty, giving true.
		// Adding ASSETS|AHV|CLUSTER|C1 puts C1 in the cluster set and gives false.
		rbacDeniesAll = hasUnparsedNamespace && rbacEnforcedClusters.isEmpty() && rbacEnforcedACIDs.isEmpty();

		LOGGER.debug("Size of " + "rbacEnforcedManagers:" + rbacEnforcedClusters.size() + " ," + " Size of "
				+ "rbacEnforcedACIDs:" + rbacEnforcedACIDs.size());
	}

	private boolean addNutanixClusterToAccessibleList(Namespace ns) {
		// ex = ASSETS|AHV|CLUSTER|CLG1
		Iterator<String> partsIt = ns.iterator();
		// Walks the segments in order and requires ASSETS, AHV, CLUSTER and one more segment,
		// which is kept. A five-segment ASSETS|AHV|CLUSTER|C1|X also yields C1, and its last
		// segment is ignored.
		if (partsIt.hasNext() && "ASSETS".equals(partsIt.next()) && partsIt.hasNext()
				&& "AHV".equals(partsIt.next()) && partsIt.hasNext()
				&& "CLUSTER".equals(partsIt.next()) && partsIt.hasNext()) {
			rbacEnforcedClusters.add(partsIt.next());
			return true;
		}
		LOGGER.error("Error in parsing manager name from namespace: " + ns.toString());
		return false;
	}

	@Override
	@Transactional(readOnly = true)
	public CyviRaResource getAssetById(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
		LOGGER.debug("Fetching asset for asset type vm.");
		NtnxCriteriaQuery<CyviRaResource> criteriaQuery =
				(NtnxCriteriaQuery<CyviRaResource>) ntnxQueryContext.getNtnxCriteriaQuery();
        // The id comes from the criteria query's parameter named id.
        String id = (String) criteriaQuery.getParameters().get("id");
        NtnxAsset ntnxAsset = vmRepository.findById(id,ntnxQueryContext.getLocale());
        // The access check runs before conversion, so a caller without view rights gets
        // NoPermissionException instead of the asset.
        isAccessAllowed(ntnxAsset, ntnxQueryContext, id);
        LOGGER.debug("Got the record for vm: "+id);
        return ntnxAssetObjectConverter.convertNutanixAssetToNtnxAssetDto(ntnxAsset, criteriaQuery.getSelections(),
			criteriaQuery.getMetaFields());
	}

	private void isAccessAllowed(NtnxAsset ntnxAsset, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			String id) {
        // Checks view access on the asset's own namespace and throws NoPermissionException with a
        // localized message naming the operation and the requested id.
        if (!ntnxAccessChecker.checkAccess(ntnxAsset.getNamespace(), ntnxQueryContext.getAuthContext(),
                AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE)) {
            throw new NoPermissionException(Collections.singletonList(NutanixAhvLocalizableMessageKeys.ASSET_NOT_AUTHORIZED
                    .localize(messageSource, ntnxQueryContext.getLocale(), AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE, id)));
        }
	}
}
