/*
 * Returns one page of virtual-machine assets that the caller may view, along with a total count.
 * getResultList reads assets from the repository in database batches, starting at startPosition.
 * It keeps each asset whose namespace passes the view check against the query's auth context. It
 * stops once batchSize assets are kept or the repository returns an empty batch. Kept assets are
 * converted to DTOs using the criteria query's selections and meta fields, and each DTO then gets
 * a map of its values for the sort properties.
 */
package com.cyvira.assetservice.providers.rhv.service;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetObjectConverter;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDto;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvCriteriaQuery;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * This service implements functionality to query list of RHV assets
 */
@Service("rhvAssetVMService")
@Transactional
public class RhvAssetVMService implements RhvIterableResultService {



    @Autowired
    private RhvAssetRepository rhvAssetRepository;

    @Autowired
    private RhvAssetObjectConverter objConverter;

    @Autowired
    private RhvAccessChecker<Authorizable> rhvAccessChecker;

    public static final ILogger LOGGER = LoggerFactory.getLogger(RhvAssetVMService.class);


    /**
     * {@inheritDoc}
     */
    @Override
    public Long getCount(RhvQueryContext<? extends CyviRaResource> rhvQueryContext){
        // The count comes from the repository query alone; the per-asset view check applied in
        // getResultList is not applied to it.
        return rhvAssetRepository.getVMAssetsCount(rhvQueryContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<CyviRaResource> getResultList(Integer startPosition, MutableInt endPosition, int batchSize, RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
                                                 Set<String> rbacEnforcedManagers, Set<String> rbacEnforcedUUIDs) {

        List<RhvAsset> rbacEnforcedAssets = new ArrayList<>();

        int offset = startPosition;
        Integer dbBatchSize = batchSize;
        // For a page of one, rows are still read 100 at a time, so a run of rejected rows costs
        // one query rather than one query per row.
        if(batchSize == 1){
            dbBatchSize = 100;
        }
        //cast RhvCriteriaQuery since model agnostic
        RhvCriteriaQuery<CyviRaResource> criteriaQuery = (RhvCriteriaQuery<CyviRaResource>) rhvQueryContext.getRhvCriteriaQuery();
        do {
            //db batches
            List<RhvAsset> rhvAssets = rhvAssetRepository.getVMAssets(offset, dbBatchSize, rhvQueryContext,rbacEnforcedManagers,rbacEnforcedUUIDs);
            // An empty batch means the repository has no more rows. The loop then ends with fewer
            // than batchSize assets, and endPosition is left unchanged.
            if(rhvAssets.isEmpty()){
                break;
            }
            for (int index = 0; index < rhvAssets.size(); index++) {
                if (rhvAccessChecker.checkAccess(rhvAssets.get(index).getNamespace(),rhvQueryContext.getAuthContext(), Constants.RHV_OPERATION_VIEW)) {
                    rbacEnforcedAssets.add(rhvAssets.get(index));
                }
                if (rbacEnforcedAssets.size() == batchSize) {
                    // endPosition is the absolute row just after the asset that filled the page.
                    // With offset 200 and the page filling at index 3, it becomes 204, even though
                    // later rows of this batch were already read.
                    endPosition.setValue(offset + index +1);
                    break;
                }
            }
            //get next db batch
            if(rbacEnforcedAssets.size() != batchSize){
                // The offset advances by a whole batch only while the page is still short; once
                // the page is full, the loop condition ends it.
                offset += dbBatchSize;
            }

        } while (rbacEnforcedAssets.size() != batchSize);

        // Assets are converted in the order they were kept, each using the query's selections and
        // meta fields.
        List<CyviRaResource> assetsDtoList = rbacEnforcedAssets.stream()
                    .map(asset -> objConverter.convertRhvAssetToRhvAssetDto(asset,criteriaQuery.getSelections(),criteriaQuery.getMetaFields()))
                    .collect(Collectors.toList());

        addSortMapToResults(criteriaQuery,assetsDtoList);

        return assetsDtoList;

    }

    /**
     * Only results that are RhvAssetDto instances receive the map; any other result passes through
     * unchanged. The map is null when the query has no ordering.
     */
    private void addSortMapToResults(RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery, List<CyviRaResource> assetsDtoList) {
        for(CyviRaResource asset : assetsDtoList){
            Map<String,Object> sortMap = createSortMap(rhvCriteriaQuery,asset);
            if(asset instanceof RhvAssetDto){
                ((RhvAssetDto)asset).setSortedAttributes(sortMap);
            }
        }
    }
    /**
     * Holds one entry per sort property that can be read from the DTO. For example, ordering by
     * name then id gives entries for name and id. Unreadable properties are logged and left out.
     * Returns null rather than an empty map when the query has no ordering.
     */
    private Map<String,Object> createSortMap(RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery, CyviRaResource asset) {
           // Create a map containing only the attributes used for ordering
        Sort orderBy = rhvCriteriaQuery.getOrderBy();
           if(null != orderBy && orderBy.isSorted()){
                Map<String,Object> sortMap = new HashMap<>();
            for(Sort.Order order : orderBy){
                if(objectHasProperty(asset,order.getProperty())) {
                    try {
                        sortMap.put(order.getProperty(),
                                PropertyUtils.getProperty(asset, order.getProperty()));
                    } catch (Exception ex) {
                        LOGGER.error(ex.getMessage());
                    }
                }
            }
            return sortMap;
        }
        return null;

    }

    /**
     * Probes the property with nested-path lookup, so dotted paths are accepted. Any exception,
     * including a missing property or a null intermediate value, is logged and counts as absent.
     */
    private boolean objectHasProperty(CyviRaResource asset, String property){
        try {
            PropertyUtils.getNestedProperty(asset, property);
            return true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            return false;
        }
    }



}
