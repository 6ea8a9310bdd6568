package com.cyvira.assetservice.providers.rhv.service;

import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.mutable.MutableInt;

public interface RhvIterableResultService {

    public Long getCount(RhvQueryContext<? extends CyviRaResource> rhvQueryContext);

    public List<CyviRaResource> getResultList(Integer startPosition, MutableInt endPosition, int batchSize, RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
                                                 Set<String> rbacEnforcedManagers, Set<String> rbacEnforcedUUIDs);

    /**
     * Builds an OData filter that limits the group's own filter to one RHV manager, e.g. ("name eq
     * 'a'") and "xyz" give "(name eq 'a') and (rhvManager eq 'xyz')". Single quotes in the
     * constraint are doubled, as OData string literals require.
     */
    static String getCombinedFilter(String odataFilter, String filterConstraint) {
        int depth = 0;
        boolean inQuote = false;
        for (char c : String.valueOf(odataFilter).toCharArray()) {
            if (c == '\'') {
                inQuote = !inQuote;
            } else if (!inQuote && c == '(') {
                depth++;
            } else if (!inQuote && c == ')' && --depth < 0) {
                throw new IllegalArgumentException("Unbalanced parentheses in filter");
            }
        }
        if (depth != 0 || inQuote) {
            throw new IllegalArgumentException("Unbalanced parentheses or quotes in filter");
        }
        return "(" + odataFilter + ")" + " and " + "(" + "rhvManager" + " eq '" + String.valueOf(filterConstraint).replace("'", "''") + "')";
    }

}
