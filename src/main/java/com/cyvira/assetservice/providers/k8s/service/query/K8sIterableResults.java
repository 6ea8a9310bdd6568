/*
 * Pages through the assets a query matches, moving an offset over a snapshot of asset ids that
 * passed a view-access check. The first call to hasNext, seek, getNext or getPrevious runs
 * initialize. That asks the DAO for candidate assets under the query's criteria, keeps the ids the
 * caller may view and resets the offset to zero. Each batch then fetches rows for one slice of
 * ids, converts them to DTOs limited to the query's selections and attaches their sort values.
 * close() marks the cursor uninitialized so the next call reloads the ids, and refresh() reloads
 * while keeping the position.
 */
package com.cyvira.assetservice.providers.k8s.service.query;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.k8s.accesscontrol.K8sAccessChecker;
import com.cyvira.assetservice.providers.k8s.converter.K8sAssetObjectConverter;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetDto;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Scope(value = "prototype")
public class K8sIterableResults<T extends CyviRaResource> implements NbIterableResults<T> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sIterableResults.class);

    @Autowired
    private K8sAccessChecker accessChecker;

    @Autowired
    private K8sAssetDao assetDao;

    @Autowired
    private K8sAssetObjectConverter converter;

    private final K8sQuery k8sQuery;

    /**
     * Always equal to assetIds.size() after initialize; every bound check uses it.
     */
    private int assetCount = 0;

    /**
     * Fixed snapshot in the order the access filter kept them; it changes only when initialize
     * runs again.
     */
    private List<Integer> assetIds;

    /**
     * Index of the next id getNext returns; kept within 0..assetCount by seek and the batch
     * methods.
     */
    private int currentOffset = 0;

    private boolean isOpen = false;
    private boolean initialized = false;

    public K8sIterableResults(K8sQuery k8sQuery) {
        this.k8sQuery = k8sQuery;
    }

    /**
     * Runs the DAO query and access check again each time it is called, and resets the cursor to
     * the start.
     */
    public void initialize() {
        currentOffset = 0;
        isOpen = true;
        assetIds = getAssetIdsWithViewAccess();
        assetCount = assetIds.size();
        initialized = true;
    }

    @Override
    public boolean hasNext() throws AssetServiceException {
        if (!initialized) {
            initialize();
        }
        return currentOffset < assetCount;
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void close() {
        isOpen = false;
        // Clearing initialized makes the next cursor call reload and re-check access.
        initialized = false;
    }

    public void refresh() {
        // The offset is saved before close/initialize reset it to 0. seek then clamps it to the
        // new count, so offset 8 with only 5 visible ids afterwards becomes 5.
        long offset = currentOffset;
        this.close();
        this.initialize();
        this.seek(offset, SeekReference.SEEK_SET);
    }

    @Override
    public long seek(long offset, SeekReference origin) throws AssetServiceException {
        if (!initialized) {
            initialize();
        }
        String who = ":seek - ";
        LOGGER.debug(who + "Entering seek with offset:" + offset + " origin:" + origin.toString());
        // SEEK_SET clamps into 0..assetCount: with 10 ids, 15 becomes 10 and -3 becomes 0. The
        // upper check runs before toIntExact, so very large longs clamp instead of throwing.
        if (origin == SeekReference.SEEK_SET) {
            if (offset < 0) {
                currentOffset = 0;
            } else if (offset > assetCount) {
                currentOffset = assetCount;
            } else {
                currentOffset = Math.toIntExact(offset);
            }
        } else if (origin == SeekReference.SEEK_CUR) {
            // SEEK_CUR converts the offset with toIntExact, which throws ArithmeticException
            // outside int range. From offset 4, a move of -6 gives max(0, -2) = 0.
            if (offset < 0) {
                currentOffset = Math.max(0, (currentOffset + Math.toIntExact(offset)));
            } else {
                currentOffset = Math.min(assetCount, currentOffset + Math.toIntExact(offset));
            }
        } else if (origin == SeekReference.SEEK_END) {
            // SEEK_END ignores the offset argument.
            currentOffset = assetCount;
        }

        LOGGER.debug(who + "Exiting seek with current offset: " + currentOffset);
        return currentOffset;
    }

    @Override
    @Transactional
    public List<T> getNext(int batchSize) throws AssetServiceException {
        if (!initialized) {
            initialize();
        }
        String who = ":getNext - ";
        LOGGER.debug(who + "Entering getNext with offset:" + currentOffset + " limit:" + batchSize);
        if (batchSize < 0) {
            throw new IllegalArgumentException("Batch size cannot be a negative integer.");
        }

        if (batchSize == 0) {
            return Collections.emptyList();
        }

        // An empty snapshot returns before any DAO call or subList.
        if (assetIds.size() == 0) {
            return Collections.emptyList();
        }
        // With offset 8, batch 5 and 10 ids, endIndex is 10, so ids 8 and 9 are fetched.
        int endIndex = (currentOffset + batchSize) <= assetCount ? currentOffset + batchSize : assetCount;
        var results = assetDao.getAssets(assetIds.subList(currentOffset, endIndex));
        // The cursor advances past every id in the batch, even if some ids no longer resolve and
        // fewer rows are returned.
        currentOffset = endIndex;

        LOGGER.debug(who + "Exiting getNext with current offset: " + currentOffset);
        // Selections and sort are read from the criteria query on every batch; the cast to T is
        // unchecked.
        return results.stream().map(a -> converter.convertFromK8sAssetToK8sAssetDto(a, k8sQuery.getK8sQueryContext().getK8sCriteriaQuery().getSelections())).map(this::addSortMap).map(dto -> (T) dto).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public List<T> getPrevious(int batchSize) throws AssetServiceException {
        if (!initialized) {
            initialize();
        }
        String who = ":getPrevious - ";
        LOGGER.debug(who + "Entering getPrevious with batch size:" + batchSize);

        if (batchSize < 0) {
            throw new IllegalArgumentException("Batch size cannot be a negative integer.");
        }

        if (batchSize == 0) {
            return Collections.emptyList();
        }

        if (assetIds.size() == 0) {
            return Collections.emptyList();
        }
        // With offset 7 and batch 5, ids 2..6 are fetched and the offset moves to 2. With batch 10
        // the start clamps to 0.
        int startIndex = (currentOffset - batchSize) > 0 ? (currentOffset - batchSize) : 0;
        var results = assetDao.getAssets(assetIds.subList(startIndex, currentOffset));
        currentOffset = startIndex;

        LOGGER.debug(who + "Exiting getPrevious with current offset: " + currentOffset);
        List<T> resultsList = results.stream().map(a -> converter.convertFromK8sAssetToK8sAssetDto(a, k8sQuery.getK8sQueryContext().getK8sCriteriaQuery().getSelections())).map(this::addSortMap).map(dto -> (T) dto).collect(Collectors.toList());
        // Reverses the order in which the DAO returned the slice.
        Collections.reverse(resultsList);
        return resultsList;
    }


    // Each DTO gets the values of the query's sort properties, which the sort across workloads
    // compares; an unsorted query leaves the map null.
    private K8sAssetDto addSortMap(K8sAssetDto dto) {
        Sort sort = k8sQuery.getK8sQueryContext().getK8sCriteriaQuery().getSort();
        if (sort != null && sort.isSorted()) {
            Map<String, Object> sortMap = new HashMap<>();
            for (Sort.Order order : sort) {
                try {
                    // PropertyUtils reads the bean property named by the sort order. A property
                    // that cannot be read is logged and left out of the map, and the other orders
                    // are still added.
                    sortMap.put(order.getProperty(), PropertyUtils.getProperty(dto, order.getProperty()));
                } catch (Exception ex) {
                    LOGGER.error(ex.getMessage());
                }
            }
            dto.setSortedAttributes(sortMap);
        }
        return dto;
    }

    private List<Integer> getAssetIdsWithViewAccess() {
        // The auth context comes from the criteria query's NbCriteriaQueryContext, not from
        // K8sQueryContext.
        var assets = assetDao.getAssetsForAccessCheck(k8sQuery.getK8sQueryContext().getK8sCriteriaQuery());
        return getAssetsIdsWithViewAccess(assets, k8sQuery.getK8sQueryContext().getK8sCriteriaQuery());
    }

    private List<Integer> getAssetsIdsWithViewAccess(List<K8sResource> assets, K8sCriteriaQuery<? extends CyviRaResource> k8sCriteriaQuery) {
        AccessChecker checker = accessChecker.getAccessChecker(RootNamespaces.VIEW,
                k8sCriteriaQuery.getContext().getAuthContext());
        // Filtering keeps the DAO's order, and that order becomes the paging order.
        return assets.stream().filter(a -> checker.checkAccess(a)).map(K8sResource::getK8sAssetId).collect(Collectors.toList());
    }
}
