package com.cyvira.assetservice.providers.rhv.query;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.providers.rhv.service.RhvIterableResultService;
import com.cyvira.assetservice.providers.rhv.service.RhvIterableResultsFactoryService;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.RhvAssetType;
import com.cyvira.common.util.Pair;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.mutable.MutableInt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Implementation of IterableResults{@link IterableResults} that provides access to paged
 * results of RHV assets using an iterator like API.
 * <p>
 * @param <T> list of type discovered assets of RHV
 **/
@Component
@Scope("prototype")
public class RhvIterableResults<T extends CyviRaResource> extends RhvAbstractIterableResults<T> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvIterableResults.class);
    
    @Autowired
    private RhvIterableResultsFactoryService assetFactoryService;

    @Autowired
    private AccessControl accessControl;
    private AccessControlClient accessControlClient;

    private boolean isOpen = false;
    
    /**
     * Keys are user offsets and values are DB read positions, kept per asset type. Prototype scope
     * gives each result set its own maps.
     */
    private SortedMap<Integer, Integer> vmOffsetsMap;
    private SortedMap<Integer, Integer> groupOffsetsMap;

    private Set<String> rbacEnforcedManagers;
    private Set<String> rbacEnforcedUUIDs;
    /**
     * Access lists are fetched once per instance and again only after refresh.
     */
    private boolean isAlreadyInCache;

    public RhvIterableResults(RhvQueryContext<T> rhvQueryContext) {
        super(rhvQueryContext);
        // Reverse order lets getOffsetUpperBound meet the largest key first, and the (0, 0)
        // entries map offset 0 to DB position 0.
        vmOffsetsMap = new TreeMap<>(Collections.reverseOrder());
        vmOffsetsMap.put(0, 0);
        groupOffsetsMap = new TreeMap<>(Collections.reverseOrder());
        groupOffsetsMap.put(0, 0);
        rbacEnforcedManagers = new HashSet<>();
        rbacEnforcedUUIDs = new HashSet<>();
        this.isAlreadyInCache = false;
        this.isOpen = true;
    }
    
    @PostConstruct
    public void initialize() {
        // This runs after field injection, because accessControl is still null in the constructor.
        accessControlClient = accessControl.getAccessControlClient(Constants.RHV_ASSETS_BASE_NAMESPACE);
    }
    
    /**
     * Returns DB offset for user programmed offset.
     * @param userOffset User offset.
     * @param assettype Asset type.
     * @return Closest matching upper bound offset present in offsetmap for given userOffset.
     */
    private Integer getOffsetUpperBound(int userOffset, RhvAssetType assettype) {
 	    
 	    // This stays 0 for an asset type with no offset map or for a negative userOffset.
 	    Integer dbOffset = 0;
 	    SortedMap<Integer, Integer> inputMap = new TreeMap<>();
 	    if (assettype.equals(RhvAssetType.RHV_ASSET_VM)) {
 	        inputMap = this.vmOffsetsMap;
 	    } else if (assettype.equals(RhvAssetType.RHV_ASSET_GROUP)) {
 	        inputMap = this.groupOffsetsMap;
 	    }
 	    // The maps iterate in descending key order, so the first key not above userOffset is the
 	    // largest such key.
 	    for (Map.Entry<Integer, Integer> entry : inputMap.entrySet()) {
 	        if (userOffset >= entry.getKey()) {
 	            dbOffset = entry.getValue();
 	            break;
             }
         }
         return dbOffset;
    }

    /**
     * Scenarios - Either assets returned is less than batchRequired or equal.
     * @param userOffset user offset.
     * @param assetType Asset type.
     * @param rhvAssetService Service class associated with asset type.
     * @return Pair consisting of either adjusted offset or dbEndOffset for our new offsetMap.
     */
    private Pair<Integer, Boolean> adjustDbReadOrUserOffset(int userOffset, RhvAssetType assetType,
            RhvIterableResultService rhvAssetService) {

        Integer dbStartOffset = getOffsetUpperBound(userOffset, assetType);

        if (!isAlreadyInCache) {
            findAccessibleAssets(this.rhvQueryContext.getAuthContext());
            isAlreadyInCache = true;
        }

        MutableInt endPosition = new MutableInt(-1);
        List<CyviRaResource> rbacEnforcedAssets = rhvAssetService.getResultList(dbStartOffset, endPosition,
                (userOffset - dbStartOffset.intValue()), rhvQueryContext, rbacEnforcedManagers, rbacEnforcedUUIDs);
        // For example, userOffset 25, stored start 10 and 8 assets found leave 7 to skip in the
        // next type.
        if (endPosition.intValue() < 0) {
            // Means assets needed are less than batchNeeded so we send offset from where we should start.
            return new Pair(userOffset - dbStartOffset.intValue() - rbacEnforcedAssets.size(), false);
        } else {
            // Means the gap found has more assets than what we need so we send endOffset position.
            return new Pair(endPosition.toInteger(), true);
        }
    }

    /**
     * Looks up the DB start offset stored for exactly the given user offset.
     * @param userOffset user offset.
     * @param assetType Asset type.
     * @return stored DB offset, or null if none is stored.
     */
    private Integer getFromOffsetsMap(int userOffset, RhvAssetType assetType) {
        Integer dbOffset = null;
        if (assetType.equals(RhvAssetType.RHV_ASSET_VM)) {
            if (vmOffsetsMap.containsKey(userOffset)) {
                dbOffset = vmOffsetsMap.get(userOffset);
            }
        } else if (assetType.equals(RhvAssetType.RHV_ASSET_GROUP)) {
            if (groupOffsetsMap.containsKey(userOffset)) {
                dbOffset = groupOffsetsMap.get(userOffset);
            }
        }
        return dbOffset;
    }

    private void updateOffsetsMap(int key, int value, RhvAssetType assetType) {
        if (assetType.equals(RhvAssetType.RHV_ASSET_VM)) {
            vmOffsetsMap.put(key, value);
        } else {
            // Any type other than VM is stored in the group map, while getFromOffsetsMap finds
            // only VM and group.
            groupOffsetsMap.put(key, value);
        }
    }
    
    /**
     * Return the next set of type T RHV assets.
     * @return  list of assets
     */
    @Override
    public List<T> getNext(int batchSize) {

        if (assetsCount == 0) {
            assetsCount = getAbsAssetCount();
        }
        List<T> results = getResults(currentOffset, batchSize);
        // This advances by the trimmed page size, never counting the look-ahead asset.
        currentOffset += results.size();
        return results;
    }

    /**
     * Get the list of rhv managers and asset uuid's which user can view
     * from Access Control service.
     * @param authorizationContext auth context.
     **/
    private void findAccessibleAssets(AuthorizationContext authorizationContext) {

        LOGGER.debug("Entering findAccessibleAssets");
        
        // The sets are cleared first so a repeated call keeps nothing from an earlier hint.
        this.rbacEnforcedManagers.clear();
        this.rbacEnforcedUUIDs.clear();

        // This stays true when the hint includes all, and any namespace that fails to parse sets
        // it back, dropping all filtering.
        boolean isIncludeAll = true;
        try {

            RbacQueryHint queryHint = this.accessControlClient.getQueryHint(Constants.RHV_OPERATION_VIEW,
                    Constants.RHVMGR_NAMESPACE, authorizationContext);
    
            // Namespaces of 4 or 5 parts give a manager name, namespaces of 6 parts with a VM part give a VM uuid.
            if (!queryHint.isIncludeAll()) {

                LOGGER.debug("queryHint returned includeAll as false. ,getStartsWithNamespaces size : "
                        + queryHint.getStartsWithNamespaces() + " ,equalNamespaces size : "
                        + queryHint.getEqualNamespaces());

                isIncludeAll = false;
                Set<Namespace> allNamespaces = queryHint.getStartsWithNamespaces();
                // The equal namespaces are merged into the starts-with set the hint returned.
                allNamespaces.addAll(queryHint.getEqualNamespaces());

                for (Namespace ns : allNamespaces) {
                    // Namespaces of other sizes, and 6-part ones without a VM part, add nothing.
                    if (ns.size() == 4 || ns.size() == 5) {
                        // Starts with ASSETS-RHV-RHVMGR-manager1
                        if (!addRhvManagerToAccessibleList(ns)) {
                            isIncludeAll = true;
                        }
                    } else if (ns.size() == 6) {
                        // ASSETS-RHV-RHVMGR-manager1-VM-uuid1(6)
                        if (ns.toString().contains("|VM|")) {
                            if(!addUUIDToAccessibleList(ns)) {
                                isIncludeAll = true;
                            } 
                        }
                    }
                }
            }
            
        } catch (IOException e) {
            LOGGER.error("Failed to get the queryhint from accescontrolclient. Error: " + e.getMessage(), e);
            // isAlreadyInCache is not set when this is thrown, so the next read asks for the hint
            // again.
            throw new IllegalStateException("Failed to get the queryhint from accescontrolclient", e);
        }
        // Empty sets are what the service gets when every asset is visible.
        if (isIncludeAll) {
            // Clear both below sets if includeAll is true
            LOGGER.debug("Clearing both sets rbacEnforcedManagers and rbacEnforcedUUIDs. All assets will be fetched");
            this.rbacEnforcedManagers.clear();
            this.rbacEnforcedUUIDs.clear();
        } 

        LOGGER.debug("Size of rbacEnforcedManagers:" + rbacEnforcedManagers.size()
                + " , Size of rbacEnforcedUUIDs:" + rbacEnforcedUUIDs.size());
    }

    /**
     * Add RHV manager to rbac enforced managers list if namespace
     * of length 4 or 5 are part of the queryhint.
     * @param ns namespace to parse for manager name.
     * @return add successful or not.
     */
    private boolean addRhvManagerToAccessibleList(Namespace ns) {

        Iterator<String> partsIt = ns.iterator();
        // Namespace starts with ASSETS-RHV-RHVMGR-manager1
        if (partsIt.hasNext() && "ASSETS".equals((partsIt.next())) && partsIt.hasNext() && "RHV".equals(partsIt.next())
                && partsIt.hasNext() && "RHVMGR".equals(partsIt.next()) && partsIt.hasNext()) {
            rbacEnforcedManagers.add(partsIt.next());
            return true;
        } else {
            LOGGER.error("Error in parsing manager name from namespace: " + ns.toString());
            return false;
        }
    }

    /**
     * Add VM uuid to rbac enforced vm uuids list if namespace
     * of length 6 are part of the queryhint.
     * @param ns namespace to parse for vm uuid.
     * @return add successful or not.
     */
    private boolean addUUIDToAccessibleList(Namespace ns) {
        Iterator<String> partsIt = ns.iterator();
        // Namespace is of format ASSETS-RHV-RHVMGR-manager1-VM-uuid1(6)
        if (partsIt.hasNext() && "ASSETS".equals((partsIt.next())) && partsIt.hasNext() && "RHV".equals(partsIt.next())
                && partsIt.hasNext() && "RHVMGR".equals(partsIt.next()) && partsIt.hasNext()
                && !partsIt.next().isEmpty() && partsIt.hasNext() && "VM".equals(partsIt.next()) && partsIt.hasNext()) {
            rbacEnforcedUUIDs.add(partsIt.next());
            return true;
        } else {
            LOGGER.error("Error in parsing vm uuid from namespace: " + ns.toString());
            return false;
        }
    }
    
    /**
     * This is main logic of paging in forward direction.
     * Considers many offsets for paging purpose for both vm and group assets.
     * Reads 1 more than batch size to determine next exists or not.
     * @param offset           operation offset
     * @param batchSize        number of assets a pagination call should query
     * @return List<T>         Results
     */
    @SuppressWarnings("unchecked")
    List<T> getResults(long offset, int batchSize) {

        List<T> rbacEnforcedResults = new ArrayList<>();
        if (!isAlreadyInCache) {
            findAccessibleAssets(this.rhvQueryContext.getAuthContext());
            isAlreadyInCache = true;
        }
        // One asset beyond the batch is read so nextExists can be decided, and it is dropped
        // before returning.
        int count = batchSize + 1;
        int userOffset = (int) offset;
        MutableInt dbReadEndPos = new MutableInt(-1);

        // Asset types are read in enum declaration order and a page may span types, so reordering
        // the enum changes which assets each offset returns.
        for (RhvAssetType assetType : RhvAssetType.values()) {

            RhvIterableResultService rhvAssetService = assetFactoryService.getRhvAssetServiceByAssetType(assetType,
                    this.rhvQueryContext.getLocale());
            // Check if userOffset + 1 exists in the offset map.
            // We use userOffset + 1 instead of userOffset for moving
            // back and forth between 2 adjacent pages userOffsets.
            Integer dbReadStartPos = getFromOffsetsMap(userOffset + 1, assetType);

            List<CyviRaResource> typedAsset;

            // Means userOffset + 1 doesn't exists in offset maps.
            // userOffset itself answers this.
            if (dbReadStartPos == null) {
                dbReadStartPos = getFromOffsetsMap(userOffset, assetType);
            } else {
                dbReadStartPos = dbReadStartPos - 1;
            }
            if (dbReadStartPos != null) {
                // Skipped assets are already accounted for by the offset map.
                typedAsset = rhvAssetService.getResultList(dbReadStartPos, dbReadEndPos,
                        count, this.rhvQueryContext, rbacEnforcedManagers, rbacEnforcedUUIDs);
                rbacEnforcedResults.addAll((Collection<? extends T>) (Collection) typedAsset);
            } else {
                // Else we need to adjust and take a call on whether we should start
                // from adjusted offset or dbEnd Offset.
                Pair<Integer, Boolean> adjustedStartPos = adjustDbReadOrUserOffset(userOffset,
                        assetType, rhvAssetService);
                // Not enough assets of this type: continue with the next asset type from the adjusted offset.
                if (adjustedStartPos.getValue() == false) {
                    // No DB position came back, so userOffset becomes the number still to skip in
                    // the next asset type, and count stays unchanged.
                    userOffset = adjustedStartPos.getName();
                    continue;
                } else {
                    // Because we are sure we have taken reading jump from Db and so we should update
                    // offset map as it will be used for future queries if needed.
                    updateOffsetsMap(userOffset, adjustedStartPos.getName(), assetType);
                }
                typedAsset = rhvAssetService.getResultList(adjustedStartPos.getName(), dbReadEndPos,
                        count, this.rhvQueryContext, rbacEnforcedManagers, rbacEnforcedUUIDs);
                rbacEnforcedResults.addAll((Collection<? extends T>) (Collection) typedAsset);
            }
            // Decrease count to cover more assets in next asset type.
            count -= typedAsset.size();
            if (count <= 0) {
                // Remember where the next user offset starts in the DB.
                updateOffsetsMap(userOffset + typedAsset.size(), dbReadEndPos.intValue(), assetType);
                break;
            } else {
                // Means all assets should now be read from the start of the next asset type.
                userOffset = 0;
            }
        }
        // resultCount only grows and holds the furthest offset reached so far.
        if (offset + rbacEnforcedResults.size() > resultCount) {
            resultCount = offset + rbacEnforcedResults.size();
        }
        if (rbacEnforcedResults.size() == batchSize + 1) {
            nextExists = true;
            rbacEnforcedResults.remove(batchSize);
        } else {
            nextExists = false;
        }

        return rbacEnforcedResults;
    }

    /**
     * Return the previous set of type T RHV assets.
     *
     * @return list of assets
     */
    public List<T> getPrevious(int batchSize) {
        if (assetsCount == 0)
            assetsCount = getAbsAssetCount();
        long backwardOffset = batchSize * -1L;
        seek(backwardOffset, SeekReference.SEEK_CUR);
        // currentOffset is not advanced here, so it stays at the start of the returned page.
        return getResults(currentOffset, batchSize);
    }

    /**
     * Is IterableResults iterator open? A closed iterator cannot fetch more results.
     *
     * @return if the iterator is open.
     */
    @Override
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Close the IterableResults iterator.
     */
    @Override
    public void close() {
        this.vmOffsetsMap.clear();
        this.vmOffsetsMap = null;
        this.groupOffsetsMap.clear();
        this.groupOffsetsMap = null;
        this.isOpen = false;
        this.resultCount = 0;
        this.assetsCount = 0;
        this.currentOffset = 0;
        this.nextExists = true;
    }

    public void refresh() {
        // The (0, 0) seeds are put back so lookups still map offset 0 to DB position 0, and
        // isAlreadyInCache is reset so access is fetched again.
        this.vmOffsetsMap.clear();
        this.groupOffsetsMap.clear();
        this.vmOffsetsMap.put 	(0, 0);
        this.groupOffsetsMap.put(0, 0);
        this.rbacEnforcedManagers.clear();
        this.rbacEnforcedUUIDs.clear();
        this.isAlreadyInCache = false;
        this.resultCount = 0;
        this.assetsCount = 0;
        this.currentOffset = 0;
        this.nextExists = true;
    }
}
