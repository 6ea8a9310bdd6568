/*
 * Shared pipeline for repositories that filter, count and order entity primary keys. A subclass
 * supplies its entity manager, entity class and getAllQuery. getQuery builds a where clause from
 * the SqlExpression, always excluding providerGeneratedId '0' and optionally limiting rows to
 * privileged keys. It hands that clause to getAllQuery, which typically calls associateJoin to
 * qualify names and add joins, and then binds the expression's parameters. getAllPrimaryIdentifier
 * runs that query when the context has access. count takes the size of the result, and findAll
 * reorders a given key list by the requested sort. Data-access failures surface as DataException
 * with common.error.DatabaseError.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.config.ProviderConfig;
import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.model.BaseEntity;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.assetservice.providers.mssql.util.Constants;
import com.cyvira.assetservice.providers.mssql.util.Util;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

import org.hibernate.query.Query;
import org.springframework.data.util.Pair;

public abstract class BaseRepository<T> {

    public static final ILogger LOGGER = LoggerFactory.getLogger(BaseRepository.class);

    public abstract EntityManager getEntityManager();
    public abstract String getAllQuery(String whereClause);
    public abstract Class<T> getObjectClass();


    /**
     * Used only to produce debug log text. It returns "UNKNOWN" when the query is null or cannot
     * be unwrapped to a Hibernate Query, and it never throws.
     */
    public String getQueryString(TypedQuery<?> query) {
        String queryString = "UNKNOWN";
        try {
            if(!Objects.isNull(query))
                queryString = query.unwrap(Query.class).getQueryString();
        } catch(Exception ex) {
            LOGGER.error("Failed to generate DB specific printable query string, skipping");
        }
        return queryString;
    }

    /**
     * Retrieve list of primary keys for available T entities matching the
     * given expression. Returns an empty list if the context has no access.
     * @param sqlExprOpt Generated SQL query
     * @return List of T primary keys
     * @throws DataException Any runtime data exception
     */
    public List<BigInteger> getAllPrimaryIdentifier(Optional<SqlExpression> sqlExprOpt,
                                                    QueryContext queryContext) throws DataException {
        // Without access the method returns an empty list and never touches the database. Only
        // IllegalStateException and PersistenceException from running the query are wrapped here;
        // a DataException from getQuery propagates unchanged.
        List<BigInteger> resources = new ArrayList<>();
        try {
            if(queryContext.isHasAccess()) {
                resources = getQuery(queryContext, sqlExprOpt).getResultList();
            }
        } catch(IllegalStateException | PersistenceException e) {
            LOGGER.error(e.getMessage(), e);
            throw new DataException(new LocalizableMessage("common.error.DatabaseError"), e);
        }
        return resources;
    }

    public Set<BigInteger> findAll(CriteriaBuilder builder,
                                              Class<T> resultClass,
                                              List<BigInteger> ids,
                                              String primaryKeyAttribute,
                                              QueryContext queryContext,
                                              Map<String, SortableAttribute> sortMap,
                                              EntityManager entityManager) throws DataException {

        // An empty input returns an empty result at once, so no IN predicate is ever built with
        // zero values.
        if(ids.isEmpty()) {
            return new LinkedHashSet<>();
        }

        try {

            CriteriaQuery<BigInteger> query = builder.createQuery(BigInteger.class);
            // Util is looked up from the application context on each call rather than injected.
            Util util = ProviderConfig.getApplicationContext().getBean(Util.class);

            Root<T> from = query.from(resultClass);
            // The query selects back the same keys it filters on; its only effect is to put the
            // given ids into the requested order.
            query.where(from.get(primaryKeyAttribute).in(ids));
            query.select(from.get(primaryKeyAttribute));

            AtomicReference<Join<BaseEntity, BaseEntity>> atomicRef = new AtomicReference<>();
            List<Order> orderList = new ArrayList<>();

            // With no sort or an unsorted sort, results come back oldest lastDiscoveredTime first,
            // so every entity used here needs that attribute.
            if ((Objects.isNull(queryContext.getSort()) || queryContext.getSort().isUnsorted())) {
                // Default ordering by last discovered time
                orderList.add(builder.asc(from.get("lastDiscoveredTime")));
            }
            else {
                queryContext.getSort().get()
                        .forEach(order -> {
                                    // A property missing from sortMap after translation is skipped
                                    // silently. If every property is skipped, orderList stays
                                    // empty and no ORDER BY is added.
                                    String sortProperty = util.translateCommonSortingField(order.getProperty());
                                    if(sortMap.containsKey(sortProperty)) {
                                        SortableAttribute propReference = sortMap.get(sortProperty);
                                        if(!Objects.isNull(propReference.getJoinTable())) {
                                            // The join chain is reset for each order entry so it
                                            // starts again from the root, which means each sorted
                                            // joined property adds its own joins. For
                                            // protectionPlanName the chain is
                                            // from.join("subscriptions",
                                            // LEFT).join("subscription", LEFT), and the mapped
                                            // property is read from the last join.
                                            atomicRef.set(null);
                                            propReference.getJoinTable().forEach(entry -> {
                                                if(Objects.isNull(atomicRef.get())) {
                                                    atomicRef.set(from.join(entry.getFirst(), entry.getSecond()));
                                                } else {
                                                    atomicRef.set(atomicRef.get().join(entry.getFirst(), entry.getSecond()));
                                                }
                                            });
                                            if (order.isAscending()) {
                                                // Case-insensitive sorting compares lower(value)
                                                // instead of the raw value; the same rule holds in
                                                // all four branches.
                                                if (propReference.isCaseInSensitive())
                                                    orderList.add(builder.asc(builder.lower(atomicRef.get().get(propReference.getMappedProperty()))));
                                                else
                                                    orderList.add(builder.asc(atomicRef.get().get(propReference.getMappedProperty())));
                                            }
                                            else {
                                                if (propReference.isCaseInSensitive())
                                                    orderList.add(builder.desc(builder.lower(atomicRef.get().get(propReference.getMappedProperty()))));
                                                else
                                                    orderList.add(builder.desc(atomicRef.get().get(propReference.getMappedProperty())));
                                            }
                                        }
                                        else {
                                            if (order.isAscending()) {
                                                if (propReference.isCaseInSensitive())
                                                    orderList.add(builder.asc(builder.lower(from.get(propReference.getMappedProperty()))));
                                                else
                                                    orderList.add(builder.asc(from.get(propReference.getMappedProperty())));
                                            } else {
                                                if (propReference.isCaseInSensitive())
                                                    orderList.add(builder.desc(builder.lower(from.get(propReference.getMappedProperty()))));
                                                else
                                                    orderList.add(builder.desc(from.get(propReference.getMappedProperty())));
                                            }
                                        }
                                    }
                                }
                        );
            }
            // ORDER BY is applied only when at least one order was built.
            if (!orderList.isEmpty()) {
                query.orderBy(orderList);
            }

            TypedQuery<BigInteger> typedQuery = entityManager.createQuery(query);
            LOGGER.debug("Executing query " + getQueryString(typedQuery));
            // The LinkedHashSet keeps the database order and keeps only the first occurrence of a
            // key. For example, keys 7, 7, 3 returned through a join that matches two
            // subscriptions become {7, 3}.
            return new LinkedHashSet<>(typedQuery.getResultList());

        }
        catch(Exception ex) {
            // Any failure while building or running the query, including an unknown attribute
            // name, is logged and wrapped as DataException.
            LOGGER.error(ex.getMessage(), ex);
            throw new DataException(new LocalizableMessage("common.error.DatabaseError"), ex);
        }

    }

    /**
     * The filter is converted with the entity class and the complex classes, and the count is the
     * in-memory size of the full key list. It is 0 when the context has no access.
     */
    public Long count(QueryContext queryContext, Class<T> clazz, Class... complexClasses) throws DataException, InvalidArgumentException {
        Long count=0L;
        Util util = ProviderConfig.getApplicationContext().getBean(Util.class);
        // Process the filter string to convert it into SqlExpression object
        Optional<SqlExpression> sqlExprOpt = util.convertOdataToSQL(queryContext.getFilter(), clazz, complexClasses);
        count=new Long(getAllPrimaryIdentifier(sqlExprOpt,queryContext).size());
        LOGGER.debug("Returned query count "+ count );
        return count;
    }


    /**
     * Build the JPA query selecting the primary keys of matching entities
     * @param sqlExpressionOpt Optional SQL Expression object
     * @return JPA query object
     * @throws DataException if the query cannot be created
     */
    protected TypedQuery<BigInteger> getQuery(QueryContext queryContext, Optional<SqlExpression> sqlExpressionOpt) throws DataException {

        StringBuilder sb = new StringBuilder();
        // For a where clause X the result is " where X and providerGeneratedId <> '0'"; without a
        // clause it is " where providerGeneratedId <> '0'". Either way, rows with
        // providerGeneratedId '0' are always excluded.
        if(sqlExpressionOpt.isPresent() && !Objects.isNull(sqlExpressionOpt.get().getWhereClause())) {
            sb.append(' ').append("where " + sqlExpressionOpt.get().getWhereClause())
                    .append(' ').append("and providerGeneratedId <> '0'");
        }
        else {
            sb.append(' ').append("where providerGeneratedId <> '0'");
        }

        // Restrict to the privileged asset ids when present
        if(!Objects.isNull(queryContext.getPrivilegedAssetIds()) && !queryContext.getPrivilegedAssetIds().isEmpty()) {
            // Keys are written into the query text. For example, keys 5 and 9 add " and primaryKey
            // IN (5, 9)". A null or empty collection adds no restriction.
            List<String> strings = queryContext.getPrivilegedAssetIds().stream().map(Object::toString).collect(Collectors.toList());
            sb.append(' ').append("and").append(' ').append("primaryKey IN (")
                    .append(String.join(", ", strings))
                    .append(")");
        }

        try {
            // The subclass turns this clause into a full JPQL statement. The clause still holds
            // unqualified names at this point.
            String jpqlQuery = this.getAllQuery(sb.toString());
            TypedQuery<BigInteger> query = getEntityManager()
                    .createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(jpqlQuery), BigInteger.class);
            // The i-th expression parameter is bound by index i, after the query text has been
            // converted to positional form when needed.
            if(sqlExpressionOpt.isPresent()) {
                IntStream.range(0, sqlExpressionOpt.get().getParameters().size())
                        .forEach(i -> query.setParameter(i, sqlExpressionOpt.get().getParameters().get(i)));
            }
            LOGGER.debug("Executing query " + getQueryString(query));
            return query;

        } catch(IllegalArgumentException e) {
            // Both catch branches log the error and throw the same DataException.
            LOGGER.error(e.getMessage(), e);
            throw new DataException(new LocalizableMessage("common.error.DatabaseError"), e);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DataException(new LocalizableMessage("common.error.DatabaseError"), e);
        }
    }

    /**
     * Only fields declared on clazz itself are scanned, not inherited ones. providerGeneratedId
     * and primaryKey are always appended so that the conditions getQuery adds on them get
     * qualified by associateJoin.
     */
    protected List<String> getFilterableAttributes(Class clazz) {
        List<String> properties = new ArrayList<>();
        for(Field field : clazz.getDeclaredFields()) {
            if(field.isAnnotationPresent(EnableNBFilter.class)) {
                properties.add(field.getName());
            }
        }
        properties.add("providerGeneratedId");
        properties.add("primaryKey");
        return properties;
    }

    /**
     * Each match of QUERY_PATTERN that is a filterable attribute is rewritten. If it is in
     * relFilterMap, it becomes the join alias and its join is recorded; otherwise it is prefixed
     * with the base alias, so displayName becomes ag.displayName. Matches that are not attributes
     * are left unchanged.
     */
    protected String associateJoin(List<String> attributes, String whereClause, Map<String, Pair<String, JoinType>> relFilterMap,
                                   String baseQuery, String baseTableAlias) {
        // Because this is a LinkedHashSet, a relation named several times is joined once, and
        // joins keep the order in which they first appear.
        Set<String> fromClause = new LinkedHashSet<>();
        Matcher matcher = Constants.QUERY_PATTERN.matcher(whereClause);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            if(attributes.contains(matcher.group(0))) {
                if(relFilterMap.containsKey(matcher.group(0))) {
                    Pair<String, JoinType> pair = relFilterMap.get(matcher.group(0));
                    if(pair.getSecond().equals(JoinType.LEFT)) {
                        fromClause.add("left join " + baseTableAlias + "." + matcher.group(0) + " " + pair.getFirst());
                    } else if(pair.getSecond().equals(JoinType.INNER)) {
                        fromClause.add("join " + baseTableAlias + "." + matcher.group(0) + " " + pair.getFirst());
                    }
                    // Subscriptions also need the subscription entity joined as "s"
                    if(matcher.group(0).equals("subscriptions")) {
                        fromClause.add("left join " + pair.getFirst() + ".subscription s");
                    }
                    // The attribute token becomes the join alias, so subscriptions.x becomes ags.x
                    // for AvailabilityGroup.
                    matcher.appendReplacement(sb, pair.getFirst());
                }
                else {
                    matcher.appendReplacement(sb, baseTableAlias + "." + matcher.group(0));
                }
            }
        }
        // appendTail copies the text after the last rewritten match, and all of the text if
        // nothing matched.
        matcher.appendTail(sb);
        whereClause = sb.toString();

        // After the alias swap, a path such as ags.subscription.policyName becomes s.policyName,
        // which matches the s join added above. All three prefixes are replaced no matter which
        // repository calls this.
        whereClause = whereClause.replace("dbs.subscription", "s");
        whereClause = whereClause.replace("insts.subscription", "s");
        whereClause = whereClause.replace("ags.subscription", "s");
        // With no joins the result is just the base select followed by the where clause.
        if(fromClause.isEmpty()) {
            return baseQuery + " " + whereClause;
        } else {
            return baseQuery + " " + String.join(" ", fromClause) + " " + whereClause;
        }
    }
}
