package com.cyvira.assetservice.providers.rhv.util;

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
 * Helper class to generate {@link Sort} from {@link org.springframework.data.domain.Pageable}.
 */
@Component
public class RhvSortCriteriaGenerator {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvSortCriteriaGenerator.class);

    /**
     * Generate an Sql sort instance from the provided sort instance, mapping the sort criteria with
     * database attributes.
     *
     * @param sort {@link Sort} sort instance portion of a pageable;
     * @param root {@link Root} of the asset model bean for with sql query is to be build;
     * @param assetType RHV asset type on which the sort criteria is applied.
     *
     * @return {@link Sort} with models attribute mapped to corresponding sql fields.
     */
    public <T> Sort generateSortCriteria(final Sort sort, final Root<T> root, final RhvAssetType assetType) {
        List<Sort.Order> sortCriteria;

        // A missing or empty sort falls back to the default order for the asset type.
        if (sort == null || sort.isUnsorted()) {
            return Constants.getAssetTypeDefaultSort(assetType);
        }

        sortCriteria = sort.stream().map((sortItem) -> getSortOrder(sortItem, root, assetType))
                                    .filter(sortOrder -> sortOrder != null).collect(Collectors.toList());

        // If no requested property maps to a valid field, the default sort is also used, so the
        // result is never empty.
        if (sortCriteria.isEmpty()) {
            return Constants.getAssetTypeDefaultSort(assetType);
        }

        return Sort.by(sortCriteria);
    }


    /**
     * Helper method to generate a sort order based on a give sort order instance.
     *
     * @param order {@link Sort.Order} sort order to be converted;
     * @param root {@link Root} of the asset model bean for with sql query is to be build;
     * @param assetType RHV asset type on which the sort order is applied.
     *
     * @return converted {@link Sort.Order} sort order instance or {@literal null} if sort parameter is not a valid and searchable field.
     *
     * @implNote {@code null} is returned on the case the requested parameter does not map with any fields of the database.
     */
    private <T> Sort.Order getSortOrder(final Sort.Order order, final Root<T> root, final RhvAssetType assetType) {
        String property = order.getProperty();
        String attribute = property;
        Object node = root;

        LOGGER.debug("Processing RHV sort parameter " + property);

        // A common-attribute property is mapped through the sortable-attribute table; if it is not
        // listed, attribute becomes null and the order is dropped.
        if (property.startsWith("commonAssetAttributes")) {
            attribute = Constants.getSortableCommonAttributes(assetType).get(property);
        } else {
            try {
                String[] properties = property.split("\\.");
                // Only the first segment of a dotted path is checked against the entity; deeper
                // segments are not validated. An unknown attribute makes Path.get throw
                // IllegalArgumentException.
                node = ((Path) node).get(properties[0]);
            } catch (IllegalArgumentException iae) {
                node = null;
            }
        }

        if (node != null && attribute != null) {
            return order.withProperty(attribute);
        }

        return null;
    }

    /**
     * Builds the Join clause and returns it as a string
     *
     * @param assetType Type of RHV asset for which the where clause is built.
     * @param sort Sort criteria passed from interface.
     * @param joinType "LEFT JOIN" / "INNER JOIN"
     *
     * @return String of joinClause
     */
    public String buildJoinClause(final RhvAssetType assetType,
                                 final Sort sort,
                                 final String joinType) {
        StringBuilder joinClause = new StringBuilder();
        List<String> sortProperties = new ArrayList<String>();
        Map<String, String> assetRelationships = Constants.getAssetRelationships(assetType);
        // The sort must not be null here, unlike in generateSortCriteria.
        sort.forEach(order -> {
            String sortProperty = order.getProperty();
            // Keeps the relation path before the last dot; "a.b.c" gives "a.b", and properties
            // without a dot, or starting with one, add no join.
            if (sortProperty.lastIndexOf('.') > 0
                    && !sortProperties.contains(sortProperty.substring(0, sortProperty.lastIndexOf('.')))) {
                sortProperties.add(sortProperty.substring(0, sortProperty.lastIndexOf('.')));
            }
        });

        sortProperties.forEach(sortProperty -> {
            // A join is added once per distinct relation used by the sort orders.
            if (assetRelationships.containsKey(sortProperty)) {
                joinClause.append(" ").append(joinType)
                        .append(" ").append(assetRelationships.get(sortProperty));
            }
        });
        return joinClause.toString();
    }
}
