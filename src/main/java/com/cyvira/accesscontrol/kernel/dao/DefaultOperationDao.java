package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrol.checkaccess.cache.OperationCache;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.dao.OperationSearchParams;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.Validate;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Implementation to perform native queries and CRUD operations for {@link Operation} entity
 */
@Component
public class DefaultOperationDao implements OperationDao
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultOperationDao.class);

    @Autowired
    private SqlQueryFilter accessControlSqlQueryFilter;

    @Autowired
    @Lazy
    private OperationCache operationCache;

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public Optional<Operation> getOperationById(int id)
    {
        Operation operation = entityManager.find(Operation.class, id);
        return Optional.ofNullable(operation);
    }

    /**
     * Get the Operation object for the given namespace name using the Criteria API. Note that even though its highly
     * unlikely that 2 operations with the same namespace exist, we validate by throwing an illegal state exception in
     * such a case.
     *
     * @param namespace namespace of the operation
     * @return An optional which is empty if the operation is not present or the operation present in the object store
     */
    @Override
    public Optional<Operation> getOperationByNamespace(String namespace)
    {
        Validate.isTrue(namespace != null, "operation namespace is required");
        CriteriaBuilder cb = entityManager.getCriteriaBuilder();
        // Create a CriteriaQuery.
        CriteriaQuery<Operation> cq = cb.createQuery(Operation.class);

        // Specify the table in the FROM clause of the guery.
        Root<Operation> from = cq.from(Operation.class);

        // Specify the SELECT clause of the query.
        cq.select(from);

        // The attribute name comes from OperationSearchParams, so renaming the entity field
        // requires changing that constant too.
        Path<Object> namespaceAttribute = from.get(OperationSearchParams.NAMESPACE.getParamName());

        Predicate namespacePredicate = cb.equal(namespaceAttribute, namespace);
        cq.where(namespacePredicate);

        // Prepare the TypedQuery object for execution.
        TypedQuery<Operation> q = entityManager.createQuery(cq);

        List<Operation> operations = q.getResultList();

        if (operations == null || operations.isEmpty())
        {
            return Optional.empty();
        }

        // A namespace is expected to identify one operation. A duplicate fails loudly instead of
        // returning an arbitrary match.
        if (operations.size()>1){
            throw new IllegalStateException("More than one operation found for namespace " + namespace);
        }

        return Optional.of(operations.get(0));
    }

    /**
     * This is the overloaded method for getting the stream of all the operations present in the object store.
     *
     * @return A stream of operations
     */
    @Override
    public Stream<Operation> getOperations()
    {
        // A null expression means no WHERE clause, so every operation is returned.
        return getOperationsWithFilter(null);
    }

    /**
     * This method returns a stream of operations matching the given OData filter
     *
     * @param filter The OData query string for filtering the operations
     * @return A stream of operations
     * @throws InvalidInputException If the given OData filter is erroneous
     */
    @Override
    public Stream<Operation> getOperations(Optional<String> filter) throws InvalidInputException
    {
        LOGGER.debug("getOperations()");
        SqlExpression sqlWhere = null;

        // An absent filter falls through with a null expression and returns all operations.
        if (filter.isPresent())
        {
            try
            {
                sqlWhere = accessControlSqlQueryFilter.getFilterFor(filter.get());
            }
            catch (NBExpressionVisitException e)
            {
                LOGGER.error("The specified OData filter cannot be converted to an SQL query.");
                // The error code and details from the filter are kept so the caller sees why the
                // OData filter was rejected.
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
        }
        return getOperationsWithFilter(sqlWhere);
    }

    private Stream<Operation> getOperationsWithFilter(SqlExpression sqlWhere)
    {
        List<Object> parameters = null;
        String sqlString = "FROM Operation ";
        if (sqlWhere != null)
        {
            // Only the generated clause is concatenated. Values stay in the parameter list and are
            // bound below.
            sqlString += "WHERE " + sqlWhere.getWhereClause();
            parameters = sqlWhere.getParameters();
        }

        // The clause is converted to positional parameter form when needed, so the zero-based
        // setParameter indexes below line up.
        TypedQuery<Operation> query = entityManager.createQuery(
                FilterUtility.convertToPositionalParameterFormatIfNeeded(sqlString), Operation.class);

        if (parameters != null)
        {
            for (int i = 0; i < parameters.size(); i++)
            {
                // Parameters are bound by index in list order, so the order must match the
                // placeholders in the WHERE clause.
                query.setParameter(i, parameters.get(i));
            }
        }

        // Unwrapping to the Hibernate query gives a lazy result stream. The caller must consume it
        // while the persistence context is open and close it.
        Query<Operation> hibernateQuery = query.unwrap(Query.class);
        return hibernateQuery.getResultStream();
    }

    /**
     * Persist the {@link Operation} object in the database only if it is not present
     *
     * @param operation {@link Operation} object representing the given request
     * @return Returns {@link Operation} object representing the created entity
     * @throws ConflictingRequestException Throws exception if the {@link Operation} object is already present in the
     *                                     database
     */
    @Override
    public synchronized Operation createOperation(Operation operation) throws ConflictingRequestException
    {
        LOGGER.debug("createOperation [" + operation.getNamespace() + "]");

        Optional<Operation> existingOperation = getOperationByNamespace(operation.getNamespace());
        if (existingOperation.isPresent())
        {
            throw new ConflictingRequestException("id",
                    new LocalizableMessage("common.error.AlreadyExists"));
        }

        entityManager.persist(operation);
        // The cache is updated only after persist succeeds, so a conflicting request never adds a
        // namespace to the cache.
        operationCache.addOperation(Namespace.fromString(operation.getNamespace()));
        return operation;
    }
}
