package com.cyvira.accesscontrol.checkaccess.cache;

import com.cyvira.accesscontrol.checkaccess.AccessDeniedAccessChecker;
import com.cyvira.accesscontrol.checkaccess.AccessGrantedAccessChecker;
import com.cyvira.accesscontrol.checkaccess.CheckAccessSettings;
import com.cyvira.accesscontrol.checkaccess.TracingAccessChecker;
import com.cyvira.accesscontrol.checkaccess.cache.disk.AccessCache;
import com.cyvira.accesscontrol.checkaccess.cache.disk.DiskAccessChecker;
import com.cyvira.accesscontrol.checkaccess.cache.disk.ManagedObject;
import com.cyvira.accesscontrol.checkaccess.cache.disk.MapNode;
import com.cyvira.accesscontrol.checkaccess.cache.disk.ReadableAccessCache;
import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AccessHint;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RoleConstants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.lang3.Validate;

/**
 * Client that answers access checks from the disk object cache and the operation cache.
 */
public class DiskAccessControlClient extends AccessControlClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DiskAccessControlClient.class);
    
    /**
     * Hints larger than this collapse to the whole top namespace.
     */
    private static final int DEFAULT_QUERY_HINT_SIZE_LIMIT = 500;
    
    private final CheckAccessSettings checkAccessSettings;
    
    private final Supplier<AccessCache> objectCacheSupplier;
    private final Consumer<Namespace> discardInvalidCache;
    private final OperationCache operationCache;

    private final AuthorizationSubjectManager authorizationSubjectManager;

    public DiskAccessControlClient(Namespace cacheNamespace,
            Supplier<AccessCache> objectCacheSupplier,
            Consumer<Namespace> discardInvalidCache,
            OperationCache opCache,
            CheckAccessSettings accessSettings,
            AuthorizationSubjectManager authorizationSubjectManager) {

        super(cacheNamespace);
        this.objectCacheSupplier = objectCacheSupplier;
        this.discardInvalidCache = discardInvalidCache;
        this.operationCache = opCache;
        this.checkAccessSettings = accessSettings;
        this.authorizationSubjectManager = authorizationSubjectManager;
    }

    @Override
    public RbacQueryHint getQueryHint(Namespace operation, Namespace namespace, AuthorizationContext authContext) throws IOException {
        return getQueryHint(operation, namespace, authContext, DEFAULT_QUERY_HINT_SIZE_LIMIT);
    }
    
    /**
     * Returns a query hint for a provided operation and a top namespace (including the subtrees) that can be used for filtering operations
     * that RBAC can authorize without having to check every object under that namespace, thus increasing performance. The query hint
     * identifies a set of namespaces for this operation on which access can be granted directly for the given top namespace.
     * 
     * @param operation
     *            the operation namespace on which access examination is done
     * @param namespace
     *            the top namespace under which query hint is generated; only the objects directly granted access from the logged-on user
     *            and under this namespace will be considered
     * @param authContext
     *            A {@link AuthorizationContext} containing the roles held by the user and propagated via HTTP request, used for decision
     *            making
     * @param sizeLimit maximum number of operation namespace strings to be returned
     * @return a hint object for the given combination of parameters; it escalates to a root (this) namespace if the hint would be bulky (so
     *         the hint would not reduce workload), or an empty set if no access is available for this operation on the provided namespace
     * @throws IOException if the cache cannot be read.
     * @throws IllegalStateException when the operation does not exist.
     */
    @Override
    public RbacQueryHint getQueryHint(Namespace operation, Namespace namespace, AuthorizationContext authContext, int sizeLimit)
            throws IOException {

        // Administrators get an include-all hint without a cache lookup.
        if (authContext.hasAdministratorPrivilege()) {
            return new RbacQueryHint(new HashSet<>(), new HashSet<>(), true);
        } else {
            Optional<CachedOperation> cachedOp = operationCache.getOperation(operation);
            Validate.validState(cachedOp.isPresent(), "Operation [%s] not in cache.", operation);
            AccessCache cache = objectCacheSupplier.get();
            // The read lock is held for the whole inheritance check and tree walk, so both see the
            // same cache state.
            try (ReadableAccessCache cacheReader = cache.lockForReading()) {
                if (isAccessInherited(namespace, cachedOp.get(), authContext, cacheReader)) {
                    return new RbacQueryHint(new HashSet<>(), new HashSet<>(), true);
                } else {
                    // obtain a set of namespaces that users has access to under the customer defined root
                    MapNode node = cacheReader.lookupNode(namespace);
                    RbacQueryHint rbacQueryHint = getQueryHintInternal(namespace, cachedOp.get(), authContext, node, sizeLimit);

                    // Access on all children of the top namespace means everything under it
                    // qualifies.
                    if (rbacQueryHint.getStartsWithNamespaces().contains(namespace)) {
                        // similar to case of inherited access
                        rbacQueryHint.setIncludeAll(true);
                    }
                    return rbacQueryHint;
                }
            }
        }
    }

    /**
     * Recursive walk that collects exact-match namespaces and subtree prefixes; a null node yields
     * an empty hint.
     */
    private RbacQueryHint getQueryHintInternal(Namespace namespace, CachedOperation cachedOp, AuthorizationContext authContext, MapNode node,
            int sizeLimit) {

        Set<Namespace> equalNamespaces = new HashSet<>();
        Set<Namespace> startsWithNamespaces = new HashSet<>();
        // the namespace has an entry in the cache
        if (node != null) {
            ManagedObject object = node.getObject();
            // check the mask on the child nodes
            if (object != null && object.isBitSetOnChildren(cachedOp, authContext.getRoleIds())) {
                // grant access to the child namespaces
                startsWithNamespaces.add(namespace);
            } else {
                // if access to the current node is granted, add it to the equal set
                if (object != null && object.isBitSetOnObject(cachedOp, authContext.getRoleIds())) {
                    equalNamespaces.add(namespace);
                }
                // Children are visited even when the node itself is not granted, because a child
                // may have its own grant.
                for (Map.Entry<String, MapNode> entry : node.getChildMap().entrySet()) {
                    Namespace childNamespace = new Namespace(namespace, entry.getKey());
                    RbacQueryHint childHint = getQueryHintInternal(childNamespace, cachedOp, authContext, entry.getValue(), sizeLimit);
                    equalNamespaces.addAll(childHint.getEqualNamespaces());
                    startsWithNamespaces.addAll(childHint.getStartsWithNamespaces());
                    // Checked after each child; once over the limit the subtree is reduced to one
                    // prefix entry, for example 501 entries become just this namespace.
                    if ((equalNamespaces.size() + startsWithNamespaces.size()) > sizeLimit) {
                        // too many entries, so fall back to everything under the current namespace
                        equalNamespaces.clear();
                        startsWithNamespaces.clear();
                        startsWithNamespaces.add(namespace);
                        break;
                    }
                }
            }
        }
        return new RbacQueryHint(equalNamespaces, startsWithNamespaces);
    }

    /** Method to check if the given object's access is inherited from its parent or nearest ancestor based on inheritence setting. 
     * @return true if access is inherited
     */
    private boolean isAccessInherited(Namespace baseNamespace, CachedOperation cachedOp, AuthorizationContext authContext,
            ReadableAccessCache cacheReader) {
        // Walks up only when the object has no entry or inherits; a root namespace never inherits.
        ManagedObject object = cacheReader.lookup(baseNamespace);
        if (!baseNamespace.isRoot() && (object == null || object.getInherit())) {

            Namespace parent = baseNamespace.getParent();
            while (parent != null) {
                ManagedObject parentObject = cacheReader.lookup(parent);
                if (parentObject != null) {
                    // The nearest ancestor with an entry decides: a child grant allows access, and
                    // a non-inheriting ancestor stops the walk.
                    if (parentObject.isBitSetOnChildren(cachedOp, authContext.getRoleIds())) {
                        return true;
                    }
                    if (!parentObject.getInherit()) {
                        return false;
                    }
                }

                // Stops after the zero-size namespace so the walk ends at the root.
                parent = parent.size() == 0 ? null : parent.getParent();
            }
        }

        return false;
    }
    
    @Override
    public AuthorizationContext getAuthorizationContext() {
        return authorizationSubjectManager.getAuthorizationContext();
    }

    /**
     * Create an {@link AccessChecker} for the given operation and {@link AuthorizationContext}.
     * Unknown operations get a checker that denies every access, administrators get one that grants
     * every access, and all other users get a checker backed by the disk cache. The checker is wrapped
     * in a {@link TracingAccessChecker} when tracing is enabled. The access hints are ignored.
     */
    @Override
    public AccessChecker createAccessChecker(Namespace operationNamespace, AuthorizationContext authContext,
            Set<AccessHint> accessHints) {

        List<Integer> roleIds = authContext.getRoleIds();
        LOGGER.debug("Creating access checker with role ids " + roleIds + " and operation " + operationNamespace);
        AccessChecker checker;
        Optional<CachedOperation> cachedOperation = operationCache.getOperation(operationNamespace);
        // Unknown operations are denied even for administrators.
        if (cachedOperation.isPresent()){
            if (roleIds.contains(RoleConstants.ADMINISTRATOR_ROLE_ID)) {
                checker =  new AccessGrantedAccessChecker();
            } else {
                checker =  new DiskAccessChecker(roleIds, cachedOperation.get(), objectCacheSupplier, discardInvalidCache);
            }
        } else {
            checker =  new AccessDeniedAccessChecker();
        }
        if (checkAccessSettings.isTracingEnabled()) {
            checker = new TracingAccessChecker(checker);
        }
        return checker;
    }
}
