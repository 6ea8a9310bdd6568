/*
 * Builds JPQL text for asset searches and turns it into Query objects on a caller's EntityManager.
 * A search runs in two steps: first an ID or GUID query made from an AssetQuery's join clauses,
 * WHERE clause and optional sort, then a fetch of full assets by those IDs with their asset type
 * and workload type loaded by join fetch. Values are bound by position: every join predicate's
 * parameters in entity-list order, then the filter parameters. This matches the order they appear
 * in the text, because joins precede WHERE. The lookup maps are static and filled once when the
 * class loads.
 */
package com.cyvira.assetdb.asset.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.data.jpa.repository.query.QueryUtils;

public class AssetQueryUtil
{
    private static final ILogger LOGGER = LoggerFactory.getLogger( AssetQueryUtil.class );
    /**
     * makeFromAndJoinPortion uses a plain join for AST_COUNT, AST_IDS and AST_GUIDS, and join
     * fetch only for ASSETS.
     */
    public enum QueryFor { AST_COUNT, AST_IDS, AST_GUIDS, ASSETS };
    
    /**
     * Each fragment carries its own surrounding spaces, so plain concatenation never fuses two
     * tokens together.
     */
    private static final String SELECT_ASSET_ID = "SELECT ast.assetId ";
    private static final String SELECT_ASSET_GUID = "SELECT ast.id ";
    private static final String SELECT_DISTINCT_ASSET_GUID = "SELECT DISTINCT ast.id ";
    private static final String SELECT_AST = "SELECT ast ";
    private static final String FROM_ASSET = "From Asset ast ";
    private static final String WHERE = " where ";
    /**
     * Uses the named parameter ids, which createQueryForAssetsByAssetIDs binds to the whole ID
     * list.
     */
    private static final String WHERE_IN_IDS = " ast.assetId in :ids ";
    private static final String JOIN_FETCH_PREFIX = " join fetch ";
    private static final String JOIN_PREFIX = " join ";
    private static final String JOINTYPE_INNER = " inner ";
    private static final String JOINTYPE_LEFT = " left ";
    
    private static final String ENTITY_ASSETSUBSCRIPTIONS = "AssetSubscriptions";
    private static final String ENTITY_ASSETLASTBACKUPSTATUSES = "AssetLastBackupStatuses";
    private static final String ENTITY_SEARCHATTRIBUTES = "SearchAttributes";
    private static final String ENTITY_ASSETTYPE = "AssetType";
    private static final String ENTITY_WORKLOADTYPE = "WorkloadType";
    
    private static final String JOIN_ASSETTYPE = " ast.assetType assetType ";
    /**
     * This path starts from the assetType alias, so a WorkloadType join is valid only if the
     * AssetType join comes earlier in the entity list, since joins are appended in list order.
     */
    private static final String JOIN_WORKLOADTYPE = " assetType.workloadType WorkloadType ";
    private static final String JOIN_ASSETSUBSCRIPTIONS = " ast.assetSubscriptions assetSubscriptions ";
    private static final String JOIN_ASSETLASTBACKUPSTATUSES = " ast.assetLastBackupStatuses assetLastBackupStatuses ";
    private static final String JOIN_SEARCHATTRIBUTES = " ast.searchAttributes searchAttributes ";
    
    /**
     * Maps an entity name to its join path and alias. makeFromAndJoinPortion skips any name not in
     * this map without complaint, and WHERE clauses must use these aliases, including the
     * capitalised WorkloadType.
     */
    private static final Map<String, String> JOINWITHENTITIESFORIDS = new HashMap<>();
    static {
        JOINWITHENTITIESFORIDS.put( ENTITY_ASSETTYPE, JOIN_ASSETTYPE);
        JOINWITHENTITIESFORIDS.put( ENTITY_WORKLOADTYPE, JOIN_WORKLOADTYPE);
        JOINWITHENTITIESFORIDS.put( ENTITY_ASSETSUBSCRIPTIONS, JOIN_ASSETSUBSCRIPTIONS);
        JOINWITHENTITIESFORIDS.put( ENTITY_ASSETLASTBACKUPSTATUSES, JOIN_ASSETLASTBACKUPSTATUSES);
        JOINWITHENTITIESFORIDS.put( ENTITY_SEARCHATTRIBUTES, JOIN_SEARCHATTRIBUTES);
    }

    /**
     * Asset type and workload type use an inner join, so assets without them drop out of the
     * results. Subscriptions, backup statuses and search attributes use a left join, so assets
     * that have none of them can still match.
     */
    private static final Map<String, String> JOINTYPES = new HashMap<>();
    static {
        JOINTYPES.put( ENTITY_ASSETTYPE, JOINTYPE_INNER );
        JOINTYPES.put( ENTITY_WORKLOADTYPE, JOINTYPE_INNER );
        JOINTYPES.put( ENTITY_ASSETSUBSCRIPTIONS, JOINTYPE_LEFT );
        JOINTYPES.put( ENTITY_ASSETLASTBACKUPSTATUSES, JOINTYPE_LEFT );
        JOINTYPES.put( ENTITY_SEARCHATTRIBUTES, JOINTYPE_LEFT );
    }
    
