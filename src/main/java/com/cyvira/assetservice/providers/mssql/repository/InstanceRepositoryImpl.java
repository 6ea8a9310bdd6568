/*
 * Runs the filtered, sorted and paged Instance queries that Spring Data merges into
 * InstanceRepository. After injection, initialize fills sortMap and relFilterMap. findAllEntities
 * collects keys through the inherited getAllPrimaryIdentifier and orders them through findAll with
 * sortMap, and getAllQuery supplies the key-selecting JPQL. findDistinctClientName builds its own
 * JPQL text from an optional filter clause, fixed conditions on registration time and provider id,
 * an order by clause and a page window, and it binds every parameter by position.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.model.Instance;
import com.cyvira.assetservice.providers.mssql.model.InstanceSubscription;
import com.cyvira.assetservice.providers.mssql.model.SqlCredential;
import com.cyvira.assetservice.providers.mssql.model.Subscription;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.assetservice.providers.mssql.util.Util;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.JoinType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.util.Pair;

/*
 * InstanceRepositoryImpl is implementation of the InstanceRepositoryCustom
 * interface which will be used for running custom queries,
 * so that dynamic sorting and filtering can be done through the entity manager.
 */

public class InstanceRepositoryImpl extends BaseRepository<Instance> implements InstanceRepositoryCustom {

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
     * Maps an association name to the alias and join type used for filter joins: c for the
     * credential, insts for the subscription links.
     */
    private Map<String, Pair<String, JoinType>> relFilterMap;

    /**
     * Fills both maps once after injection; before that they are null.
     */
    @PostConstruct
    public void initialize() {
        sortMap = new HashMap<String, SortableAttribute>() {{
            put("sqlRelease", new SortableAttribute("sqlRelease"));
            put("sqlVersion", new SortableAttribute("sqlVersion"));
            put("sqlServicePack", new SortableAttribute("sqlServicePack"));
            put("sqlEdition", new SortableAttribute("sqlEdition"));
            put("sqlHostName", new SortableAttribute("sqlHostName"));
            put("sqlClusterName", new SortableAttribute("sqlClusterName"));
            put("operatingSystem", new SortableAttribute("operatingSystem"));
            put("clusterType", new SortableAttribute("clusterType"));
            put("nbuVersion", new SortableAttribute("nbuVersion"));
            put("clientName", new SortableAttribute("clientName"));
            put("clusterName", new SortableAttribute("clusterName"));
            put("instanceState", new SortableAttribute("instanceState"));
            put("managedBy", new SortableAttribute("managedBy"));
            put("registeredDateTime", new SortableAttribute("registeredDateTime"));
            put("displayName", new SortableAttribute("displayName"));
            put("firstDiscoveredTime", new SortableAttribute("firstDiscoveredTime"));
            put("lastDiscoveredTime", new SortableAttribute("lastDiscoveredTime"));
            // credentialName is held by the joined SqlCredential, and the LEFT join keeps
            // instances that have no credential.
            put("credentialName", new SortableAttribute(
                    "credentialName",
                    new ArrayList(Arrays.asList(
                            Pair.of("sqlCredential", JoinType.LEFT))))
            );
            // Path through Instance.subscriptions to each linked Subscription, which holds
            // protectionPlanName.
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
            put("sqlCredential", Pair.of("c", JoinType.LEFT));
            put("subscriptions", Pair.of("insts", JoinType.LEFT));
        }};
    }

    @Override
    public Long count(QueryContext queryContext) throws DataException, InvalidArgumentException {
        // Counts with Instance as the root, plus the credential, subscription-link and
        // subscription classes that filters can reach.
        return super.count(queryContext, Instance.class, SqlCredential.class, InstanceSubscription.class, Subscription.class);
    }

