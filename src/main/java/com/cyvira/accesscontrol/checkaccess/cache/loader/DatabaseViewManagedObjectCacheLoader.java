package com.cyvira.accesscontrol.checkaccess.cache.loader;

import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrol.checkaccess.cache.OperationCache;
import com.cyvira.accesscontrol.checkaccess.cache.disk.AccessCache;
import com.cyvira.accesscontrol.checkaccess.cache.disk.ManagedObject;
import com.cyvira.accesscontrol.checkaccess.cache.disk.WriteableAccessCache;
import com.cyvira.accesscontrol.domain.CacheMetadata;
import com.cyvira.accesscontrol.kernel.dao.CacheMetadataDao;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.query.NativeQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * A @ManagedObjectCacheLoader which loads our current cache from an SQL view.
 * Currently assumes that the view is sorted by ObjectId.
 * ResultSet to ManagedObject transformation is a simple iteration with new ManagedObjects
 * created for each new ObjectId and Operations added to the current ManagedObject.
 */
@Component
@Transactional(propagation = Propagation.REQUIRES_NEW)
public class DatabaseViewManagedObjectCacheLoader implements ManagedObjectCacheLoader {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DatabaseViewManagedObjectCacheLoader.class);

    @Autowired
    @Lazy
    private OperationCache operationCache;

    @Autowired
    private CacheMetadataDao cacheMetadataDao;

    @PersistenceContext
    private EntityManager entityManager;

    public static final String FROM = "AUTH_MAIN.AZTL_ManagedObject mo LEFT OUTER JOIN AUTH_MAIN.AZTL_AccessDefinition ad ON mo.ObjectId = ad.ObjectId LEFT OUTER JOIN AUTH_MAIN.AZTL_Operation_AccessDefinition oad ON ad.AccessDefinitionId = oad.AccessDefinitionId LEFT OUTER JOIN AUTH_MAIN.AZTL_Operation op ON oad.OperationId = op.OperationId";
    /**
     * The WHERE clause ends in AND so that getViewQuery can append the namespace conditions; the
     * column order must match the index constants below.
     */
    private static final String QUERY_STR = "SELECT mo.Namespace, mo.Inherit, ad.AccessDefinitionId, ad.RoleId, ad.Propagation, op.Namespace as operation FROM " + FROM +" WHERE (mo.Inherit = 0 OR ad.AccessDefinitionId IS NOT NULL) AND ";
    private static final String ORDER_BY_CLAUSE = " ORDER BY mo.ObjectId";
    /**
     * The %1$d is replaced twice with the same index, giving a named parameter such as ":3" that
     * is used on both sides of the comparison.
     */
    private static final String STARTS_WITH_NAMESPACE_CLAUSE = "LEFT(mo.Namespace, LENGTH(:%1$d)) = :%1$d";
    private static final String NAMESPACE_EQ_CLAUSE = "mo.Namespace = :%d";
    private static final String OR_STR = " OR ";

    // positions of fields in the query
    // any changes to QUERY_STR will require changes to these
    static final int OBJECT_NAMESPACE = 0;
    static final int INHERIT_FLAG = 1;
    static final int ACCESS_DEF_ID = 2;
    static final int ROLE_ID = 3;
    static final int PROPAGATION = 4;
    static final int OPERATION_NAMESPACE = 5;

    /**
     * Save a new cache metadata record for the given access cache.
     * @param cache the access cache to be loaded.
     */
    private void initializeGeneration(AccessCache cache) {
        CacheMetadata cm = new CacheMetadata(cache.getName());
        LOGGER.debug(String.format("Initializing generation for cache %s", cm.getId()));
        this.cacheMetadataDao.save(cm);
    }

    @Override
    public void loadCache(AccessCache cache) throws IOException {
        LOGGER.debug("Loading disk object cache from the database view AZTL_Cache.");
        // A new metadata record is saved before loading starts, and with REQUIRES_NEW it commits
        // in its own transaction.
        initializeGeneration(cache);
        NativeQuery nativeQuery = getViewQuery(cache.getNamespace());
        //load data from database view and load access cache
        // TODO check efficiency of getting multiple rows. There are likely to be thousands of them
        try (ScrollableResults scrollableResults = nativeQuery.scroll(ScrollMode.FORWARD_ONLY);
             WriteableAccessCache writer = cache.lockForWriting()) {
            writer.beginWriting(); // TODO should be incorporated into lockForWriting, it could return an instance of the write cache instead.
            ManagedObject object = null;
            String previousObjectName = null;
            Namespace previousObjectNamespace = null;

            int rowCount = 0;
            while (scrollableResults.next()) {
                Object[] currentRow = scrollableResults.get();
                rowCount++;
                String thisObjectName = (String) currentRow[OBJECT_NAMESPACE];
                // Rows for one object arrive next to each other because of the ORDER BY, so the
                // namespace is parsed again only when the object name changes.
                Namespace thisObjectNamespace = previousObjectNamespace;

                if (!thisObjectName.equals(previousObjectName)) {
                    // new ManagedObject
                    thisObjectNamespace = Namespace.fromString(thisObjectName);
                    // The inherit column is read as a Short; a different column type would throw
                    // ClassCastException here.
                    int inheritInt = ((Short) currentRow[INHERIT_FLAG]).shortValue();
                    boolean inheritBool = inheritInt != 0;
                    //since ManagedObject doesn't allow us to set fields,
                    //we need to get the Cache layer to create the ManagedObject first
                    object = writer.getManagedObject(writer.newManagedObject(thisObjectNamespace));
                    object.setInherit(inheritBool);
                    previousObjectName = thisObjectName;
                    previousObjectNamespace = thisObjectNamespace;
                }
                assert object != null; // all following code only works if object is set
                assert thisObjectNamespace != null;
                // add in the operation and propagation, if it is available
                // results maybe have an operation but null propagation. That's valid and can be ignored.
                // Should not really have a propagation without an operation?
                if (currentRow[ACCESS_DEF_ID] != null && currentRow[OPERATION_NAMESPACE] != null) {
                    Integer roleId = (Integer) currentRow[ROLE_ID];
                    //look up the operation in the operation cache
                    Namespace operationNamespace = Namespace.fromString((String) currentRow[OPERATION_NAMESPACE]);
                    Optional<CachedOperation> op = operationCache.getOperation(operationNamespace);
                    // TODO log or filter out un-recognised operations.
                    assert op.isPresent();
                    CachedOperation operation = op.get();
                    String propStr = (String) currentRow[PROPAGATION];
                    // Convert the String to Propagation with guard
                    com.cyvira.accesscontrolclient.domain.Propagation propagation = convertToPropagation(propStr);
                    object.setOperationsByPropagation(propagation, roleId, operation);
                    // got the AccessDefinition operation. Calculate the number of AccessDefinitions for them
                    if (operationCache.isInterestingOperation(operation)) {
                        writer.updateAccessDefinitionSelfCount(thisObjectNamespace, operation, roleId, 1);
                    }
                }
            }
            LOGGER.debug("got " + rowCount + " rows for AccessCache");
            writer.commit();
        }
    }

    /**
     * A null string makes valueOf throw NullPointerException, which is caught and turned into a
     * null propagation; an unknown name fails the load.
     */
    com.cyvira.accesscontrolclient.domain.Propagation convertToPropagation(String str) {
        try {
            return com.cyvira.accesscontrolclient.domain.Propagation.valueOf(str);
        } catch (IllegalArgumentException ex) {
            throw new IllegalStateException("Propagation string is invalid.");
        } catch (NullPointerException ex) { // a null propagation string maps to no propagation
            return null;
        }
    }

    /**
     * Build the view query for the given Namespace
     *
     * @param namespace the namespace for which the query must be created
     * @return the view query
     */
    NativeQuery getViewQuery(Namespace namespace) {
        Session session = entityManager.unwrap(Session.class);
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(QUERY_STR);

        List<Object> parameters = new ArrayList<>();
        List<String> parameterStrings = new ArrayList<>();
        // Starts from the empty root, so the first exact-match parameter is the root's string
        // form.
        Namespace intermediateNamespace = new Namespace(new String[0]);

        int counter = 0;

        // The query will be built with one parameter per ancestor Namespace (starting with the
        // empty root), each matched exactly, plus a final parameter for the full Namespace,
        // which is matched as a prefix so that all its descendants are included too.

        for (String namespacePart : namespace) {
            // For a namespace a/b this adds exact matches for root and a, then the prefix match
            // for a/b, using three parameters numbered 0 to 2.
            parameters.add(intermediateNamespace.toString());
            parameterStrings.add(String.format(NAMESPACE_EQ_CLAUSE, counter));

            intermediateNamespace = new Namespace(intermediateNamespace, new String[] { namespacePart });
            counter++;
        }

        String namespaceStartsWith = namespace.toString();
        parameters.add(namespaceStartsWith);
        parameterStrings.add(String.format(STARTS_WITH_NAMESPACE_CLAUSE, counter));

        queryBuilder.append(parameterStrings.stream().collect(Collectors.joining(OR_STR, "(", ")")));
        queryBuilder.append(ORDER_BY_CLAUSE);

        NativeQuery nativeQuery = session.createNativeQuery(queryBuilder.toString());

        // Set the parameter values, provide the index position as the parameter name.
        for (int i = 0; i < parameters.size(); i++) {
            // Parameter names are the list indexes as strings, matching the ":n" placeholders
            // built above.
            nativeQuery.setParameter(String.valueOf(i), parameters.get(i));
        }
        return nativeQuery;
    }
}
