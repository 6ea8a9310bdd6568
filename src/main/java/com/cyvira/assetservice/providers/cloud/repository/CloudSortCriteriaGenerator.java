/*
 * Turns a caller's Spring Sort into one whose properties fit the cloud asset criteria query, or
 * returns a fixed default when no sort is given. generateSortCriteria inspects the already-built
 * where clause to decide whether the query targets cloud asset groups. It then sends every order
 * either through the group mapper or through the asset property check.
 * generateSortCriteriaForAssetGroups always uses the group mapper. Any property that cannot be
 * mapped raises BadArgumentException with a localized message, so one bad order rejects the whole
 * sort.
 */
package com.cyvira.assetservice.providers.cloud.repository;

import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class CloudSortCriteriaGenerator {

    @Autowired
    private CloudLocalizationUtils cloudLocalizationUtils;

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudSortCriteriaGenerator.class);

    /**
     * Newest discovery first when no sort is requested for plain cloud assets.
     */
    static final Sort CLOUD_AST_QUERY_SORT_DEFAULT = Sort.by(Sort.Direction.DESC, "asset.lastDiscoveredTime");

    static final Sort CLOUD_AST_ASSET_GROUP_QUERY_SORT_DEFAULT = Sort.by(Sort.Direction.DESC,
        "createdDateTime");


    Sort generateSortCriteria(Sort providedSort, Root<CloudAsset> root, NbCriteriaQueryContext context,
                                     Pair<String,List<Object>> whereCriteriaHolder) throws AssetServiceException {

        String whereStr = whereCriteriaHolder.getLeft();
        List<Object> params = whereCriteriaHolder.getRight();
        // A group query is detected when the where string mentions assetType and one parameter
        // equals "CLOUDGROUP" exactly, since List.contains uses equals. For example, "assetType =
        // ?1" with params ["CLOUDGROUP"] gives true, while "cloudgroup" gives false.
        Boolean assetGroupFilter = whereStr.contains("assetType") &&
            params.contains("CLOUDGROUP");

        if(providedSort==null || providedSort.isUnsorted()) {
            if(assetGroupFilter) {
                //Handling sort logic for cloud asset group as default sorting (by created date) is different
                // than for cloud assets (by last discovered time)
                return CLOUD_AST_ASSET_GROUP_QUERY_SORT_DEFAULT;
            }
            return CLOUD_AST_QUERY_SORT_DEFAULT;
        } else {
            List<Sort.Order> sortParams = new ArrayList<>();
            // Orders are mapped one by one in request order, so the precedence of the caller's
            // sort keys is kept.
            for(Sort.Order order : providedSort) {
                executeSortOrderByAssetType(root, context, assetGroupFilter, sortParams, order);
            }
            return Sort.by(sortParams);
        }
    }

    /**
     * Appends the mapped form of one requested order. A group query uses only the group mapper and
     * never looks at root.
     */
    private void executeSortOrderByAssetType(final Root<CloudAsset> root, final NbCriteriaQueryContext context,
        final Boolean assetGroupFilter, final List<Sort.Order> sortParams, final Sort.Order order) {

        if (assetGroupFilter) {
            sortParams.add(getSortOrderForAssetGroups(order, context));
        } else {
            sortParams.add(getSortOrder(order, root, context));
        }
    }

    private Sort.Order getSortOrder(final Sort.Order reqOrder, final Root<CloudAsset> root, final NbCriteriaQueryContext context)
        throws AssetServiceException {
        String requestedOrderProperty = reqOrder.getProperty();
        String orderProperty = requestedOrderProperty;

        LOGGER.debug(("Processing sort parameter " + requestedOrderProperty + "..."));

        // Starts at root and is replaced only when a direct attribute name resolves.
        Path<?> objectPath = root;
        // Properties under commonAssetAttributes or activeProtection, or exactly "version", are
        // renamed through the mapper. A name with no mapper entry yields null and is rejected
        // below.
        if (requestedOrderProperty.startsWith("commonAssetAttributes") ||
            requestedOrderProperty.startsWith("activeProtection") ||
            "version".equals(requestedOrderProperty)) {
            orderProperty = Constants.SORTABLE_ASSET_ATTRIBUTES_MAPPER.get(requestedOrderProperty);
        } else {
            // Names under extendedAttributes are kept exactly as given, with no path lookup.
            if (!requestedOrderProperty.startsWith("extendedAttributes")) {
                try {
                    // Resolves only attributes of CloudAsset itself. For example, "region"
                    // resolves and keeps its name, while an unknown name throws
                    // IllegalArgumentException, which is turned into a null property.
                    objectPath = objectPath.get(requestedOrderProperty);
                } catch (IllegalArgumentException iae) {
                    LOGGER.error(iae.getMessage());
                    orderProperty = null;
                }
            }
        }
        // Either value being null means the name could not be mapped, so the whole request fails
        // here.
        if (objectPath == null || orderProperty == null) {
            LOGGER.error("Invalid attribute specified in the sort for Cloud assets: " + requestedOrderProperty);
            throw new BadArgumentException(Collections.singletonList(cloudLocalizationUtils.localize("cloud.errorstring.badparams", context.getLocale(), requestedOrderProperty)));
        }
        // withProperty keeps the requested direction and null handling and replaces only the
        // property name.
        return reqOrder.withProperty(orderProperty);
    }


    /**
     * Used when the query is already known to target asset groups. A null or unsorted request
     * falls back to newest-created first.
     */
    Sort generateSortCriteriaForAssetGroups(Sort providedSort, NbCriteriaQueryContext context)
        throws AssetServiceException {
        if(providedSort==null || providedSort.isUnsorted()) {
            return CLOUD_AST_ASSET_GROUP_QUERY_SORT_DEFAULT;
        } else {
            List<Sort.Order> sortParams = new ArrayList<>();
            for(Sort.Order order : providedSort) {
                sortParams.add(getSortOrderForAssetGroups(order, context));
            }
            return Sort.by(sortParams);
        }
    }

    private Sort.Order getSortOrderForAssetGroups(final Sort.Order reqOrder, final NbCriteriaQueryContext context)
        throws AssetServiceException {


        LOGGER.debug(("Processing sort parameter " + reqOrder.getProperty() + "..."));

        // Only names that are keys of the group mapper are accepted, and the mapped value replaces
        // the requested name.
        String orderProperty = Constants.SORTABLE_ASSET_GROUP_ATTRIBUTES_MAPPER.get(reqOrder.getProperty());
        if (null == orderProperty) {
            LOGGER.error("Invalid attribute specified in the sort for Cloud asset group: " + reqOrder.getProperty());
            throw new BadArgumentException(Collections.singletonList(cloudLocalizationUtils.localize("cloud.errorstring.badparams", context.getLocale(), reqOrder.getProperty())));
        }
        return reqOrder.withProperty(orderProperty);
    }
}
