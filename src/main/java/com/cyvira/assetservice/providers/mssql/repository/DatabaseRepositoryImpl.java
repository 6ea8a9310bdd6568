/*
 * Runs the filtered and sorted Database queries that Spring Data merges into DatabaseRepository,
 * and gives BaseRepository the entity manager, the entity class and the JPQL that selects database
 * keys. After injection, initialize builds two lookup tables. sortMap turns API sort names into
 * entity properties and join paths. relFilterMap gives each association used in filters an alias
 * and a join type. findAllEntities first collects the matching keys through the inherited
 * getAllPrimaryIdentifier, then passes them with sortMap to the inherited findAll, so both maps
 * must be filled before any query runs.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.model.AvailabilityGroup;
import com.cyvira.assetservice.providers.mssql.model.Database;
import com.cyvira.assetservice.providers.mssql.model.DatabaseSubscription;
import com.cyvira.assetservice.providers.mssql.model.Instance;
import com.cyvira.assetservice.providers.mssql.model.Subscription;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.assetservice.providers.mssql.util.Util;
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

/*
 * DatabaseRepositoryImpl is implementation of the DatabaseRepositoryCustom
 * interface which will be used for running custom queries, so that
 * dynamic sorting and filtering can be done through the entity manager.
 */
public class DatabaseRepositoryImpl extends BaseRepository<Database> implements DatabaseRepositoryCustom {

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    Util util;

    /*  Sortable attributes keyed by their API name. Attributes of neighbour entities
        list the associations to join, as Pairs of association name and JoinType.
        Sorting is case insensitive unless false is passed as the third constructor argument.
    */
    private Map<String, SortableAttribute> sortMap;

    /**
     * Maps an association name to the alias and join type that getAllQuery uses when it joins that
     * association for filtering; the aliases dbs, i and ag name the joined rows in the query text.
     */
    private Map<String, Pair<String, JoinType>> relFilterMap;

    /**
     * Runs once after injection, and both maps stay null until it has run.
     */
    @PostConstruct
    public void initialize() {
        // Double-brace initialisation: each map is an anonymous HashMap subclass, filled in its
        // instance initializer.
        sortMap = new HashMap<String, SortableAttribute>() {{
            put("dbState", new SortableAttribute("dbState"));
            // dbSize sorts on the dbSizeInt property, with no joins and with case folding turned
            // off.
            put("dbSize", new SortableAttribute("dbSizeInt", null, false));
            put("dbRecoveryModel", new SortableAttribute("dbRecoveryModel"));
            put("lastFullBackup", new SortableAttribute("lastFullBackup"));
            put("lastDifferentialBackup", new SortableAttribute("lastDifferentialBackup"));
            put("lastTransactionLogBackup", new SortableAttribute("lastTransactionLogBackup"));
            put("displayName", new SortableAttribute("displayName"));
            put("firstDiscoveredTime", new SortableAttribute("firstDiscoveredTime"));
            put("lastDiscoveredTime", new SortableAttribute("lastDiscoveredTime"));

            // instanceName orders by the displayName of the joined instance, not by the database's
            // own displayName.
            put("instanceName", new SortableAttribute(
                    "displayName",
                    new ArrayList(Arrays.asList(
                            Pair.of("instance", JoinType.INNER))))
            );
            put("clientName", new SortableAttribute(
                    "clientName",
                    new ArrayList(Arrays.asList(
                            Pair.of("instance", JoinType.INNER))))
            );
            put("clusterName", new SortableAttribute(
                    "clusterName",
                    new ArrayList(Arrays.asList(
                            Pair.of("instance", JoinType.INNER))))
            );
            // The LEFT join keeps databases that belong to no availability group.
            put("agName", new SortableAttribute(
                    "displayName",
                    new ArrayList(Arrays.asList(
                            Pair.of("availabilityGroup", JoinType.LEFT))))
            );
            // Two-step path: first Database.subscriptions, then each entry's subscription, which
            // holds protectionPlanName.
            put("protectionPlanName", new SortableAttribute(
                    "protectionPlanName",
                    new ArrayList(Arrays.asList(
                            Pair.of("subscriptions", JoinType.LEFT),
                            Pair.of("subscription", JoinType.LEFT))))
            );
            put("policyName", new SortableAttribute(
                    "policyName",
                    new ArrayList(Arrays.asList(
                            Pair.of("subscriptions", JoinType.LEFT),
                            Pair.of("subscription", JoinType.LEFT))))
            );
        }};

        relFilterMap = new HashMap<String, Pair<String, JoinType>>() {{
            put("subscriptions", Pair.of("dbs", JoinType.LEFT));
            put("instance", Pair.of("i", JoinType.INNER));
            put("availabilityGroup", Pair.of("ag", JoinType.LEFT));
        }};
    }

    @Override
    public Long count(QueryContext queryContext) throws DataException, InvalidArgumentException {
        // Gives the inherited count the root class plus the related classes that filters can reach
        // through joins: Instance, DatabaseSubscription, Subscription and AvailabilityGroup.
        return super.count(queryContext, Database.class, Instance.class, DatabaseSubscription.class, Subscription.class , AvailabilityGroup.class);
    }

    @Override
    public EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    public Class<Database> getObjectClass() {
        return Database.class;
    }
    @Override
    public String getAllQuery(String whereClause) {
        List<String> attributes = getFilterableAttributes(Database.class);
        return super.associateJoin(
                attributes,
                whereClause,
                relFilterMap,
                "select distinct db.primaryKey from Database db",
                "db"
        );
    }

    @Override
    public Set<BigInteger> findAllEntities(Optional<SqlExpression> sqlExprOpt, QueryContext queryContext, DataCache queryHandle) throws DataException{
        // get all the BigIntegers
      List<BigInteger> ids = getAllPrimaryIdentifier(sqlExprOpt, queryContext);
        CriteriaBuilder builder = entityManager.getCriteriaBuilder();

      // Second pass: the keys found by the filter are matched on the primaryKey property, and
      // sortMap turns the requested sort into properties and joins.
      return findAll(builder, Database.class, ids, "primaryKey", queryContext, sortMap, entityManager);
    }
}