    @Override
    public Set<BigInteger> findAllEntities(Optional<SqlExpression> sqlExprOpt, QueryContext queryContext, DataCache queryHandle) throws DataException {
        // get all the BigIntegers
        List<BigInteger> ids = getAllPrimaryIdentifier(sqlExprOpt, queryContext);
        // Use the CriteriaBuilder to construct a query looking for Instance entities from
        // the primary keys obtained above.
        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        // Matches the keys on the primaryKey property and applies the requested sort through
        // sortMap.
        return findAll(builder, Instance.class, ids, "primaryKey", queryContext, sortMap, entityManager);
    }

    @Override
    public EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    public Class<Instance> getObjectClass() {
        return Instance.class;
    }

    @Override
    public String getAllQuery(String whereClause) {
        List<String> attributes = getFilterableAttributes(Instance.class);
        // Selects keys under the root alias i with the joins from relFilterMap; the distinct
        // collapses keys that the subscriptions join repeats.
        return super.associateJoin(
                attributes,
                whereClause,
                relFilterMap,
                "select distinct i.primaryKey from Instance i",
                "i"
        );
    }

    @Override
    public List<String> findDistinctClientName(Optional<SqlExpression> sqlExpressionOpt, Pageable page) throws DataException {
        try {
            StringBuilder sb = new StringBuilder("select distinct clientName FROM Instance");
            // The filter's clause comes first, so its placeholders come before the
            // registration-time placeholder appended after it.
            sqlExpressionOpt.ifPresent(expression -> {
                sb.append(" ").append("where").append(" ").append(expression.getWhereClause());
                sb.append(" ").append("and registeredDateTime > ? and providerGeneratedId <> '0'");
            });
            // Without a filter, the two fixed conditions form the whole where clause, which leaves
            // a single placeholder.
            if (!sqlExpressionOpt.isPresent()) {
                sb.append(" ").append("where registeredDateTime > ? and providerGeneratedId <> '0'");
            }
            sb.append(" ").append("order by").append(" ");
            // When no sort is requested, the results are ordered by client name ascending, so the
            // page windows follow a fixed order.
            if (page.getSort().isUnsorted()) {
                sb.append("clientName asc");
            } else {
                // Each Order becomes its property and direction name, for example clientName DESC,
                // and several orders are joined with commas.
                String orderClause = page.getSort().stream().map(order -> {
                    // only plain property names may be written into the query text
                    if (!order.getProperty().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
                        // This is thrown inside the stream, so the catch below reports it as a
                        // DataException.
                        throw new IllegalArgumentException("Invalid sort property: " + order.getProperty());
                    }
                    return order.getProperty() + " " + order.getDirection().name();
                }).collect(Collectors.joining(","));
                sb.append(orderClause);
            }
            // The text passes through FilterUtility's positional-parameter conversion before
            // createQuery parses it, and the indexes bound below start at 0.
            TypedQuery<String> query = entityManager.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(sb.toString()), String.class);
            if (sqlExpressionOpt.isPresent()) {
                // The epoch date is appended to the filter's own parameter list, so it is bound
                // last and lines up with the last placeholder; the caller's expression object
                // keeps the extra parameter. Example: with two filter parameters, the date goes to
                // index 2.
                sqlExpressionOpt.get().addParameter(new Date(0L));
                IntStream.range(0, sqlExpressionOpt.get().getParameters().size()).forEach(i -> {
                            query.setParameter(i, sqlExpressionOpt.get().getParameters().get(i));
                        }
                );
            } else {
                // The only placeholder is bound at index 0; comparing against the epoch leaves out
                // rows whose registeredDateTime is null or not later than it.
                query.setParameter(0, new Date(0L));
            }
            // Page window: the long offset, narrowed to int, becomes the first row, and the page
            // size becomes the row limit.
            return query
                    .setFirstResult((int) page.getOffset())
                    .setMaxResults(page.getPageSize())
                    .getResultList();
        } catch (Exception e) {
            // Every failure, including a rejected sort property, is logged and rethrown as a
            // DataException carrying a localizable message key.
            LOGGER.error(e.getMessage(), e);
            throw new DataException(new LocalizableMessage("common.error.DatabaseError"), e);
        }
    }
}
