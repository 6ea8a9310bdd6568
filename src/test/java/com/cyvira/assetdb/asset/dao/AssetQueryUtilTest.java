/*
 * Checks the JPQL text and parameter binding that AssetQueryUtil produces. It hands the code an
 * EntityManager dynamic proxy that records the query string of createQuery and returns a
 * TypedQuery proxy logging each call made on it. The expected strings show each "?" numbered in
 * order from 0, with the join predicate's parameters bound before the where clause's. The id query
 * gets plain joins, the asset query gets fetch joins, and the GUID query gets limit and offset.
 */
package com.cyvira.assetdb.asset.dao;

import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.data.domain.Sort;

/**
 * The JPQL the asset list runs: plain joins for id queries and fetch joins for assets, join predicate
 * parameters bound before the filter's, and paging on the GUID query.
 */
public class AssetQueryUtilTest {

    /**
     * Text of the latest createQuery, with runs of whitespace collapsed to one space.
     */
    private String jpql;
    /**
     * Entries such as "setParameter[0, size]", one per call on the handed-out query, in call
     * order.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records the query text and every call made on the query it hands out. */
    private final EntityManager em = (EntityManager) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {EntityManager.class}, (emProxy, emMethod, emArgs) -> {
                // Any EntityManager method other than createQuery fails the test.
                Assert.assertEquals("createQuery", emMethod.getName());
                // Collapsing whitespace lets the assertions compare against single-line strings
                // whatever the line breaks in the built query.
                jpql = ((String) emArgs[0]).replaceAll("\\s+", " ").trim();
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {javax.persistence.TypedQuery.class},
                        (qProxy, qMethod, qArgs) -> {
                            calls.add(qMethod.getName() + Arrays.toString(qArgs));
                            // Returning the proxy itself lets chained setter calls go on
                            // recording.
                            return qProxy;
                        });
            });

    @Test
    public void idQueryJoinsKnownEntitiesAndBindsJoinParametersFirst() {
        JoinClause byKey = new JoinClause("SearchAttributes");
        byKey.setJoinPredicate("searchAttributes.key = ?");
        byKey.setJoinPredicateParameters(Collections.singletonList("size"));
        AssetQuery query = new AssetQuery();
        // Per the expected JPQL, AssetType becomes an inner join and "Unknown" adds no join at
        // all. SearchAttributes, having a predicate, becomes a left join with an "on" clause.
        query.setEntities(Arrays.asList(new JoinClause("AssetType"), new JoinClause("Unknown"), byKey));
        query.setWhereClause("(ast.assetType.assetTypeName = ?) AND (searchAttributes.value = ?)");
        query.setParameters(Arrays.asList("vm", "big"));
        // The descending sort on displayName turns into "order by ast.displayName desc". No
        // setMaxResults or setFirstResult is recorded, so the id query is not paged.
        query.setPageRequest(new LimitOffsetPageRequest(10, 0, Sort.by(Sort.Order.desc("displayName"))));

        AssetQueryUtil.createQueryForAssetIDs(query, em);

        Assert.assertEquals("SELECT ast.assetId From Asset ast inner join ast.assetType assetType"
                + " left join ast.searchAttributes searchAttributes on searchAttributes.key = ?0"
                + " where (ast.assetType.assetTypeName = ?1) AND (searchAttributes.value = ?2) order by ast.displayName desc", jpql);
        // The join predicate's "size" takes index 0, and the filter's "vm" and "big" take 1 and 2.
        Assert.assertEquals(Arrays.asList("setParameter[0, size]", "setParameter[1, vm]", "setParameter[2, big]"), calls);
    }

    @Test
    public void guidQueryPagesAndAssetQueryFetchesTypesForTheGivenIds() {
        AssetQuery query = new AssetQuery();
        query.setWhereClause("(ast.displayName = ?)");
        query.setParameters(Collections.singletonList("web"));

        // The calls recorded show that 25 goes to setMaxResults and 50 to setFirstResult, i.e.
        // limit then offset.
        AssetQueryUtil.createMaxResultQueryForAssetGuids(query, 25, 50, em);

        Assert.assertEquals("SELECT DISTINCT ast.id From Asset ast where (ast.displayName = ?0)", jpql);
        Assert.assertEquals(Arrays.asList("setParameter[0, web]", "setMaxResults[25]", "setFirstResult[50]"), calls);

        // Clearing makes the next assertion see only the asset query's calls; jpql is overwritten
        // by its createQuery.
        calls.clear();
        AssetQueryUtil.createQueryForAssetsByAssetIDs(Arrays.asList(4, 7), em);

        Assert.assertEquals("SELECT ast From Asset ast inner join fetch ast.assetType assetType"
                + " inner join fetch assetType.workloadType WorkloadType where ast.assetId in :ids", jpql);
        // The ids are bound as one named list parameter, not as positional ones.
        Assert.assertEquals(Collections.singletonList("setParameter[ids, [4, 7]]"), calls);
    }
}
