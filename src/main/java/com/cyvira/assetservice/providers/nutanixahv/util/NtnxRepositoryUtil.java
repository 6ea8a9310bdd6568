/*
 * Rewrites each "field != ?" condition in an HQL where clause so it works across related tables
 * and keeps rows whose value is null. A regex finds each not-equal clause with its wrapping
 * function and parentheses. For every match, an escaped pattern for the exact original text and
 * its replacement are stored in a map. Each pattern is then replaced throughout the query.
 */
package com.cyvira.assetservice.providers.nutanixahv.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for converting the HQL Not Equal condition. Currently hibernate HQL doesn't support usage of Not equal predicate for foreign
 * key database tables.
 */
public class NtnxRepositoryUtil {
    /**
     * Method to convert the Not Equal(!=) predicate to a subquery while processing child foreign key table (e.g:
     * ntnxasset.commonAssetAttributes.productName != ?)
     *
     * @param filterQuery   Input HQL Query
     * @param assetType     response asset type
     * @return converted query string
     */
    public static String modifyQueryForNotEqCondition(String filterQuery, NtnxAssetResourceType assetType) {
        // Group 1 holds function prefixes such as "lower(", group 3 the dotted field path, and
        // group 4 the closing parentheses before "!= ?".
        String notEqCondition = "((\\w+\\s*\\()*\\1*)\\(*([.\\w]+)([)]+)*\\s+!=\\s+\\?";//((\w+\s*\()*\1*)\(*([.\w]+)([)]+)*\s+!=\s+\?
        String updatedQuery = filterQuery;
        Map<String ,String> notEqQueries = new HashMap<>();
        Matcher notEq = Pattern.compile(notEqCondition).matcher(filterQuery);

        while (notEq.find()) {
            String notEqClause = notEq.group();
            if (notEqClause == null || notEqClause.isEmpty()) {
                continue;
            }
            String fieldFunction = notEq.group(1)==null ? "" : notEq.group(1);
            // A leading "and" or "or" caught with the prefix is dropped, so the keyword stays in
            // the query instead of being copied into the replacement.
            if(fieldFunction.toLowerCase().startsWith("and")){
                fieldFunction = fieldFunction.replaceFirst("(?i)and\\s*", "");
            }
            if(fieldFunction.toLowerCase().startsWith("or")){
                fieldFunction = fieldFunction.replaceFirst("(?i)or\\s*","");
            }
            String closeParens = notEq.group(4)==null ? "" : notEq.group(4);
            int funcParensCount = StringUtils.countMatches(fieldFunction, '(');
            // Adds open parentheses to balance the rewrite: prefix "lower(" with closeParens "))"
            // gives one extra "(". When the prefix already has as many "(" as there are closing
            // parentheses, nothing is added.
            String openParens = StringUtils.repeat('(',(closeParens.length() - funcParensCount));
            String field = notEq.group(3);
            // Splits at the first dot only, so "a.b.c" gives ["a", "b.c"]. The first segment picks
            // the relation subquery and the rest names the column inside it.
            String[] fieldName = field.split("\\.", 2);
            String relationSelectIdQuery = "";
            if(assetType == NtnxAssetResourceType.NTNX_ASSET_VM) {
                relationSelectIdQuery = Constants.getVmAssetRelationSelectIdQuery(fieldName[0]);
            }else if(assetType == NtnxAssetResourceType.NTNX_ASSET_CLUSTER) {
                relationSelectIdQuery = Constants.getClusterAssetRelationSelectIdQuery(fieldName[0]);
            }else if(assetType == NtnxAssetResourceType.NTNX_ASSET_CONTAINER) {
                relationSelectIdQuery = Constants.getContainerAssetRelationSelectIdQuery(fieldName[0]);
            }else if(assetType == NtnxAssetResourceType.NTNX_ASSET_GROUP) {
                relationSelectIdQuery = Constants.getAssetGroupRelationSelectIdQuery(fieldName[0]);
            }else{
                // An unsupported type is rejected only when at least one != clause matches; a
                // query with no such clause is returned unchanged.
                throw new IllegalArgumentException("Invalid asset type specified.");
            }
            String replaceQuery;
            if(fieldName.length != 1 && relationSelectIdQuery!= null) {
                // focus is on foreign key tables
                String replaceField = openParens + fieldFunction + fieldName[1] + closeParens;
                // The subquery excludes the asset when any related row equals the value. The
                // single "?" keeps the parameter count and order unchanged.
                replaceQuery = " (ntnxasset.asset.assetId not in (" + relationSelectIdQuery + " where " + replaceField + " = ?)) ";
            }else {
                // main table fields
                String replaceField = openParens + fieldFunction + field + closeParens;
                // Adding "is null" keeps rows with no value, which a plain != comparison would
                // drop.
                replaceQuery = " (" + replaceField + " != ?" + " or " + field + " is null) ";
            }
            // The lookbehind stops a match inside a longer path that ends with the same field.
            // Keying the map by pattern means a repeated clause gets one entry, and replaceAll
            // then rewrites every occurrence of it.
            String notEqQuery = openParens.replaceAll("\\(","\\\\(") + fieldFunction.replaceAll("\\(","\\\\(")
                    + "(?<![.\\w])" + field + closeParens.replaceAll("\\)","\\\\)") + "\\s+!=\\s+\\?";
            notEqQueries.put(notEqQuery, replaceQuery);
        }

        for (Map.Entry<String, String> neq : notEqQueries.entrySet()) {
            updatedQuery = updatedQuery.replaceAll(neq.getKey(), neq.getValue());
        }

        return updatedQuery;
    }
}
