package com.cyvira.assetservice.providers.rhv.service;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetGroupObjectConverter;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupDto;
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
 * The asset group service impl class which handles REST API commands for
 * getting asset-groups.
 */
@Transactional
@Service("rhvAssetGroupService")
public class RhvAssetGroupService implements RhvIterableResultService {

    /**
     * The logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAssetGroupService.class);

    /**
     * This is the repo bean that queries the asset groups from DB
     */
    @Autowired
    private RhvAssetRepository rhvAssetRepository;

    /**
     * Converter utility class
     */
    @Autowired
    private RhvAssetGroupObjectConverter converter;

    /**
     * RBAC access checker
     */
    @Autowired
    private RhvAccessChecker<Authorizable> rhvAccessChecker;

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getCount(RhvQueryContext<? extends CyviRaResource> rhvQueryContext) {
        return rhvAssetRepository.getAssetGroupsCount(rhvQueryContext);
    }

    /**
     * get the rbac enforced list of asset groups
     *
     * @return rbac list - list of assets
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CyviRaResource> getResultList(Integer startPosition, MutableInt endPosition, int batchSize, RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
    		                                     Set<String> rbacEnforcedManagers, Set<String> rbacEnforcedUUIDs) {

    	// The query context carries the criteria query used for selections, meta fields and
    	// ordering; the cast assumes it was built for CyviRaResource results.
    	RhvCriteriaQuery<CyviRaResource> criteriaQuery = (RhvCriteriaQuery<CyviRaResource>)rhvQueryContext.getRhvCriteriaQuery();
        List<AssetGroup> rbacEnforcedAssets = new ArrayList<AssetGroup>();

		Integer dbBatchSize = batchSize;
		int offset = startPosition;

		// A page of one would mean one database round trip per candidate, so the fetch size is
		// raised to 100 while the result is still capped at one item.
		if(batchSize == 1 ) {
			dbBatchSize = 100;
		}

		// Keeps fetching database pages until batchSize groups pass the access check or the
		// repository returns an empty page, so the result can hold fewer than batchSize items when
		// the data runs out.
		do {
			List<AssetGroup> rhvAssetGroups = rhvAssetRepository.getAssetGroups(offset, dbBatchSize, rhvQueryContext);
	    	if(rhvAssetGroups.isEmpty()) {
	    		break;
	    	}

	    	int i = 0;

	    	for (i = 0; i < rhvAssetGroups.size() ; i++) {

	    		// A group is kept only if the caller may view both its manager namespace and the
	    		// group itself.
	    		Namespace rhvMgrNamespace = Constants.getNamespaceForRhvMgr(rhvAssetGroups.get(i).getFilterConstraint());
	    		AuthorizationContext authContext = rhvQueryContext.getAuthContext();

	    		if (rhvAccessChecker.checkAccess(rhvMgrNamespace, authContext, Constants.RHV_OPERATION_VIEW)
	    				&& rhvAccessChecker.checkAccess(rhvAssetGroups.get(i).getAccessControlId(),
	    						authContext, Constants.RHV_OPERATION_VIEW)) {

	    			rbacEnforcedAssets.add(rhvAssetGroups.get(i));
				}

				// On a full batch, endPosition records the database offset just past the last
				// group examined, so the next call resumes there; for example offset 200 and i 4
				// give 205.
				if(rbacEnforcedAssets.size() == batchSize) {
					endPosition.setValue(offset + i + 1);
					break;
				}
			}

			// The offset advances only when the page is used up without filling the batch; on a
			// full batch the loop ends instead.
			if(rbacEnforcedAssets.size() != batchSize) {
				offset = offset + dbBatchSize;
			}

		} while(rbacEnforcedAssets.size() != batchSize);


        // Groups are converted in database order, which keeps any ordering the query applied.
        List<CyviRaResource> rhvAssetGroupsList = rbacEnforcedAssets.stream()
                .map(assetGroup -> converter.convertAssetGroupToAssetGroupDto(assetGroup,criteriaQuery.getSelections(), criteriaQuery.getMetaFields()))
                .collect(Collectors.toList());

        addSortMapToResults(criteriaQuery,rhvAssetGroupsList);

        return rhvAssetGroupsList;
    }

    /**
     * Used to add Sort Map to resources;
     * Sort Map in resource is used to retain the Order by fields' values of the resource if present in the generated Select Criteria before converting
     *
     * @param rhvCriteriaQuery  Select Criteria Query
     * @param rhvAssetGroupsList Asset Group resources
     */
    private void addSortMapToResults(RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery,List<CyviRaResource> rhvAssetGroupsList){

        // Only RhvAssetGroupDto results receive the sort map; other resource types pass through
        // unchanged.
        for(CyviRaResource assetGroup : rhvAssetGroupsList){
            Map<String,Object> sortMap = createSortMap(rhvCriteriaQuery, assetGroup);
            if(assetGroup instanceof RhvAssetGroupDto){
                ((RhvAssetGroupDto) assetGroup).setSortedAttributes(sortMap);
            }
        }
    }

    /**
     * Returns null when the query has no ordering, otherwise a map of order property to value;
     * properties the object lacks or cannot read are left out rather than failing the request.
     */
    private Map<String,Object> createSortMap(RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery, CyviRaResource assetGroup){
        
        Sort orderBy = rhvCriteriaQuery.getOrderBy();
        if(null != orderBy && orderBy.isSorted()) {
            HashMap<String, Object> sortMap = new HashMap<>();
            for (Sort.Order order : orderBy) {

                // check if the asset is having order property, if not skip setting it property value in sort list
                if (objectHasProperty(assetGroup, order.getProperty())) {
                    try {
                        sortMap.put(order.getProperty(), PropertyUtils.getProperty(assetGroup, order.getProperty()));
                    }catch (Exception ex){
                        LOGGER.error(ex.getMessage());
                    }
                }
            }
            return sortMap;
        }else{
            return null;
        }
    }

    /**
     * A property counts as present only if a nested read succeeds; any failure is logged and
     * treated as absent.
     */
    private boolean objectHasProperty(CyviRaResource assetGroup, String property) {
        try {
            PropertyUtils.getNestedProperty(assetGroup, property);
            return true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            return false;
        }
    }

}
