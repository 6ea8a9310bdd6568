/*
 * Stores and queries managed objects through JPA, where an object's namespace places it in a
 * hierarchy and string prefix matches on that namespace select an object together with its
 * descendants. Reads use criteria, JPQL or native queries; writes persist and flush at once, so
 * database errors surface inside the call. Bulk state updates, deletes and lookups split their
 * namespace sets into batches of at most MAX_PARAM_COUNT before binding them to an IN clause. The
 * access check consults the operation cache first and then answers either from the on-disk access
 * cache or from a native SQL query over the access tables.
 */
package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrol.checkaccess.cache.OperationCache;
import com.cyvira.accesscontrol.checkaccess.cache.disk.AccessCache;
import com.cyvira.accesscontrol.checkaccess.cache.disk.ReadableAccessCache;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.kernel.dao.CheckAccessDao;
import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.CheckAccessPair;
import com.cyvira.accesscontrolclient.dto.ManagedObjectState;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Database implementation of the Managed Object DAO.
 * Please see the ManagedObjectDao interface for usage.
 */
@Component
public class ManagedObjectDatabaseDao implements ManagedObjectDao, CheckAccessDao {

    /**
     * Upper bound on namespaces bound to one IN clause; for example 2500 namespaces run as batches
     * of 1000, 1000 and 500.
     */
    private static final int MAX_PARAM_COUNT = 1000;

    private static final ILogger LOGGER = LoggerFactory.getLogger(ManagedObjectDatabaseDao.class);

    /**
     * Entity attribute name used by the criteria query that selects system-registered objects.
     */
    public static final String IS_SYSTEM_REGISTERED = "systemRegistered";

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Used only by checkAllDescendants, together with accessCacheService.
     */
    @Autowired
    private OperationCache operationCache;

    @Autowired
    private AccessCacheService accessCacheService;

    @Override
    public Optional<ManagedObject> getById(int objectId) {
        // Validate.isTrue throws IllegalArgumentException for zero or negative ids before any
        // database access.
        Validate.isTrue(objectId > 0);
        ManagedObject object =  entityManager.find(ManagedObject.class, objectId);
        return Optional.ofNullable(object);
    }

