package com.cyvira.springdata.jpa.repository;

import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.cursor.CursorPage;
import com.cyvira.nbpagination.cursor.CursorPageRequest;
import com.cyvira.nbpagination.cursor.CursorQueryUtil;

import java.io.Serializable;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Marked so Spring does not create a repository bean for this interface itself.
 */
@NoRepositoryBean
public interface NBRepository<T, I extends Serializable> extends JpaRepository<T, I> {

    /**
     * <p>
     * Retrieves a page of entities matching the given WHERE clause, pagination and sorting parameters.
     * <p>
     * E.g., <code>
     *     List&lt;Object&gt; params;
     *     NBRepository&lt;Entity, Long&gt; repo;
     *     LimitOffsetPageRequest lop = LimitOffsetPageRequest.of(1, 1, Sort.by(Order.asc("id")));
     *     Page&lt;Entity&gt; page = repo.findAllWhere("e.id in(1,2,3) and e.name = :name", params, lop);
     * </code>
     *
     * @param whereClause the WHERE clause, for instance: <code>
     *                    e.id in(1,2,3) and e.name = :name
     *                    </code>
     * @param parameters  the optional utilized parameters in the WhereClause
     * @param pageRequest pagination and sort parameters
     * @return a page of entities matching the criteria
     */
    Page<T> findAllWhere(String whereClause, List parameters, LimitOffsetPageRequest pageRequest);

    /**
     * <p>
     * Retrieves a page of entities matching the given WHERE clause, pagination
     * and sorting parameters, optionally bypassing the second level cache.
     * When refreshEntities is set, the query ignores the second level cache
     * and every returned entity is refreshed from the database.
     * <p>
     * E.g.,
     * <code>
     *     List&lt;Object&gt; params;
     *     NBRepository&lt;Entity, Long&gt; repo;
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
    Page<T> findAllWhere(String whereClause, List parameters, LimitOffsetPageRequest pageRequest, boolean refreshEntities);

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
    Page<T> findAllWhere(String whereClause,
                         List parameters,
                         LimitOffsetPageRequest pageRequest,
                         CheckAccessCommand<T> checkAccessCommand);

    /**
     * Finds and retrieves a page of entities that match the specified
     * conditions, sort parameters and additional access logic.
     *
     * @param query              Query to filter the entities.
     * @param pageRequest        the pagination and sorting parameters.
     * @param checkAccessCommand the command to apply custom logic for access control.
     * @return a single page of entities that match the criteria and access control logic.
     */
    Page<T> findAllWhere(SqlExpression query,
                         LimitOffsetPageRequest pageRequest,
                         CheckAccessCommand<T> checkAccessCommand);
    /**
     * Retrieves the entities from the repository that match the specified
     * conditions, without a count query.
     *
     * @param whereClause the WHERE clause, for instance:
     *                        <code>
     *                        e.id in(1,2,3) and e.name = :name
     *                        </code>
     * @param parameters  the optional utilized parameters in the WhereClause
     * @param pageRequest pagination and sort parameters
     * @param unbounded do not limit the result to the page size
     * @return list of entities matching the criteria
     */
    List<T> getAllWhere(String whereClause,
                        List parameters,
                        LimitOffsetPageRequest pageRequest,
                        boolean unbounded);

    /**
     * Retrieves a page of entities using cursor based pagination matching the defined
     * WHERE clause and pagination/sort parameters
     *
     * @param whereClause       the WHERE clause, for instance:
     *                              <code>
     *                              e.id in(1,2,3) and e.name = :name
     *                              </code>
     * @param parameters        the optional utilized parameters in the WhereClause
     * @param pageRequest       pagination and sort parameters
     * @param cursorQueryUtil   builds the cursor query, its sort and the resulting page
     * @return a page of entities matching the criteria
     */
    CursorPage<T> findAllWhereCursor(String whereClause,
                         List parameters,
                         CursorPageRequest pageRequest,
                         CursorQueryUtil<T> cursorQueryUtil);
    /**
     * Retrieves a page of entities using cursor based pagination matching the defined
     * WHERE clause and pagination/sort parameters which in addition includes a custom filter
     * applied after executing the predefined query
     *
     * @param whereClause       the WHERE clause, for instance:
     *                              <code>
     *                              e.id in(1,2,3) and e.name = :name
     *                              </code>
     * @param parameters        the optional utilized parameters in the WhereClause
     * @param pageRequest       pagination and sort parameters
     * @param cursorQueryUtil   builds the cursor query, its sort and the resulting page
     * @param postFilter a Function that should return true to allow item to be added to list, false to skip item
     * @return a page of entities matching the criteria
     */
    CursorPage<T> findAllWhereCursor(String whereClause,
                         List parameters,
                         CursorPageRequest pageRequest,
                         CursorQueryUtil<T> cursorQueryUtil,
                         Function<T, Boolean> postFilter);

    /**
     * Iterates over all entities matching the defined
     * WHERE clause using a callback
     *
     * @param whereClause       the WHERE clause, for instance:
     *                              <code>
     *                              e.id in(1,2,3) and e.name = :name
     *                              </code>
     * @param parameters        the optional utilized parameters in the WhereClause
     * @param sort       a sort to apply to the entity list
     * @param callback    the iteration statement
     */
    void iterate(String whereClause,
                 List parameters,
                 Sort sort,
                 Consumer<T> callback);

    /**
     * Visits every row of the table, unfiltered and unsorted.
     */
    void iterate(Consumer<T> callback);

    /**
     * Retrieves the total count for the query
     *
     * @param whereClause           HQL where clause without sort and entity type
     * @param parameters            list of parameters in the given whereClause
     * @return count of entities whose records match the selection criteria
     */
    Long count(String whereClause, List parameters);
}