    /**
     * Lists AssetType before WorkloadType, which is the order the workload-type join path needs.
     */
    private static final List<String> ALLENTITIES = new ArrayList<>();
    static {
        ALLENTITIES.add( ENTITY_ASSETTYPE );
        ALLENTITIES.add( ENTITY_WORKLOADTYPE );
    }
    
   
    /**
     * Create query to get requested assets IDs.
     *
     * @param assetQuery
     * @param em
     * @return
     */
    public static Query createQueryForAssetIDs(AssetQuery assetQuery, EntityManager em){
        
        final String methodName = ":createQueryForAssetIDs - ";
        
        String queryStr = createQueryForAssetIDs(assetQuery);
        loggerDebug(methodName + "Query string to get requested assets IDs: " + queryStr);
        
        // The query is typed to Integer because it selects ast.assetId.
        TypedQuery<Integer> typedQuery = em.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(queryStr), Integer.class);
        
        List<Object> paramValues = new ArrayList<>();
        
        // Add parameter values from the join predicates
        for(JoinClause clause : assetQuery.getEntities()) {
            // Parameters are collected in the same entity order that makeFromAndJoinPortion writes
            // the ON clauses. For example, one predicate with one value plus a filter with two
            // values binds to positions 0, 1 and 2.
            if (!clause.getJoinPredicateParameters().isEmpty()) {
                paramValues.addAll(clause.getJoinPredicateParameters());
            }
        }
        
        // add parameters values from the query filter.
        if(null != assetQuery.getParameters())
            paramValues.addAll(assetQuery.getParameters());
        
        // set parameter values
        
        for(int position = 0; position < paramValues.size(); position++){
            typedQuery.setParameter(position, paramValues.get(position));
        }

