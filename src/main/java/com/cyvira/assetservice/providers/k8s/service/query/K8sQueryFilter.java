/*
 * Turns an OData filter string into a SQL where clause for K8s asset queries. The constructor
 * builds one SqlQueryFilter for the given entity class over K8sAssetDto and its related DTO
 * classes. getSqlFilter parses each filter with it, rewrites names in the clause through the
 * commonAttributes map, and returns the clause with its bound parameters and relations as a
 * K8sQueryDefinition. The instance keeps no per-call state beyond its two final fields.
 */
package com.cyvira.assetservice.providers.k8s.service.query;

import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.k8s.dto.K8sAnnotationDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sGroupVersionKindDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sLabelDto;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionInheritedFromAssetDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.MultiEntitySqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.olingo.commons.api.ex.ODataException;

/*
    Retrieve sql filters for K8s assets odata filters.
 */
public class K8sQueryFilter {

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sQueryFilter.class);

    private final SqlQueryFilter queryFilter;

    // Common attribute names between asset dto and nbdb to be replaced in the final filter sql query
    private final Map<String, String> commonAttributes;

    /**
     * An ODataException while building the filter is logged and rethrown unchecked, so a bad
     * entity class fails construction rather than the first query.
     */
    public K8sQueryFilter(Class entityClass, Map<String, String> commonAttributes) {
        try {
            queryFilter = MultiEntitySqlQueryFilter.getNbdbSqlQueryFilter(entityClass, Collections.singletonList(K8sAssetDto.class),
                    Arrays.asList(CommonAssetAttributesDto.class, K8sAnnotationDto.class, K8sLabelDto.class, K8sGroupVersionKindDto.class,
                            DetectionDetailsDto.class, ActiveProtectionDetailsDto.class, ProtectionDetailsDto.class, ProtectionInheritedFromAssetDto.class));
            this.commonAttributes = commonAttributes;
        } catch (ODataException e) {
            LOGGER.error("Error initializing K8s asset sql query filter.");
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public K8sQueryDefinition getSqlFilter(String filter) {
        try {
            LOGGER.debug("K8s assets query filter: " + filter);
            SqlExpression sqlExpression = queryFilter.getFilterFor(filter);
            String filterQuery = sqlExpression.getWhereClause();
            // A null map skips rewriting, and the where clause is used exactly as produced.
            if (this.commonAttributes != null) {
                // Each key goes to String.replaceAll, so it is read as a regular expression, and
                // each value is a replacement pattern in which $ and \ are special. Entries apply
                // one after another in the map's iteration order, each on the output of the
                // previous one.
                for (Map.Entry<String, String> e : this.commonAttributes.entrySet()) {
                    // replace nbdb common asset attributes string with asset dto attributes string in the sql query
                    filterQuery = filterQuery.replaceAll(e.getKey(), e.getValue());
                }
            }
            LOGGER.debug("Converted filter query: " + filterQuery);
            // Only the where clause is rewritten; parameters and relations pass through unchanged
            // from the parsed expression.
            return new K8sQueryDefinition(filterQuery, sqlExpression.getParameters(), sqlExpression.getRelations());
        } catch (NBExpressionVisitException e) {
            LOGGER.error("Error converting the K8s assets odata filter: " + filter, e);
            throw new BadArgumentException(Collections.singletonList("Invalid filter"), e);
        }
    }

}
