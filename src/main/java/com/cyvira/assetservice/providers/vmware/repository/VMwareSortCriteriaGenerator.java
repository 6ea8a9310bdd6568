package com.cyvira.assetservice.providers.vmware.repository;

import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * Translates requested sort orders into ones valid for an asset type and builds the joins those
 * sorts need.
 */
@Component
public class VMwareSortCriteriaGenerator
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareSortCriteriaGenerator.class);

    /**
     * Generates a {@link Sort} based on the provided conditions. For each of the properties set on the {@link Sort}
     * a get() call will be performed on the root and in case that passes the proper properties will
     * be added {@link Sort.Order} collection. If none of the parameters can be added the default sort will be applied
     *
     * @param sort      {@link Sort} The incoming sort criteria
     * @param root      {@link Root} The definition on which entity {@link Sort} will be applied
     * @param assetType {@link VMwareAssetType} Used in order to filter the properties according to the given type
     * @param <T>       class
     * @return The {@link Sort} object created
     */
    public <T> Sort generateSortCriteria(Sort sort, Root<T> root, VMwareAssetType assetType)
    {
        // Both a null sort and an unsorted sort fall back to the type's default order.
        if ((sort != null) && !sort.isUnsorted())
        {
            // Orders that cannot be mapped come back as null and are dropped here, so one unknown
            // property does not fail the whole request.
            List<Sort.Order> sortCriteria = sort.stream()
                    .map(o -> this.getSortOrder(o, root, assetType))
                    .filter(o -> (o != null))
                    .collect(Collectors.toList());

            // In case no fields were successfully mapped to the sort fields we apply the default sort
            return sortCriteria.isEmpty() ? Constants.getAssetTypeDefaultSort(assetType)
                    : Sort.by(sortCriteria).and(Constants.getAssetTypeDefaultSort(assetType));
        }
        else
        {
            return Constants.getAssetTypeDefaultSort(assetType);
        }
    }

    /**
     * Processes a candidate property for sorting.
     * Procedure: For each property into the provided {@link Sort.Order} object we must find the
     * corresponding object property as requested. In order to do this we execute the "get" method
     * on the {@link Root} object. In case of common assets the property is instead mapped through
     * the sortable common attributes of the asset type. That mapping gives the field to be used
     * in the SQL instead of the one that came from the request
     *
     * @param ord       {@link Sort.Order} Current order to be used
     * @param root      {@link Root} The definition on which entity {@link Sort} will be applied
     * @param assetType {@link VMwareAssetType} Used in order to filter the properties according to the given type
     * @param <T>       class
     * @return The {@link Sort.Order} object created which will be added into the sort
     */
    private <T> Sort.Order getSortOrder(Sort.Order ord, Root<T> root, VMwareAssetType assetType)
    {
        String commonSortProperty;
        // Starts at the root so an unmapped common attribute still leaves a non-null path; only
        // the null check on the mapped name rejects it.
        Path<?> sortPath = root;
        String property = ord.getProperty();
        commonSortProperty = property;

        LOGGER.debug("Processing sort parameter " + property + "...");
        // Common attributes are not entity paths, so they are resolved by lookup in a map instead
        // of by Root.get.
        if (property.startsWith("commonAssetAttributes"))
        {
            // in case of common asset, sort order must relate to the column name
            commonSortProperty = Constants.getSortableCommonAttributes(assetType).get(property);
        }
        else
        {
            // Only the first segment is checked, e.g. "asset.name" validates "asset"; deeper
            // segments are left to the join built by buildJoinClause.
            try
            {
                String[] properties = property.split("\\.");
                sortPath = sortPath.get(properties[0]);
            }
            catch (IllegalArgumentException e)
            {
                // Root.get throws IllegalArgumentException for an unknown attribute; that marks
                // the order as unusable instead of failing.
                sortPath = null;
            }
        }

        // The order keeps its direction but may carry a different property name, the mapped column
        // for common attributes.
        if ((sortPath != null) && (commonSortProperty != null))
            return ord.withProperty(commonSortProperty);
        else
            return null;
    }

    /**
     * Builds an sql join string from the relationships of the sort properties. For each sort property
     * whose prefix is a known relationship of the asset type, the join type and the relationship are appended.
     * @param assetType {@link VMwareAssetType} Used to look up the available asset relationships
     * @param sort {@link Sort} Used to apply the join condition
     * @param joinType {@link String} Can be LEFT JOIN or JOIN
     * @return {@link String} of the join sql attribute
     */
    public String buildJoinClause(VMwareAssetType assetType, Sort sort, String joinType)
    {
        StringBuilder joinClause = new StringBuilder();
        List<String> sortProperties = new ArrayList<>();
        Map<String, String> assetRelationships = Constants.getAssetRelationships(assetType);
        sort.forEach(
                order -> {
                    String sortProperty = order.getProperty();
                    // A property with no dot, or with a leading dot, needs no join and is skipped.
                    if (sortProperty.lastIndexOf('.') > 0)
                    {
                        // Keeps everything before the last dot, e.g. "asset.host.name" gives
                        // "asset.host" as the relationship key.
                        sortProperties.add(sortProperty.substring(0, sortProperty.lastIndexOf('.')));
                    }
                }
        );
        // Use sort attributes to determine the required joins and append them to the sql
        sortProperties.stream().distinct().forEach(sortProperty -> {
            // Unknown prefixes add no join; a prefix repeated across sort orders is appended only
            // once.
            if (assetRelationships.containsKey(sortProperty))
                joinClause.append(" ")
                        .append(joinType)
                        .append(" ")
                        .append(assetRelationships.get(sortProperty));
        });
        return joinClause.toString();
    }
}
