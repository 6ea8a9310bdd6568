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
     * 'a'") and "xyz" give "(name eq 'a') and (rhvManager eq 'xyz')". Both values are inserted as
     * they are, without escaping quotes.
     */
    static String getCombinedFilter(String odataFilter, String filterConstraint) {
        return "(" + odataFilter + ")" + " and " + "(" + "rhvManager" + " eq '" + filterConstraint + "')";
    }

}
