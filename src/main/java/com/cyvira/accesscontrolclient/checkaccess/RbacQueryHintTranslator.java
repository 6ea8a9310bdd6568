/*
 * Turns an RbacQueryHint into a parameterized where clause over one column, ORing an IN list with
 * one prefix test per starts-with namespace.
 */
package com.cyvira.accesscontrolclient.checkaccess;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class RbacQueryHintTranslator {

    /**
     * The same prefix is bound to both placeholders: once for LENGTH and once for the comparison.
     */
    private static final String STARTS_WITH_NAMESPACE_CLAUSE = "function('LEFT', %1$s, LENGTH(?)) = ?";
    private static final String NAMESPACE_EQ_CLAUSE_BEGIN = "%s IN (";
    private static final String NAMESPACE_EQ_CLAUSE_END = ")";
    private static final String OR_STR = " OR ";
    private static final String INCLUDE_ALL_STR = "1 = 1";
    private static final String NO_ACCESS_STR = "0 = 1";

    /**
     * Example: equal {a, b}, startsWith {c}, column ns gives "ns IN (?, ?) OR function('LEFT', ns,
     * LENGTH(?)) = ?" with parameters [a, b, c, c]. The order within each group follows the sets'
     * iteration order.
     */
    public static ParameterizedSql queryHintToSql(RbacQueryHint queryHintObject, String columnName){
        StringBuilder whereClauseStr = new StringBuilder();
        List<Object> parameters = new ArrayList<>();
        List<String> parameterStrings = new ArrayList<>();

        // Include-all returns "1 = 1" with no parameters, whatever the sets hold.
        if(queryHintObject.isIncludeAll()){
            whereClauseStr.append(INCLUDE_ALL_STR);
            return new ParameterizedSql(whereClauseStr.toString(), parameters);
        }

        // With nothing allowed, "0 = 1" matches no rows instead of leaving the where clause empty.
        if(queryHintObject.getEqualNamespaces().isEmpty() && queryHintObject.getStartsWithNamespaces().isEmpty()){
            whereClauseStr.append(NO_ACCESS_STR);
            return new ParameterizedSql(whereClauseStr.toString(), parameters);
        }

        // Generate equals namespace clause
        String equalNamespaceString = getEqualNamespacesStr(
                queryHintObject.getEqualNamespaces(), columnName, parameters);

        // An empty result means there are no exact matches, so it is left out to avoid a dangling
        // OR.
        if(!equalNamespaceString.isEmpty()) {
            parameterStrings.add(equalNamespaceString);
        }

        // Generate StartWithNamespace clause
        for (Namespace eachStartWithNs: queryHintObject.getStartsWithNamespaces()) {
            parameterStrings.add(String.format(STARTS_WITH_NAMESPACE_CLAUSE, columnName));
            parameters.add(eachStartWithNs.toString());
            parameters.add(eachStartWithNs.toString());
        }

        whereClauseStr.append(parameterStrings.stream().collect(Collectors.joining(OR_STR)));
        return new ParameterizedSql(whereClauseStr.toString(), parameters);
    }

    /**
     * Appends each namespace to parameters in the same order as its placeholder, so the bindings
     * line up.
     */
    private static String getEqualNamespacesStr(Set<Namespace> eqNamespaceSet, String columnName, List<Object> parameters){
        int eqListSize = eqNamespaceSet.size();

        if(eqListSize > 0){
            int counter = 0;
            StringBuilder eqClauseString = new StringBuilder(String.format(NAMESPACE_EQ_CLAUSE_BEGIN, columnName));

            for(Namespace eachEqNs : eqNamespaceSet){

                eqClauseString.append("?");
                parameters.add(eachEqNs.toString());

                // Adds a comma only between items. For size 2, the counter reaches 1 (comma
                // added), then 2 (no comma).
                if(++counter < eqListSize){
                    eqClauseString.append(", ");
                }

            }
            eqClauseString.append(NAMESPACE_EQ_CLAUSE_END);
            return eqClauseString.toString();
        }
        return "";
    }

}
