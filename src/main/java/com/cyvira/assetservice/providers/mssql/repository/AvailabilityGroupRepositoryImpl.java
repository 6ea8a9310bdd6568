/*
 * Supplies the AvailabilityGroup-specific pieces that BaseRepository's key-query pipeline needs:
 * the entity manager, the entity class, a map of sortable attributes, a map of relation joins, and
 * the base JPQL select. count and findAllEntities both go through the inherited filter path.
 * findAllEntities first collects the primary keys that match the filter through getAllQuery, then
 * reorders those keys with a Criteria query driven by sortMap. Both maps are filled in initialize
 * after injection, so they must exist before any query runs.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.model.AvailabilityGroup;
import com.cyvira.assetservice.providers.mssql.model.AvailabilityGroupSubscription;
import com.cyvira.assetservice.providers.mssql.model.Subscription;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.assetservice.providers.mssql.util.Util;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.JoinType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.util.Pair;

public class AvailabilityGroupRepositoryImpl extends BaseRepository<AvailabilityGroup> implements AvailabilityGroupRepositoryCustom {

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    Util util;

    private Map<String, SortableAttribute> sortMap;

    private Map<String, Pair<String, JoinType>> relFilterMap;

    private static final ILogger LOGGER = LoggerFactory.getLogger(AvailabilityGroupRepositoryImpl.class);

    @PostConstruct
    public void initialize() {
        // Keys are sort property names after Util.translateCommonSortingField. Entries with a join
        // list are reached through those joins. For example, a sort on protectionPlanName walks
        // subscriptions and then subscription, both LEFT joins, so groups without any subscription
        // still stay in the result.
        sortMap = new HashMap<String, SortableAttribute>() {{
            put("groupId", new SortableAttribute("groupId"));
            put("clusterName", new SortableAttribute("clusterName"));
            put("agState",new SortableAttribute("agState"));
            put("managedBy",new SortableAttribute("managedBy"));
            put("displayName", new SortableAttribute("displayName"));
            put("firstDiscoveredTime", new SortableAttribute("firstDiscoveredTime"));
            put("lastDiscoveredTime", new SortableAttribute("lastDiscoveredTime"));
            put("protectionPlanName", new SortableAttribute("protectionPlanName", new ArrayList<>(Arrays.asList(Pair.of("subscriptions", JoinType.LEFT), Pair.of("subscription", JoinType.LEFT)))));
            put("policyName", new SortableAttribute("policyName", new ArrayList<>(Arrays.asList(Pair.of("subscriptions", JoinType.LEFT), Pair.of("subscription", JoinType.LEFT)))));
        }};

        // When a where clause mentions subscriptions, associateJoin adds "left join
        // ag.subscriptions ags" and "left join ags.subscription s", and replaces the token with
        // the alias ags.
        relFilterMap = new HashMap<String, Pair<String, JoinType>>() {{
            put("subscriptions", Pair.of("ags", JoinType.LEFT));
        }};

    }

    @Override
    public Long count(QueryContext queryContext) throws DataException, InvalidArgumentException {
        // The two subscription classes are passed as the complex classes that
        // util.convertOdataToSQL receives along with AvailabilityGroup when it converts the
        // filter.
        return super.count(queryContext, AvailabilityGroup.class, AvailabilityGroupSubscription.class, Subscription.class);
    }

    @Override
    public Set<BigInteger> findAllEntities(Optional<SqlExpression> sqlExprOpt,
                                                                QueryContext queryContext,
                                                                DataCache queryHandle) throws DataException {
        // This is a two-step lookup: filtered keys come from the JPQL path, then the sort is
        // applied by a second query. An empty id list makes findAll return an empty set without
        // querying.
        List<BigInteger> ids = super.getAllPrimaryIdentifier(sqlExprOpt, queryContext);
        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        return super.findAll(builder, AvailabilityGroup.class, ids, "primaryKey", queryContext, sortMap, entityManager);
    }

    @Override
    public EntityManager getEntityManager() {
        return this.entityManager;
    }

    @Override
    public Class<AvailabilityGroup> getObjectClass() {
        return AvailabilityGroup.class;
    }

    @Override
    public String getAllQuery(String whereClause) {
        List<String> attributes = super.getFilterableAttributes(AvailabilityGroup.class);
        // The alias "ag" must match the alias in the base select, because associateJoin prefixes
        // attribute names with it. distinct keeps one key per group when the subscription left
        // joins repeat rows.
        return super.associateJoin(attributes, whereClause, relFilterMap,
                "select distinct ag.primaryKey from AvailabilityGroup ag", "ag");
    }}