        return typedQuery; 
    }
    
    /**
     * Create query to get requested assets GUIDs.
     * @param assetQuery
     * @param size
     * @param offset
     * @param em
     * @return 
     */
    public static Query createMaxResultQueryForAssetGuids(AssetQuery assetQuery, int size, int offset, EntityManager em){
        
        final String methodName = ":createQueryForAssetGuids - ";
        
        String queryStr = createQueryForAssetGuids(assetQuery);
        loggerDebug(methodName + "Query string to get requested assets GUIDs: " + queryStr);
        
        // The query is typed to String because it selects ast.id, the GUID.
        TypedQuery<String> typedQuery = em.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(queryStr), String.class);
        // Join predicate parameters are bound first, then filter parameters, in text order.
        List<Object> paramValues = new ArrayList<>();
        for(JoinClause clause : assetQuery.getEntities()) {
            if (!clause.getJoinPredicateParameters().isEmpty()) {
                paramValues.addAll(clause.getJoinPredicateParameters());
            }
        }
        if(assetQuery.getParameters() != null)
            paramValues.addAll(assetQuery.getParameters());
        for(int position = 0; position < paramValues.size(); position++){
            typedQuery.setParameter(position, paramValues.get(position));
        }

        // For example, size 50 with offset 100 returns the 101st through the 150th GUID of the
        // sorted or distinct result.
        typedQuery.setMaxResults(size);
        typedQuery.setFirstResult(offset);
        
        return typedQuery;
    }
    
    /**
     * Create query to get requested assets.
     * @param paginatedAssetIds
     * @param em
     * @return
     */
    public static Query createQueryForAssetsByAssetIDs(List<Integer> paginatedAssetIds, EntityManager em){
        
        final String methodName = ":createQueryForAssetsByAssetIDs - ";
        
        String queryStr = createQueryForAssetsByAssetIDs();
        loggerDebug(methodName + "Query string for requested assets: " + queryStr);
        
        Query query = em.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(queryStr));
        // The ID list is bound whole to the IN placeholder, so the caller decides how many assets
        // one query loads.
        query.setParameter("ids", paginatedAssetIds);

        return query;
    }
    
    /**
     * create query to get Asset Ids
     * @param assetQuery
     * @return
     */
    private static String createQueryForAssetIDs(AssetQuery assetQuery) {
        StringBuilder queryBuilder = new StringBuilder();
        
        queryBuilder.append(SELECT_ASSET_ID);
        // An ID query uses plain joins, because only assets are loaded later, through join fetch.
        queryBuilder.append(makeFromAndJoinPortion(assetQuery.getEntities(), QueryFor.AST_IDS));
        
        // The WHERE text is appended exactly as AssetQuery gives it; a null clause leaves the
        // query unfiltered.
        if(assetQuery.getWhereClause() != null) {
            queryBuilder.append(WHERE);
            queryBuilder.append(assetQuery.getWhereClause());
        }
        
        // Sorting is applied after the WHERE clause, so ORDER BY ends the query.
        return applySortingToQuery(assetQuery, queryBuilder.toString());
    }
    
    /**
     * create query to get Asset GUIDs
     * @param assetQuery
     * @return
     */
    private static String createQueryForAssetGuids(AssetQuery assetQuery) {
        StringBuilder queryBuilder = new StringBuilder();
        
        // DISTINCT keeps the rows of a joined collection (such as several search attributes) from
        // repeating an asset within the page; a sorted query goes without it, as the database
        // refuses DISTINCT with an ORDER BY on columns that are not selected.
        queryBuilder.append(isSorting(assetQuery) ? SELECT_ASSET_GUID : SELECT_DISTINCT_ASSET_GUID);
        queryBuilder.append(makeFromAndJoinPortion(assetQuery.getEntities(), QueryFor.AST_GUIDS));
        
        if(assetQuery.getWhereClause() != null) {
            queryBuilder.append(WHERE);
            queryBuilder.append(assetQuery.getWhereClause());
        }
        
        return applySortingToQuery(assetQuery, queryBuilder.toString());
    }
    
    /**
     * create query to get Assets using AssetIds(Ids) as input
     * @return
     */
    private static String createQueryForAssetsByAssetIDs() {
        StringBuilder queryBuilder = new StringBuilder();
        
        queryBuilder.append(SELECT_AST);
        
        List<JoinClause> allJoins = new ArrayList<>();
        for(String entityName: ALLENTITIES)
            allJoins.add( new JoinClause(entityName));
        
        // With ASSETS this produces inner join fetch clauses for both types, so each loaded asset
        // comes with its type and workload type, and no join predicates are added.
        queryBuilder.append(makeFromAndJoinPortion(allJoins, QueryFor.ASSETS));
        
        // Now add the AssetIDs
        queryBuilder.append(WHERE);
        queryBuilder.append(WHERE_IN_IDS);
        
        return queryBuilder.toString();
    }
    
    /**
     * Returns the text unchanged unless isSorting is true; otherwise Spring Data's QueryUtils
     * appends an ORDER BY built from the page request's Sort.
     */
    private static String applySortingToQuery(AssetQuery query, final String queryStr) {
        String queryStrToReturn = queryStr;
        if(isSorting(query))
            queryStrToReturn = QueryUtils.applySorting(queryStr, query.getPageRequest().getSort());
        
        return queryStrToReturn;
    }
    
    private static boolean isSorting(AssetQuery query) {
        boolean sortingInPlace = false;
        // A missing page request counts as unsorted, the same as an unsorted Sort.
        if(null != query.getPageRequest() && query.getPageRequest().getSort().isSorted())
            sortingInPlace = true;
        
        return sortingInPlace;
    }
    
    /**
     * make the join query string with given conditions
     * 
     * @param entities 
     * @param qFor
     * @return fromStr
     */
    private static String makeFromAndJoinPortion(List<JoinClause> entities, QueryFor qFor) {
        
        StringBuilder from = new StringBuilder();
        
        from.append(FROM_ASSET);
        
        // With no entities the query reads only from Asset, with no joins at all.
        if(null == entities || entities.isEmpty()) return from.toString();
        
        String joinType = "";
        
        /* 
         ** ID, GUID and count queries use a plain join;
         ** only queries for assets use join fetch.
        */ 
        if( qFor == QueryFor.AST_IDS || qFor == QueryFor.AST_GUIDS || qFor == QueryFor.AST_COUNT )
            joinType = JOIN_PREFIX;
        else
            joinType = JOIN_FETCH_PREFIX;
        
        for (JoinClause ent : entities) {
            if( JOINWITHENTITIESFORIDS.containsKey(ent.getJoinEntity()) ) {
                
                // The join type comes before the prefix, for example " inner " + " join " + "
                // ast.assetType assetType ", which gives an inner join with alias assetType.
                from.append(' ').append(JOINTYPES.get(ent.getJoinEntity()));
                
                from.append(joinType);
                
                from.append(JOINWITHENTITIESFORIDS.get(ent.getJoinEntity()));
                
                Optional<String> joinPredicate = ent.getJoinPredicate();
               
                // An ON predicate is added only when the clause has one, and its placeholders take
                // the positions filled from getJoinPredicateParameters.
                if (joinPredicate.isPresent())
                    from.append(" on ").append(joinPredicate.get());
            }
        }

        return from.toString();
    }
    
     /**
      * Prints debug messages
      * 
      * @param logMessage Message to be logged
      */ 
     private static void loggerDebug(String logMessage){
         // The check skips the debug call when debug logging is off, but the message string is
         // already built by the caller.
         if(LOGGER.isDebugEnabled()){
             LOGGER.debug(logMessage);
         }
     }
}
