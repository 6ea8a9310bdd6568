package com.cyvira.assetservice.providers.nutanixahv.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Order;
import org.springframework.stereotype.Component;

/**
 * Generates the sort criteria based on the Sort parameters provided by the request query.
 */
@Component
public class NtnxSortCriteriaGenerator {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxSortCriteriaGenerator.class);

    /**
     * Converts the provided request query Sort parameters into a {@link Sort} of valid orders. If there are no valid sort
     * parameters, default sort is returned.
     *
     * @param sort The {@link org.springframework.data.domain.Sort} generated based on the
     *             request query parameters
     * @param root The root of the entity fields.
     * @param <T> The type that defines the root.
     * @param assetType type of asset
     * @return {@link Sort} built from the valid orders of the provided {@link org.springframework.data.domain.Sort},
     *         or the default sort of the asset type.
     */
    public <T> Sort generateSortCriteria(Sort sort, Root<T> root, NtnxAssetResourceType assetType) {

        // A missing or empty sort falls back to the asset type's default order.
        if ((sort == null) || sort.isUnsorted()) {
            return Constants.getAssetTypeDefaultSort(assetType);
        }

        List<Order> sortCriteria = sort.stream()
                .map(order -> getSortOrder(order, root, assetType))
                .filter(property -> property != null)
                .collect(Collectors.toList());
        // Unknown sort properties are dropped silently. If none survive, the default is used, so
        // the result is never unsorted.
        return sortCriteria.isEmpty() ? Constants.getAssetTypeDefaultSort(assetType) : Sort.by(sortCriteria);
    }

    /**
     * Gets the corresponding Order based on the Sort property sent by the request param.
     * Common asset attributes are mapped to their sortable attribute names.
     *
     * @param order The sort criteria containing the mapping between the selected sort property
     *              and the sorting direction.
     * @param root Used to get references to the property fields
     * @param assetType type of asset
     * @param <T> The type to get root references to.
     * @return An Order for the resolved property. If root does not have a field corresponding to the
     *         requested property, or no mapping exists, it returns null
     */
    private <T> Order getSortOrder(Order order, Root<T> root, NtnxAssetResourceType assetType) {
        String property = order.getProperty();
        String attribute = property;
        Object o = root;

        LOGGER.debug("Processing Nutanix AHV sort parameter " + property);
       // Common attributes are not checked against root. Instead they are renamed through the
       // per-type map, and a property with no mapping yields null.
       if (property.startsWith("commonAssetAttributes")) {
            Map<String, String> attributes = Constants.getSortableCommonAttributes(assetType);
            attribute = attributes.get(property);
        }else {
            try {
                String[] properties = property.split("\\.");
                // Only the first path segment is checked on root. Deeper segments are not
                // validated here.
                o = ((Path) o).get(properties[0]);
            } catch (IllegalArgumentException iae) {
                // Field does not exist in root, so mapping cannot be valid -> return null
                o = null;
            }
        }
        // The order keeps its direction and changes only its property name.
        return o != null && attribute != null ? order.withProperty(attribute) : null;

    }

    /**
     * Build the joins for Asset relations based on the sort parameter.
     *
     * @param sort sort parameter
     * @param assetType type of asset
     * @param joinType type join type
     *
     * @return join clause
     */
    public String buildJoinClause(NtnxAssetResourceType assetType, Sort sort, String joinType) {
        // Each sort property's parent path selects a join. For example, "a.b.c" looks up "a.b",
        // while a property without a dot adds no join.
        StringBuilder joinClause = new StringBuilder();
        List<String> sortProperties = new ArrayList<>();
        Map<String, String> assetRelationships = Constants.getAssetRelationships(assetType);
        sort.forEach(order -> {
            String sortProperty = order.getProperty();
            // e.g: aasset.commonAssetAttributes.productName  gives aasset.commonAssetAttributes
            if(sortProperty.lastIndexOf('.') > 0) {
                sortProperties.add(sortProperty.substring(0, sortProperty.lastIndexOf('.')));
            }
        });
        // Sorting on two properties with the same parent adds the same join twice, because the
        // list is not deduplicated.
        sortProperties.forEach(sortProperty -> {
            if (assetRelationships.containsKey(sortProperty)) {
                joinClause.append(" ").append(joinType).append(" ").append(assetRelationships.get(sortProperty));
            }
        });
        return joinClause.toString();
    }
}
