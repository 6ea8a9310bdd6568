package com.cyvira.springdata.jpa.repository;

import com.cyvira.exception.NBStatusCodeRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.LookAheadPageImpl;
import com.cyvira.nbpagination.cursor.CursorPage;
import com.cyvira.nbpagination.cursor.CursorPageRequest;
import com.cyvira.nbpagination.cursor.CursorQueryUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.IntStream;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

import org.hibernate.CacheMode;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.provider.PersistenceProvider;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.JpaEntityInformationSupport;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.data.util.Pair;
import org.springframework.transaction.annotation.Transactional;

/**
 * Read-only by default; the cursor and SqlExpression lookups override this with a plain
 * transaction.
 */
@Transactional(readOnly = true)
public class NBJpaRepository<T, I extends Serializable> extends SimpleJpaRepository<T, I>
        implements NBRepository<T, I> {

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(NBJpaRepository.class);

    // Default fetch size for scrollable queries
    private static final int DEFAULT_FETCH_SIZE = 100;
    /**
     * Kept here because the superclass does not expose its EntityManager to subclasses.
     */
    private final EntityManager entityManager;
    /**
     * Supplies the count placeholder used when building count queries.
     */
    private final PersistenceProvider provider;

    private final JpaEntityInformation<T, ?> entityInformation;

    public NBJpaRepository(final Class<T> domainClass, final EntityManager em) {
        this(JpaEntityInformationSupport.getEntityInformation(domainClass, em), em);
    }

    /**
     * All queries built here use this manager, so they join its persistence context and
     * transaction.
     */
    public NBJpaRepository(final JpaEntityInformation<T, ?> entityInformation, final EntityManager em) {
        super(entityInformation, em);
        this.entityManager = em;
        this.provider = PersistenceProvider.fromEntityManager(em);
        this.entityInformation = entityInformation;
    }

    /**
     * Retrieves a page of entities matching the given WHERE clause, pagination and
     * sorting parameters.
     *
     * E.g., <code>
     *     List&lt;Object&gt; params;
     *     NBRepository&lt;Entity, Long&gt; repo;
     *
     *     LimitOffsetPageRequest lop = LimitOffsetPageRequest.of(1, 1, Sort.by(Order.asc("id")));
     *     Page&lt;Entity&gt; page = repo.findAllWhere("e.id in(1,2,3) and e.name = :name", params, lop);
     * </code>
     *
     * @param whereClause   the WHERE clause, for instance: <code>
     *                      e.id in(1,2,3) and e.name = :name
     *                      </code>
     * @param parameters    the optional utilized parameters in the WhereClause
     * @param pageRequest   pagination and sort parameters
     * @return              a page of entities matching the criteria
     */
    @Override
    @Transactional(readOnly = true)
    public Page<T> findAllWhere(final String whereClause, final List parameters, final LimitOffsetPageRequest pageRequest) {
        // The FROM clause comes from the entity's simple class name with no alias.
        Query<T> q = new Query<>(getDomainClass());

        q.setWhere(whereClause, parameters);
        // A sort is required: getOrdered rejects a query whose sort is null.
        q.setOrderBy(pageRequest.getSort());

        // Bounded to the page size and started at the page offset.
        TypedQuery<T> typedQuery = getTypedQuery(q, pageRequest, false);
        List<T> result = typedQuery.getResultList();
        // A second query counts all matching rows with the same WHERE clause and parameters,
        // ignoring the offset and limit.
        long totalElements = count(q);
        // The request records the total so later code can read it from the request as well as from
        // the page.
        pageRequest.setTotalCount(totalElements);
        return new PageImpl<>(result, pageRequest, totalElements);
    }

    /**
     * Retrieves a page of entities matching the given WHERE clause, pagination
     * and sorting parameters, optionally bypassing the second level cache.
     * When refreshEntities is set, the query ignores the second level cache
     * and every returned entity is refreshed from the database.
     * E.g.,
     * <code>
     *     List&lt;Object&gt; params;
     *     NBRepository&lt;Entity, Long&gt; repo;
     *
     *     LimitOffsetPageRequest lop = LimitOffsetPageRequest.of(1, 1, Sort.by(Order.asc("id")));
     *     Page&lt;Entity&gt; page = repo.findAllWhere("e.id in(1,2,3) and e.name = :name", params, lop,false);
     * </code>
     *
     * @param whereClause     the WHERE clause, for instance:
     *                        <code>
     *                        e.id in(1,2,3) and e.name = :name
     *                        </code>
     * @param parameters      the optional utilized parameters in the WhereClause
     * @param pageRequest     pagination and sort parameters
     * @param refreshEntities bypass the second-level cache and refresh the entities
     * @return a page of entities matching the criteria
     */
    @Override
    @Transactional(readOnly = true)
    public Page<T> findAllWhere(final String whereClause, final List parameters
            , final LimitOffsetPageRequest pageRequest, final boolean refreshEntities) {

        Query<T> q = new Query<>(getDomainClass());

        q.setWhere(whereClause, parameters);
        q.setOrderBy(pageRequest.getSort());

        TypedQuery<T> typedQuery = getTypedQuery(q, pageRequest, false);

        // Both hints stop Hibernate from reading this query's results from the second-level cache
        // or adding them to it.
        if (refreshEntities) {
            typedQuery.setHint("org.hibernate.cacheMode", CacheMode.IGNORE);
            typedQuery.setHint("org.hibernate.cacheable", false);
        }

        List<T> result = typedQuery.getResultList();

        // Counted before the refresh, so the total and the rows may come from slightly different
        // moments.
        long totalElements = count(q);

        // reload the entities from the database instead of the second level cache
        if (refreshEntities) {
            for (T elm : result) {
                // Each refresh is one extra SELECT per entity, so a page of N rows costs N+2
                // queries.
                entityManager.refresh(elm);
            }
        }

        pageRequest.setTotalCount(totalElements);
        return new PageImpl<>(result, pageRequest, totalElements);
    }

    /**
     * Finds and retrieves a page of entities that match the specified
     * conditions and additional access logic.
     *
     * @param whereClause the HQL WHERE clause to filter the entities.
     * @param parameters the list of parameters in the given whereClause.
     * @param pageRequest the pagination and sorting parameters.
     * @param checkAccessCommand the command to apply custom logic for access control.
     * @return a single page of entities that match the criteria and access control logic.
     */
    @Transactional(readOnly = true)
    @Override
    public Page<T> findAllWhere(final String whereClause,
                                final List parameters,
                                final LimitOffsetPageRequest pageRequest,
                                final CheckAccessCommand<T> checkAccessCommand) {

        Query<T> q = new Query<>(getDomainClass());
        // The filter runs in Java, so rows are scrolled one by one rather than limited in the
        // database.
        q.setWhere(FilterUtility.convertToPositionalParameterFormatIfNeeded(whereClause), parameters);
        q.setOrderBy(pageRequest.getSort());
        ScrollableResults scrollQuery = getScrollableQuery(q);
        int permittedCount = 0;
        boolean hasNext = false;
        int offset;
        try {
            // The offset counts permitted rows only, not raw rows. An offset above
            // Integer.MAX_VALUE is rejected with a localized error.
            offset = Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            final LocalizableMessage msg = new LocalizableMessage(
                    "nbpersistenceutils.error.nbjparepository.OffsetTooBig",
                    new String[]{String.valueOf(Integer.MAX_VALUE)});
            throw new NBStatusCodeRuntimeException(msg);
        }
        List<T> resultList = new ArrayList<>();

        while (scrollQuery.next()) {
            Object[] current = scrollQuery.get();
            // Rejected rows count toward neither the offset nor the page.
            if (!checkAccessCommand.apply((T) current[0])) {
                continue;
            }
            // With offset 10 and page size 5, permitted rows 10 to 14 fill the page. Row 15 sets
            // hasNext and stops the scan.
            if (permittedCount - offset >= 0) {
                if (resultList.size() >= pageRequest.getPageSize()) {
                    hasNext = true;
                    // Stops at the first permitted row past the page, so no total is computed; the
                    // page only knows whether more follow.
                    break;
                }
                resultList.add((T) current[0]);
            }
            permittedCount++;
        }
        // Not reached if the query, the check or a cast throws.
        scrollQuery.close();

        return new LookAheadPageImpl<>(resultList, pageRequest, hasNext);
    }

    @Override
    @Transactional
    public CursorPage<T> findAllWhereCursor(String whereClause, List parameters
            , CursorPageRequest pageRequest, CursorQueryUtil<T> cursorQueryUtil) {

        // The cursor utility adds its own conditions and parameters to the caller's clause. The
        // returned pair replaces both.
        Pair<String, List<Object>> cursorQuery = cursorQueryUtil.getQuery(pageRequest,
                FilterUtility.convertToPositionalParameterFormatIfNeeded(whereClause), parameters);

        whereClause = cursorQuery.getFirst();
        parameters = cursorQuery.getSecond();

        Query<T> q = new Query<>(getDomainClass());
        q.setWhere(whereClause, parameters);
        // The sort comes from the cursor utility, not the caller, so it matches the cursor
        // conditions.
        q.setOrderBy(cursorQueryUtil.getQuerySort(pageRequest));
        LOGGER.debug(q);
        // This overload limits the query to the page size plus one and sets no first result.
        TypedQuery<T> typedQuery = getTypedQuery(q, pageRequest);

        List<T> items = typedQuery.getResultList();

        // Up to size+1 items are passed on, and getPage builds the page from them.
        return cursorQueryUtil.getPage(pageRequest, items);
    }

    /**
     * To be used when the post filter cannot be placed in where clause
     *
     * @param whereClause      HQL where clause
     * @param parameters       list of parameters in the given whereClause
     * @param pageRequest      page size and cursor link if not first page
     * @param cursorQueryUtil  builds the cursor query, its sort and the resulting page
     * @param postFilter       a Function that should return true to allow item to be added to list, false to skip item
     * @return a page of entities matching the criteria and the post filter
     */
    @Override
    @Transactional
    public CursorPage<T> findAllWhereCursor(String whereClause, List parameters
            , CursorPageRequest pageRequest, CursorQueryUtil<T> cursorQueryUtil
            , Function<T, Boolean> postFilter) {

        Pair<String, List<Object>> cursorQuery = cursorQueryUtil.getQuery(pageRequest,
                FilterUtility.convertToPositionalParameterFormatIfNeeded(whereClause), parameters);

        whereClause = cursorQuery.getFirst();
        parameters = cursorQuery.getSecond();

        Query<T> q = new Query<>(getDomainClass());
        q.setWhere(whereClause, parameters);
        q.setOrderBy(cursorQueryUtil.getQuerySort(pageRequest));

        LOGGER.debug(q);

        // Holds at most size+1 permitted items: the page plus one extra.
        List<T> items = new ArrayList<>(pageRequest.getSize() + 1);
        ScrollableResults scrollQuery = getScrollableQuery(q);

        while (scrollQuery.next()) {
            Object[] row = scrollQuery.get();

            T current = (T) row[0];
            // A null result here throws on unboxing.
            boolean addToPage = postFilter.apply(current);

            if (!addToPage) {
                continue;
            }

            items.add(current);

            // The scan stops after size+1 permitted items. Rows past that point are never read.
            if (items.size() >= pageRequest.getSize() + 1) {
                break;
            }
        }

        // Not reached if the scan or the filter throws.
        scrollQuery.close();

        return cursorQueryUtil.getPage(pageRequest, items);
    }

    /**
     * Finds and retrieves a page of entities that match the specified
     * conditions, sort parameters and additional access logic.
     *
     * @param sqlExpression      SQL where clause to filter the entities.
     * @param pageRequest        the pagination and sorting parameters.
     * @param checkAccessCommand the command to apply custom logic for access control.
     * @return a single page of entities that match the criteria and access control logic.
     */
    @Transactional
    @Override
    public Page<T> findAllWhere(final SqlExpression sqlExpression,
                                final LimitOffsetPageRequest pageRequest,
                                final CheckAccessCommand<T> checkAccessCommand) {

        Query<T> query = new Query<>(getDomainClass());
        query.setWhere(FilterUtility.convertToPositionalParameterFormatIfNeeded(
                sqlExpression.getWhereClause()), sqlExpression.getParameters());
        query.setOrderBy(pageRequest.getSort());

        // Rows are scrolled with the filter applied in Java, because access cannot be expressed in
        // the WHERE clause.
        ScrollableResults scrollQuery = getScrollableQuery(query);

        long count = 0;
        int offset;
        int maxSize;
        try {
            offset = Math.toIntExact(pageRequest.getOffset());
            // Read inside the try only for grouping; only the offset conversion can throw
            // ArithmeticException here.
            maxSize = pageRequest.getPageSize();
        } catch (ArithmeticException e) {
            final LocalizableMessage msg = new LocalizableMessage(
                    "nbpersistenceutils.error.nbjparepository.OffsetTooBig",
                    new String[]{String.valueOf(Integer.MAX_VALUE)});
            throw new NBStatusCodeRuntimeException(msg);
        }
        List<T> resultList = new ArrayList<>();

        while (scrollQuery.next()) {
            Object[] current = scrollQuery.get();
            if (!checkAccessCommand.apply((T) current[0])) {
                continue;
            }
            // Unlike the String overload, the scan does not stop once the page is full. It keeps
            // counting so the page carries an exact total of permitted rows.
            if (count - offset >= 0 && resultList.size() < maxSize) {
                resultList.add((T) current[0]);
            }
            count++;

        }
        scrollQuery.close();

        // The total is the count of permitted rows, not the raw row count.
        return new PageImpl<>(resultList, pageRequest, count);
    }

    /**
     * Loops over the entire table using DEFAULT_FETCH_SIZE
     * creates the proxy entities
     * @param callback is applied to the proxy entities
     */
    @Override
    @Transactional(readOnly = true)
    public void iterate(Consumer<T> callback) {
        // An empty clause means hasWhereClause is false, so no WHERE is added. Unsorted still
        // passes the non-null sort check.
        iterate("", Collections.emptyList(), Sort.unsorted(), callback);
    }

    /**
     * Loops over the matching rows of the table using DEFAULT_FETCH_SIZE
     * creates the proxy entities
     * @param whereClause the WHERE clause, for instance:
     *                    <code>
     *                    e.id in(1,2,3) and e.name = :name
     *                    </code>
     * @param parameters  the optional utilized parameters in the WhereClause
     * @param sort        the sort to apply to the entity list
     * @param callback    the iteration statement
     */
    @Override
    @Transactional(readOnly = true)
    public void iterate(String whereClause, List parameters, Sort sort, Consumer<T> callback) {
        // Each row is handed to the callback as it is scrolled, so the full result is never held
        // in a list.
        Query<T> query = new Query<>(getDomainClass());
        query.setWhere(FilterUtility.convertToPositionalParameterFormatIfNeeded(whereClause), parameters);
        query.setOrderBy(sort);
        ScrollableResults scrollQuery = getScrollableQuery(query);
        while (scrollQuery.next()) {
            Object[] current = scrollQuery.get();
            callback.accept((T) current[0]);
        }

        // Not reached if the callback throws.
        scrollQuery.close();
    }

    /**
     * Same query as the first findAllWhere but without the count. With unbounded set, only the
     * offset applies.
     */
    @Override
    @Transactional(readOnly = true)
    public List<T> getAllWhere(final String whereClause, final List parameters,
                               final LimitOffsetPageRequest pageRequest, final boolean unbounded) {
        Query<T> q = new Query<>(getDomainClass());
        q.setWhere(whereClause, parameters);
        q.setOrderBy(pageRequest.getSort());

        TypedQuery<T> typedQuery = getTypedQuery(q, pageRequest, unbounded);
        return typedQuery.getResultList();
    }

    /**
     * Uses the entity name from the JPA metadata with alias x, not the FROM built in Query.
     */
    protected Long count(Query<T> query) {
        return getCountQuery(query, this.entityInformation.getEntityName()).getSingleResult();
    }

    /**
     * Parameters bind by 0-based position: element i of the list fills positional slot i.
     */
    protected TypedQuery<T> getTypedQuery(Query query, Pageable pageRequest, final boolean unbounded) {
        TypedQuery<T> typedQuery = this.entityManager.createQuery(
                FilterUtility.convertToPositionalParameterFormatIfNeeded(getOrdered(query)),
                getDomainClass());
        if (query.hasParameters()) {
            IntStream.range(0, query.getParameters().size())
                    .forEach(i -> typedQuery.setParameter(i, query.getParameters().get(i)));
        }
        // Unbounded skips the row limit only; the offset is still applied.
        if (!unbounded) {
            typedQuery.setMaxResults(pageRequest.getPageSize());
        }

        int offset;
        try {
            offset = Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            final LocalizableMessage msg = new LocalizableMessage(
                    "nbpersistenceutils.error.nbjparepository.OffsetTooBig",
                    new String[]{String.valueOf(Integer.MAX_VALUE)});
            throw new NBStatusCodeRuntimeException(msg);
        }
        // A large offset is skipped by the database, not scanned here.
        typedQuery.setFirstResult(offset);
        return typedQuery;
    }

    /**
     * The clause here is not run through the positional conversion; callers pass one already
     * converted.
     */
    protected TypedQuery<T> getTypedQuery(Query query, CursorPageRequest pageRequest) {
        TypedQuery<T> typedQuery = this.entityManager.createQuery(
                getOrdered(query), getDomainClass());
        if (query.hasParameters()) {
            IntStream.range(0, query.getParameters().size())
                    .forEach(i -> typedQuery.setParameter(i , query.getParameters().get(i)));
        }
        // One row more than the page size is requested, and the extra row goes to getPage with the
        // rest.
        typedQuery.setMaxResults(pageRequest.getSize() + 1);
        return typedQuery;
    }

    /**
     * Uses a Hibernate Session because JPA has no forward-only scrolling. Callers must close the
     * returned results.
     */
    private ScrollableResults getScrollableQuery(Query query) {
        final Session session = entityManager.unwrap(Session.class);
        final org.hibernate.query.Query<T> scrollQuery
                = session.createQuery(getOrdered(query), getDomainClass());
        // Read-only entities skip dirty checking, which keeps long scans cheaper.
        scrollQuery.setReadOnly(true);
        // Rows are fetched from the driver 100 at a time instead of all at once.
        scrollQuery.setFetchSize(DEFAULT_FETCH_SIZE);

        if (query.hasParameters()) {
            IntStream.range(0, query.getParameters().size()).forEach(i -> {
                scrollQuery.setParameter(i, query.getParameters().get(i));
            });
        }

        ScrollableResults scrollableResults
                = scrollQuery.scroll(ScrollMode.FORWARD_ONLY);
        return scrollableResults;
    }

    /**
     * Builds "from Entity [where ...]" and appends the Sort through Spring's QueryUtils.
     */
    protected String getOrdered(Query query) {
        // A null query or a null sort is rejected. Sort.unsorted() passes and adds no ORDER BY.
        if (Objects.isNull(query) || Objects.isNull(query.getOrderBy())) {
            throw new IllegalArgumentException("order clause not found or null");
        }

        StringBuilder sb = new StringBuilder(query.getFrom());
        if (query.hasWhereClause()) {
            sb.append(' ').append(query.getWhere());
        }
        return QueryUtils.applySorting(sb.toString(), query.getOrderBy());
    }

    protected TypedQuery<Long> getCountQuery(final Query query, final String entityName) {
        // The placeholder from the persistence provider goes inside count(...), with alias x on
        // the entity.
        StringBuilder countQuery = new StringBuilder(String.format("select count(%s) from %s x"
                , this.provider.getCountQueryPlaceholder(), entityName));
        if (query.hasWhereClause()) {
            countQuery.append(' ').append(query.getWhere());
        }

        TypedQuery<Long> q = this.entityManager.createQuery(
                FilterUtility.convertToPositionalParameterFormatIfNeeded(countQuery.toString()),
                Long.class);

        if (query.hasParameters()) {
            final List parameters = query.getParameters();
            IntStream.range(0, parameters.size())
                    .forEach(i -> q.setParameter(i, parameters.get(i)));
        }

        return q;
    }

    /**
     * Holds the HQL parts for one call. Instances are built per call and not shared.
     */
    protected class Query<Q> {
        private String from;
        private String where;
        private Sort orderBy;
        private Class<Q> entityClass;
        private List parameters;

        public Query(Class<Q> entityClass) {
            this.entityClass = entityClass;

            if (!Objects.isNull(entityClass)) {
                this.from = entityClass.getSimpleName();
            } else this.from = null;

            // Runs after the null branch, so from always starts with "from ".
            this.from = "from " + this.from;
        }

        /**
         * {@code true} in case it contains parameter values.
         */
        public boolean hasParameters() {
            return !Objects.isNull(parameters) && !parameters.isEmpty();
        }

        public String getFrom() {
            return from;
        }

        public String getWhere() {
            // Adds the keyword only. Callers check hasWhereClause first.
            return "where " + where;
        }

        public String getWhereFragment() {
            return where;
        }

        public void setWhere(String where) {
            this.where = where;
        }

        public void setWhere(String where, List parameters) {
            this.where = where;
            this.parameters = parameters;
        }

        public Sort getOrderBy() {
            return orderBy;
        }

        public void setOrderBy(Sort orderBy) {
            this.orderBy = orderBy;
        }

        public Class<Q> getEntityClass() {
            return entityClass;
        }

        public List getParameters() {
            // Wraps the list without copying it; callers must check hasParameters first, since the
            // list may be null.
            return Collections.unmodifiableList(parameters);
        }

        public void setParameters(List parameters) {
            this.parameters = parameters;
        }

        public boolean hasWhereClause() {
            // Null and empty clauses both mean no WHERE.
            return !Objects.isNull(where) && !where.isEmpty();
        }

        public void setFrom(String from) {
            this.from = from;
        }

        @Override
        public String toString() {
            return "Query{" +
                    "from='" + from + '\'' +
                    ", where='" + where + '\'' +
                    ", orderBy=" + orderBy +
                    ", entityClass=" + entityClass +
                    ", parameters=" + parameters +
                    '}';
        }
    }

    /**
     * No sort is set, which is fine because the count path never calls getOrdered.
     */
    @Override
    public Long count(String whereClause, List parameters) {
        Query<T> countQuery = new Query<>(getDomainClass());
        countQuery.setWhere(
                FilterUtility.convertToPositionalParameterFormatIfNeeded(whereClause), parameters);
        return count(countQuery);
    }
}
