/*
 * Notification repository base that runs paged and counted JPQL built from a caller-supplied where
 * fragment. When FilterHelper finds extended attributes referenced in the SQL, it left-joins them.
 * getTypedQuery and getCountQuery both build their FROM clause with buildFromPart and pass the
 * result through wrapWithEntity. As a result, a query that joins attributes is turned into an id
 * subselect that returns each notification once rather than once per matching attribute.
 */
package com.cyvira.eventlog.repository.notifications;

import com.cyvira.eventlog.model.notifications.NotificationsEntity;
import com.cyvira.eventlog.service.FilterHelper;
import com.cyvira.springdata.jpa.repository.NBJpaRepository;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.transaction.Transactional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.provider.PersistenceProvider;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.JpaEntityInformationSupport;

@Transactional
public class FilterableEventRepositoryImpl<T extends NotificationsEntity, I extends Serializable>
        extends NBJpaRepository<T, I>
        implements FilterableEventRepository<T, I> {


    /**
     * Where fragments must refer to the notification as n and to its extended attributes as ea,
     * because these are the aliases the FROM clause declares.
     */
    public static final String ENTITY_ALIAS = "n";
    public static final String ENTITY_EXT_ATTR_ALIAS = "ea";

    /**
     * Used only for its count placeholder in getCountQuery.
     */
    private final PersistenceProvider provider;
    private final EntityManager entityManager;

    public FilterableEventRepositoryImpl(Class<T> domainClass, EntityManager entityManager) {
        this(JpaEntityInformationSupport.getEntityInformation(domainClass, entityManager), entityManager);
    }

    public FilterableEventRepositoryImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
        super(entityInformation, entityManager);
        this.provider = PersistenceProvider.fromEntityManager(entityManager);
        this.entityManager = entityManager;
    }

    /**
     * Copies the incoming where fragment into a new Query, passing null parameters when there are
     * none. It takes the order from the page request and picks the FROM clause from the fragment
     * before the superclass applies paging.
     */
    @Override
    protected TypedQuery<T> getTypedQuery(Query query, Pageable pageRequest, boolean unbounded) {
        Query q = new Query(getDomainClass());
        String whereFragment = query.getWhereFragment();
        if (query.hasParameters()) {
            q.setWhere(whereFragment, query.getParameters());
        } else {
            q.setWhere(whereFragment, null);
        }
        q.setOrderBy(pageRequest.getSort());
        q.setFrom(buildFromPart(getDomainClass().getSimpleName(), q.getWhereFragment()));
        return super.getTypedQuery(q, pageRequest, unbounded);
    }

    /**
     * Throws IllegalArgumentException when the query or its order is null. Sorting uses an empty
     * alias because, after wrapping, the outer query declares no alias.
     */
    protected String getOrdered(Query query) {
        if (Objects.isNull(query) || Objects.isNull(query.getOrderBy())) {
            throw new IllegalArgumentException("order clause not found or null");
        }
        StringBuilder sb = new StringBuilder(query.getFrom());
        if (query.hasWhereClause()) {
            sb.append(' ').append(query.getWhere());
        }
        return QueryUtils.applySorting(wrapWithEntity(sb.toString(), query.getEntityClass().getSimpleName()), query.getOrderBy(), "");
    }

    /**
     * Binds parameters by position starting at 0, so the fragment's placeholders must be numbered
     * from 0 in list order. For example, a fragment ea.name = ?0 with the list [x] gives select
     * count(...) from NotificationsEntity where id in ( select n from NotificationsEntity n left
     * join n.extendedAttributes ea where ea.name = ?0).
     */
    protected TypedQuery<Long> getCountQuery(Query query, String entityName) {
        String countprefix = "select count(" + provider.getCountQueryPlaceholder() + ")";
        StringBuilder countQuery = new StringBuilder(buildFromPart(entityName, query.getWhereFragment()));
        if (query.hasWhereClause()) {
            countQuery.append(" where ").append(query.getWhereFragment());
        }
        TypedQuery<Long> q = entityManager.createQuery(countprefix + wrapWithEntity(countQuery.toString(), entityName), Long.class);
        if (query.hasParameters()) {
            List parameters = query.getParameters();
            IntStream.range(0, parameters.size())
                    .forEach(i -> q.setParameter(i, parameters.get(i)));
        }
        return q;
    }

    /**
     * Build From part of the query, if the wherefragment has parameter from extended attributes
     * left join the extended attribute table to the notifications table
     */
    String buildFromPart(String table, String whereFragment) {
        if (FilterHelper.hasExtAttributesinSql(whereFragment)) {
            // For example, the table NotificationsEntity gives "from NotificationsEntity n left
            // join n.extendedAttributes ea ". The trailing space lets callers append a where
            // clause directly.
            return String.format("from %s %s left join %s.extendedAttributes %s ", table, ENTITY_ALIAS, ENTITY_ALIAS, ENTITY_EXT_ATTR_ALIAS);
        } else {
            return String.format("from %s %s ", table, ENTITY_ALIAS);
        }
    }

    /**
     * If the query refers to extended attributes, wrap it in a subselect that fetches
     * the domain entities by their ids
     */

    String wrapWithEntity(String query, String table) {
        // For example, "from NotificationsEntity n left join n.extendedAttributes ea where X"
        // becomes "from NotificationsEntity where id in ( select n from NotificationsEntity n left
        // join ... where X)". A query with no attribute reference is returned unchanged.
        if (FilterHelper.hasExtAttributesinSql(query)) {
            return String.format("from %s where id in ( select %s %s)", table, ENTITY_ALIAS, query);
        }else{
            return query;
        }
    }
}