    @Override
    public synchronized ManagedObject save(ManagedObject managedObject) {
        Validate.isTrue(managedObject != null, "Managed Object is required.");
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Saving managed object: ["+ managedObject.getNamespace() +"]");
        }
        entityManager.persist(managedObject);
        entityManager.flush();
        return managedObject;
    }

    @Override
    public List<ManagedObject> saveBulk(List<ManagedObject> managedObjects) {
        // Each entity is persisted first and a single flush follows, so all inserts reach the
        // database together; an empty list persists nothing.
        Validate.isTrue(managedObjects != null, "List of managed objects is required.");
        for (ManagedObject managedObject : managedObjects) {
            entityManager.persist(managedObject);
        }
        entityManager.flush();
        return managedObjects;
    }

    @Override
    public Optional<ManagedObject> getByNamespace(Namespace namespace) throws IllegalArgumentException {

        CriteriaBuilder cb = entityManager.getCriteriaBuilder();
        CriteriaQuery<ManagedObject> cq = cb.createQuery(ManagedObject.class);
        Root<ManagedObject> from = cq.from(ManagedObject.class);
        cq.where(cb.equal(from.get("namespace"), namespace));
        TypedQuery<ManagedObject> q = entityManager.createQuery(cq);
        // Several matches are possible; only the first row of the unordered result is returned.
        List<ManagedObject> managedObjects = q.getResultList();

        if ( managedObjects == null || managedObjects.isEmpty() ) {
            return Optional.empty();
        }

        return Optional.of(managedObjects.get(0));
    }

   

    @Override
    public List<ManagedObject> getListByNamespace(Namespace namespace) { 
        // Builds one OR chain matching every ancestor namespace exactly, plus a prefix match that
        // covers the namespace itself and all its descendants.
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT mo FROM ManagedObject mo");
        queryBuilder.append(" WHERE");
        boolean first = true;
        List<Object> parameters = new ArrayList<>();
        Namespace intermediateNamespace = new Namespace();
        // For parts a, b, c the parameters become the string of an empty Namespace, then a, then
        // a+b, each bound before the next part is appended, so the full namespace is left to the
        // prefix clause.
        for (String namespacePart : namespace) {
            if (first) {
                first = false;
            } else {
                queryBuilder.append(" OR");
            }
            queryBuilder.append(" Namespace = ?");
            parameters.add(intermediateNamespace.toString());
            intermediateNamespace = new Namespace(intermediateNamespace, namespacePart);
        }

        String namespaceStartsWith = namespace.toString();

        // Only true when the namespace has no parts, in which case the prefix clause is the whole
        // WHERE without a leading OR.
        if (first) {
            first = false;
        } else {
            queryBuilder.append(" OR");
        }
        // Compares the leftmost LENGTH(prefix) characters of the stored namespace with the prefix,
        // which is a plain string prefix test.
        queryBuilder.append(" function('LEFT', Namespace, LENGTH(?)) = ?");

        // The prefix is bound twice, once for LENGTH and once for the comparison, matching the two
        // placeholders added last.
        parameters.add(namespaceStartsWith);
        parameters.add(namespaceStartsWith);

        TypedQuery<ManagedObject> q = entityManager.createQuery(
                FilterUtility.convertToPositionalParameterFormatIfNeeded(queryBuilder.toString()),
                ManagedObject.class);

        // Placeholders are bound by 0-based position in the order they were appended to the query.
        for (int i = 0; i < parameters.size(); i++) {
            q.setParameter(i, parameters.get(i));
        }
        return q.getResultList();
    }


    @Override
    public List<ManagedObject> getChildrenByNamespace(Namespace namespace) {
        
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT mo FROM ManagedObject mo WHERE");

        List<Object> parameters = new ArrayList<>();

        String namespaceStartsWith = namespace.toString();
        queryBuilder.append(" function('LEFT', Namespace, LENGTH(?)) = ?");

        parameters.add(namespaceStartsWith);
        parameters.add(namespaceStartsWith);

        TypedQuery<ManagedObject> q = entityManager.createQuery(
                FilterUtility.convertToPositionalParameterFormatIfNeeded(queryBuilder.toString()),
                ManagedObject.class);

        for (int i = 0; i < parameters.size(); i++) {
            q.setParameter(i, parameters.get(i));
        }
        
        return q.getResultList();
    }

    @Override
    public boolean checkAllDescendants(CheckAccessPair pair, List<Integer> roles) {
        Validate.isTrue(pair != null, "Namespace and Operation pair are required to check access");
        // Both an empty and a null role list fail here with IllegalArgumentException.
        Validate.isTrue(roles != null && !roles.isEmpty(), "Role Id(s) are required to check access");

        Optional<CachedOperation> cachedOperation = operationCache.getOperation(pair.getOperationId());
        // An operation id unknown to the operation cache is treated as no access rather than an
        // error.
        if (!cachedOperation.isPresent()) {
            return false;
        }
        if (operationCache.isInterestingOperation(cachedOperation.get())) {
            AccessCache cache = accessCacheService.getAccessCache(pair.getNamespace());
            // The read lock is held for the role scan and released by try-with-resources; an
            // IOException from locking, reading or closing yields false.
            try (ReadableAccessCache reader = cache.lockForReading()) {
                // Stops at the first role whose access definition result is non-empty.
                return roles.stream().anyMatch(roleId -> 
                        !reader.getAccessDefinitionCount(pair.getNamespace(), cachedOperation.get(), roleId).isEmpty());
            } catch (IOException ex) {
                return false;
            }
        } else {

            // Otherwise the answer comes from the native SQL query, which only reports whether a
            // matching row exists.
            String query = deepAccessCheckQuery();
            Query nativeQuery = entityManager.createNativeQuery(query);
            nativeQuery.setParameter("objectNamespace", pair.getNamespace().toString());
            nativeQuery.setParameter("roleIds", roles);
            nativeQuery.setParameter("operationNamespace", pair.getOperationId().toString());

            try {
                // getSingleResult throws NoResultException when the exists clause finds nothing,
                // which becomes false.
                nativeQuery.getSingleResult(); // there won't be more than one result here, so we don't care what's in it
                return true;
            } catch (NoResultException ex) {
                return false;
            }
        }
    }

    @Override
    public Stream<ManagedObject> getServiceRegisteredNamespaces() {
        CriteriaBuilder cb = entityManager.getCriteriaBuilder();
        CriteriaQuery<ManagedObject> cq = cb.createQuery(ManagedObject.class);
        Root<ManagedObject> from = cq.from(ManagedObject.class);
        cq.where(cb.equal(from.get(IS_SYSTEM_REGISTERED), true));
        // Results are ordered by namespace ascending and streamed from the Hibernate query instead
        // of being loaded as a list.
        cq.orderBy(cb.asc(from.get("namespace")));
        TypedQuery<ManagedObject> q = entityManager.createQuery(cq);
        return q.unwrap(org.hibernate.query.Query.class).getResultStream();
    }

    @Override
    public List<Namespace> delete(ManagedObject managedObject) throws NotInRepositoryException, InvalidInputException {
        Validate.isTrue(managedObject != null, "Cannot delete a null managed object.");
        List<ManagedObject> deletingObjects = getIncludeDescendantsByNamespace(managedObject.getNamespace());
        // An object with no stored match, including itself, raises NotInRepositoryException.
        if ( deletingObjects == null || deletingObjects.isEmpty()) {
            LOGGER.error("No managed object found for object ID [" + 
                    managedObject.getId() + "].");
            throw new NotInRepositoryException();
        }

        Set<Namespace> deletingNamespaces = deletingObjects.stream()
                .map(object -> object.getNamespace())
                .collect(Collectors.toSet());
        // bulkDelete rejects a batch containing any READY object, so deleting a tree that holds
        // READY objects throws InvalidInputException.
        bulkDelete(deletingNamespaces);

        return new ArrayList<>(deletingNamespaces);
    }

    private List<ManagedObject> getIncludeDescendantsByNamespace(Namespace namespace) {
        String myQuery = "SELECT mo FROM ManagedObject mo WHERE "
                + "function('LEFT', Namespace, LENGTH(?)) = ?";
        TypedQuery<ManagedObject> query = entityManager.createQuery(
                FilterUtility.convertToPositionalParameterFormatIfNeeded(myQuery),
                ManagedObject.class);
        query.setParameter(0, namespace.toString());
        query.setParameter(1, namespace.toString());
        return query.getResultList();
    }

    @Override
    public void update(ManagedObject managedObject) throws NotInRepositoryException {

        Validate.isTrue(managedObject != null, "Cannot update a null managed object.");

        Optional<ManagedObject> existingObject = getByNamespace(managedObject.getNamespace());

        if ( !existingObject.isPresent() ) {
            // throwNotInRepositoryException always throws, so the get() below only runs when the
            // object exists.
            throwNotInRepositoryException(managedObject);
        }

        ManagedObject object = existingObject.get();
        // Only inherit and state are copied onto the stored entity; other fields of the argument
        // are ignored.
        object.setInherit(managedObject.getInherit());
        object.setState(managedObject.getState());
        entityManager.persist(object);
        entityManager.flush();
    }

    @Override
    public Map<Namespace, ManagedObject> getManagedObjectsByNamespace(Iterable<Namespace> namespaces) {
        List<Namespace> namespaceBuffer = new ArrayList<>(MAX_PARAM_COUNT);
        Iterator<Namespace> nsIt = namespaces.iterator();
        Map<Namespace, ManagedObject> objectMap = new HashMap<>();
        while (nsIt.hasNext()) {
            // Fill up namespace buffer
            while (namespaceBuffer.size() < MAX_PARAM_COUNT && nsIt.hasNext()) {
                namespaceBuffer.add(nsIt.next());
            }
            // Get each managed object and put contents in final map
            getManagedObjectsForNamespaces(namespaceBuffer).forEach(o -> {
                // 'put' will return any previous entry existing with the namespace of 'o'. 
                // It's unclear if there's any meaningful way to deal with this,
                // so we'll ignore it.
                ManagedObject object = objectMap.put(o.getNamespace(), o);
            });
            // The buffer is reused for the next batch, so it must be emptied after each query.
            namespaceBuffer.clear();
        }
        return objectMap;
    }

    private Stream<ManagedObject> getManagedObjectsForNamespaces(Iterable<Namespace> namespaces) {
        String sql = "SELECT mo FROM ManagedObject mo WHERE namespace IN :namespaces";
        TypedQuery<ManagedObject> q = entityManager.createQuery(sql, ManagedObject.class);
        q.setParameter("namespaces", namespaces);
        return q.unwrap(org.hibernate.query.Query.class).getResultStream();
    }

    @Override
    public void bulkUpdateState(Set<Namespace> namespaces, ManagedObjectState state) throws InvalidInputException {
        // Any other state is rejected with IllegalArgumentException before any update runs.
        if (state != ManagedObjectState.READY && state != ManagedObjectState.PENDING) {
            throw new IllegalArgumentException("Only READY and PENDING are supported.");
        }
        LOGGER.debug("Updating [" + namespaces.size() + "] objects to " + state);
        List<Namespace> namespaceBuffer = new ArrayList<>(MAX_PARAM_COUNT);
        Iterator<Namespace> nsIt = namespaces.iterator();

        while (nsIt.hasNext()) {
            // Fill up namespace buffer
            while (namespaceBuffer.size() < MAX_PARAM_COUNT && nsIt.hasNext()) {
                namespaceBuffer.add(nsIt.next());
            }
            // Update state of objects
            bulkUpdateStateInternal(namespaceBuffer, state);
            namespaceBuffer.clear();
        }
    }

    private void bulkUpdateStateInternal(List<Namespace> namespaces, ManagedObjectState state) throws InvalidInputException {

        String sql = "UPDATE ManagedObject SET state = :state WHERE namespace in :namespaces";
        Query q = entityManager.createQuery(sql);
        q.setParameter("state", state);
        q.setParameter("namespaces", namespaces);
        int objectsUpdated = q.executeUpdate();
        // Every namespace in the batch must match exactly one row; for example 1000 namespaces
        // updating 998 rows throws InvalidInputException.
        if (namespaces.size() != objectsUpdated) {
            LOGGER.error("Failed to update. Expected ["
                    + namespaces.size() + "] objects, but found [" + objectsUpdated + "]");
            throw new InvalidInputException(227);
        }
    }

    @Override
    public void bulkDelete(Set<Namespace> namespaces) throws InvalidInputException {
        List<Namespace> namespaceBuffer = new ArrayList<>(MAX_PARAM_COUNT);
        Iterator<Namespace> nsIt = namespaces.iterator();
        LOGGER.debug("Deleting [" + namespaces.size() + "] objects");
        while (nsIt.hasNext()) {
            // Fill up namespace buffer
            while (namespaceBuffer.size() < MAX_PARAM_COUNT && nsIt.hasNext()) {
                namespaceBuffer.add(nsIt.next());
            }
            // Delete objects
            bulkDeleteInternal(namespaceBuffer);
            namespaceBuffer.clear();
        }
    }

    @Override
    public ManagedObject updateNamespace(ManagedObject managedObject, Namespace newNamespace) {
        Validate.isTrue(managedObject != null, "A managed objects is required.");
        managedObject.setNamespace(newNamespace);
        entityManager.persist(managedObject);
        entityManager.flush();
        return managedObject;
    }

    private void bulkDeleteInternal(List<Namespace> namespaces) throws InvalidInputException {

        // Deleting READY objects is not allowed; check for this first
        String precheckSql = "SELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false END FROM ManagedObject WHERE namespace in :namespaces AND state = :state";
        Query precheckQuery = entityManager.createQuery(precheckSql);
        precheckQuery.setParameter("namespaces", namespaces);
        precheckQuery.setParameter("state", ManagedObjectState.READY);
        // The whole batch is refused if even one of its objects is READY; nothing in that batch is
        // deleted.
        if (Boolean.TRUE.equals(precheckQuery.getSingleResult())) {
            LOGGER.error("Failed to delete. At least one object is in READY state");
            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.managedobject.CannotDeleteReady"));
        }

        // Delete from managed object table
        String deleteSql = "DELETE FROM ManagedObject WHERE namespace in :namespaces";
        Query deleteQuery = entityManager.createQuery(deleteSql);
        deleteQuery.setParameter("namespaces", namespaces);
        // The number of deleted rows is not checked, so namespaces with no stored object are
        // skipped silently.
        deleteQuery.executeUpdate();

    }

    private String deepAccessCheckQuery() {
        // Native SQL returning one row when some object at or below objectNamespace has an access
        // definition for one of the roles that is linked to the operation with the given
        // namespace.
        String query = "select 1 where exists ( "
                + "select 1 from AUTH_MAIN.AZTL_ManagedObject mo "
                + "LEFT OUTER JOIN AUTH_MAIN.AZTL_AccessDefinition ad ON mo.ObjectId = ad.ObjectId "
                + "LEFT OUTER JOIN AUTH_MAIN.AZTL_Operation_AccessDefinition oad ON ad.AccessDefinitionId = oad.AccessDefinitionId "
                + "LEFT OUTER JOIN AUTH_MAIN.AZTL_Operation op ON oad.OperationId = op.OperationId "
                + "WHERE LEFT(mo.Namespace, LENGTH(:%1$s)) = :%1$s and ad.RoleId in (:%2$s) and oad.OperationId = (select OperationId from AUTH_MAIN.AZTL_Operation where Namespace = :%3$s)"
                + ")";

        // The %1$s, %2$s and %3$s placeholders are filled with parameter names, so objectNamespace
        // appears twice and all three are bound by name.
        return String.format(query, "objectNamespace", "roleIds", "operationNamespace");
    }

    private void throwNotInRepositoryException(ManagedObject managedObject) throws NotInRepositoryException {
        // Logs the missing namespace, then throws with a localizable message carrying the
        // namespace string as its argument.
        LOGGER.error("No identity found for namespace [" +
                managedObject.getNamespace() + "].");
        throw new NotInRepositoryException(new LocalizableMessage("accesscontrol.error.managedobject.NotFound", 
                new String[]{managedObject.getNamespace().toString()}));
    }
}
