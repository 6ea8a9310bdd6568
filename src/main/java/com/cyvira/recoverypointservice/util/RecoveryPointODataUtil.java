/*
 * Builds one entity model from the private FilterAttributes class and shares it between two OData
 * query filters. transformFilter rewrites a filter string through a map of transformers and
 * returns the result as text, while getComparisons parses the same kind of string into a list of
 * comparisons.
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
public class RecoveryPointODataUtil
{
    /**
     * Each constant's value matches a field name in FilterAttributes, so renaming a field without
     * its constant would make the two differ.
     */
    public static final String BACKUP_TIME = "backupTime";
    public static final String ASSET_ID = "assetId";
    public static final String CLIENT_NAME = "clientName";
    public static final String FILE_NAME = "fileName";
    public static final String XBSA_IMAGE_NAME = "xbsaImageName";
    public static final String BACKUP_TYPE = "backupType";
    public static final String AG_DB_ID = "agDbId";
    
    private ODataTransformerQueryFilter transformerQueryFilter;
    private ODataComparisonQueryFilter comparisonQueryFilter;
    
    /**
     * Both filters are built on the same provider, so they see the same attribute model.
     */
    public RecoveryPointODataUtil()
    {
        NBEdmProvider edmProvider = new DefaultEdmProvider(FilterAttributes.class);
        this.transformerQueryFilter = new ODataTransformerQueryFilter(edmProvider);
        this.comparisonQueryFilter = new ODataComparisonQueryFilter(edmProvider);
    }
    
    /**
     * The filter is parsed against FilterAttributes and passed through transformMap, then the
     * resulting expression is turned into a string; parse failures surface as
     * NBExpressionVisitException.
     */
    public String transformFilter(String filter, Map<String, ODataTransformer> transformMap) throws NBExpressionVisitException 
    {
        return this.transformerQueryFilter.getFilterFor(FilterAttributes.class, filter, transformMap).toString();
    }
    
    public List<ODataComparison> getComparisons(String filter) throws NBExpressionVisitException 
    {
        return this.comparisonQueryFilter.getFilterFor(FilterAttributes.class, filter);
    }

    /**
     * Never instantiated here; it only acts as a schema, where each annotated field declares a
     * filterable attribute and its type, such as backupTime as a Date.
     */
    private static class FilterAttributes
    {
        @EnableNBFilter
        private Date backupTime;

        @EnableNBFilter
        private String assetId;

        @EnableNBFilter
        private String clientName;

        @EnableNBFilter
        private String fileName;

        @EnableNBFilter
        private String xbsaImageName;

        @EnableNBFilter
        private String backupType;

        @EnableNBFilter
        private String agDbId;
    }
}
