/*
 * Parses OData $filter strings for calendar summary queries against a fixed schema of four
 * filterable properties: assetId, agDbId, startDate and endDate. The constructor builds one EDM
 * provider from the private FilterAttributes class and shares it between a transformer filter,
 * which rewrites a filter into a new query string, and a comparison filter, which breaks a filter
 * into its comparisons.
 */
package com.cyvira.recoverypointservice.util;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbfilter.queryfilter.ODataComparisonQueryFilter;
import com.cyvira.nbfilter.queryfilter.ODataTransformerQueryFilter;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.entity.NBEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.expression.ODataComparison;
import com.cyvira.nbfilter.queryfilter.transform.ODataTransformer;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CalendarSummaryODataUtil {

    /**
     * These names spell the FilterAttributes field names, so renaming a field there means renaming
     * its constant here as well.
     */
    public static final String ASSET_ID = "assetId";
    public static final String AG_DB_ID = "agDbId";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    private ODataTransformerQueryFilter transformerQueryFilter;
    private ODataComparisonQueryFilter comparisonQueryFilter;

    /**
     * Both filters are created once from the same provider and reused by every call, so the schema
     * stays fixed for the bean's lifetime.
     */
    public CalendarSummaryODataUtil() {
        NBEdmProvider edmProvider = new DefaultEdmProvider(FilterAttributes.class);
        transformerQueryFilter = new ODataTransformerQueryFilter(edmProvider);
        comparisonQueryFilter = new ODataComparisonQueryFilter(edmProvider);
    }

    /**
     * Get the $filter query string after transforming.
     *
     * @param filter       $filter string
     * @param transformMap keys and corresponding transformers to transform.
     * @return OData string
     * @throws NBExpressionVisitException filter exception
     */
    public String transformFilter(String filter, Map<String, ODataTransformer> transformMap)
            throws NBExpressionVisitException {
        // Parses the filter against the FilterAttributes schema, applies the transformers keyed by
        // property name in transformMap, and returns the rebuilt expression as a string.
        return transformerQueryFilter.getFilterFor(FilterAttributes.class,
                filter, transformMap).toString();
    }

    /**
     * Parses against the same schema as transformFilter; a filter that cannot be parsed surfaces
     * as NBExpressionVisitException.
     */
    public List<ODataComparison> getComparisons(String filter) throws NBExpressionVisitException {
        return comparisonQueryFilter.getFilterFor(FilterAttributes.class, filter);
    }


    /**
     * Never instantiated: only its class and annotated fields are passed to the provider and
     * filters as the schema.
     */
    private static class FilterAttributes {

        @EnableNBFilter
        private String assetId;

        @EnableNBFilter
        private String agDbId;

        @EnableNBFilter
        private Date startDate;

        @EnableNBFilter
        private Date endDate;
    }
}
