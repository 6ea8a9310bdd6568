/*
 * Persists and queries Kubernetes resources, their common asset rows, clusters,
 * group-version-kinds, hosts and subscription links through one JPA EntityManager. Saving a
 * resource first resolves everything it refers to (asset type, cluster, group-version-kind, hosts)
 * to stored rows, and only then inserts the asset and the resource. Updating copies an incoming
 * resource onto an already loaded one, fully or partially, and then syncs hosts and subscription
 * links. The access-check and cluster list queries are built as JPQL strings: OData filters become
 * WHERE clauses with positional parameters, and API sort paths are rewritten to entity paths
 * before Spring Data's QueryUtils appends ORDER BY. Single-entity lookups return Optional rather
 * than null.
 */
package com.cyvira.assetservice.providers.k8s.repo;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.AssetType;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.assetdbmodel.model.WorkloadType;
import com.cyvira.assetservice.providers.k8s.model.K8sAnnotation;
import com.cyvira.assetservice.providers.k8s.model.K8sAssetSubscription;
import com.cyvira.assetservice.providers.k8s.model.K8sCluster;
import com.cyvira.assetservice.providers.k8s.model.K8sGroupVersionKind;
import com.cyvira.assetservice.providers.k8s.model.K8sGroupVersionKindId;
import com.cyvira.assetservice.providers.k8s.model.K8sLabel;
import com.cyvira.assetservice.providers.k8s.model.K8sObjectMetadata;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.model.Subscription;
import com.cyvira.assetservice.providers.k8s.service.query.K8sCriteriaQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryDefinition;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryFilter;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.transaction.Transactional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean whose methods all work through the one injected EntityManager. The public
 * methods carry out the K8sAssetDao operations, and the private ones resolve referenced rows and
 * translate sort properties.
 */
@Repository
public class K8sAssetDaoImpl implements K8sAssetDao {

	// TODO: remove hardcoded string literals

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAssetDaoImpl.class);

    /**
     * Container-managed persistence context that every query and write here goes through. The
     * flush calls push pending inserts and deletes inside the calling method, so constraint
     * failures surface there.
     */
    @PersistenceContext
    private EntityManager em;

    /**
     * Resolves localized error texts by key and the caller's locale when a filter, sort or delete
     * request is rejected.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Turns an OData filter string into a JPQL WHERE fragment, optional join text and positional
     * parameters for the resource queries built in createAssetsQuery.
     */
    @Autowired
    private K8sQueryFilter assetQueryFilter;

    /**
     * Loads subscriptions by policy name and saves them, together with their asset links, in
     * updateSubscriptions.
     */
    @Autowired
    private SubscriptionRepository subscriptionRepository;

    /**
     * Validates the required parts, then resolves references before inserting anything. The asset
     * type becomes a stored or new row, and the cluster FQDN must already be registered unless the
     * asset was imported. The group-version-kind is swapped for the stored row when one exists,
     * and hosts are matched by UUID. The asset is persisted before the resource that points to it.
     * The returned object is the same instance that was passed in, now carrying its generated
     * k8sAssetId.
     */
    @Override
    @Transactional
    public K8sResource saveAsset(K8sResource k8sResource) {
        Validate.notNull(k8sResource, "Null argument!");
        Validate.notNull(k8sResource.getAsset(), "Asset must not be null!!");
        Validate.notNull(k8sResource.getGroupVersionKind(), "Group version and Kind are mandatory!!");
        Validate.notNull(k8sResource.getObjectMetadata(), "Asset object metadata must not be null!!");
        Validate.notEmpty(k8sResource.getObjectMetadata().getName(), "Name is mandatory in ObjectMetadata");
        String who = "saveAsset():";

        // ensureAssetType runs before ensureCluster, so a new asset type or workload type may
        // already be persisted when ensureCluster rejects an unknown cluster. The asset and
        // resource themselves are persisted only after all four steps succeed.
        ensureAssetType(k8sResource.getAsset());
        ensureCluster(k8sResource);
        ensureGroupVersionKind(k8sResource);
        setMasterAndDiscoveryHosts(k8sResource);

        em.persist(k8sResource.getAsset());
        em.persist(k8sResource);
        // Flushing here makes insert failures surface inside this method and assigns the generated
        // id that the log line below reads.
        em.flush();

        LOGGER.debug("saveAsset():saved- " + k8sResource.getK8sAssetId());

        return k8sResource;
    }

    /**
     * Looks up a cluster by primary key; em.find gives null for a missing id, which becomes an
     * empty Optional.
     */
    @Override
    public Optional<K8sCluster> getK8sCluster(int clusterId) {
        K8sCluster found = em.find(K8sCluster.class, clusterId);
        if (Objects.nonNull(found)) {
            return Optional.of(found);
        }
        return Optional.empty();
    }

    /**
     * Finds the single resource whose asset has the given provider-generated id and fetches the
     * asset in the same query. No match yields an empty Optional. More than one match is not
     * caught, so JPA's NonUniqueResultException reaches the caller. getAssetByPgIdForCluster
     * narrows the same match by the metadata's cluster FQDN.
     */
    @Override
    @Transactional
    public Optional<K8sResource> getAssetByPgId(String guid) {

        String who = "getK8sResourceByProviderGeneratedId():";

        LOGGER.debug(who + "getting asset for:" + guid);

        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<K8sResource> criteriaQuery = criteriaBuilder.createQuery(K8sResource.class);

        Root<K8sResource> from = criteriaQuery.from(K8sResource.class);

        Predicate exp1 = criteriaBuilder.equal(from.get("asset").get("providerGeneratedId"), guid);

        // TODO: More joinFetches shall be here after we fix #EAGER relationships to #LAZY
        from.fetch("asset");

        criteriaQuery.select(from);
        criteriaQuery.where(exp1);

        try {
            K8sResource result = em.createQuery(criteriaQuery).getSingleResult();
            return Optional.of(result);
        } catch (NoResultException e) {
            LOGGER.debug(who + "No result", e);
            return Optional.empty();
        }
    }

    //todo: add more tests
    @Override
    @Transactional
    public Optional<K8sResource> getAssetByPgIdForCluster(String guid, String clusterFqdn) {
        // Both conditions must hold: the asset's provider-generated id equals guid, and the
        // resource metadata's clusterFqdn equals clusterFqdn. The same id stored under two
        // clusters therefore resolves to one row per cluster. A miss is logged at info level and
        // returns empty.
        String who = "getAssetByPgIdForCluster():";
        LOGGER.debug(who + "getting asset for:" + guid + " with clusterFqdn: " + clusterFqdn);
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<K8sResource> criteriaQuery = criteriaBuilder.createQuery(K8sResource.class);
        Root<K8sResource> from = criteriaQuery.from(K8sResource.class);
        Predicate exp1 = criteriaBuilder.equal(from.get("asset").get("providerGeneratedId"), guid);
        Predicate exp2 = criteriaBuilder.equal(from.get("objectMetadata").get("clusterFqdn"), clusterFqdn);
        Predicate and = criteriaBuilder.and(exp1, exp2);

        from.fetch("asset");
        criteriaQuery.select(from);
        criteriaQuery.where(and);

        try {
            return Optional.of(em.createQuery(criteriaQuery).getSingleResult());
        } catch (NoResultException e) {
            LOGGER.info("No Result for: " + guid + " and clusterFqdn: " + clusterFqdn);
            return Optional.empty();
        }
    }

    /**
     * Matches on the asset's own id, not the provider-generated id used by getAssetByPgId, and
     * does not fetch-join the asset. A missing row gives an empty Optional.
     */
    @Override
    public Optional<K8sResource> getK8sResourceByAssetId(String guid) {

        LOGGER.debug("getK8sResourceByAssetId(): getting asset for:" + guid);

        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<K8sResource> criteriaQuery = criteriaBuilder.createQuery(K8sResource.class);
        Root<K8sResource> from = criteriaQuery.from(K8sResource.class);
        Predicate exp1 = criteriaBuilder.equal(from.get("asset").get("id"), guid);

        criteriaQuery.select(from);
        criteriaQuery.where(exp1);

        try {
            return Optional.of(em.createQuery(criteriaQuery).getSingleResult());
        } catch (NoResultException e) {
            LOGGER.info("No Result for: " + guid);
            return Optional.empty();
        }
    }

    /**
     * Returns just the asset ids
     * along with their access-control ids
     * to be used in rbac - validate.
     *
     * @param k8sCriteriaQuery
     * @return Returns assets holding only
     * the asset id and the access-control id.
     */
    @Override
    public List<K8sResource> getAssetsForAccessCheck(K8sCriteriaQuery<? extends CyviRaResource> k8sCriteriaQuery) {

        // The select lists only the resource id and the access-control id. It still joins
        // metadata, group-version-kind and subscriptions, so those aliases are available to the
        // filter and sort text that createAssetsQuery appends.
        String query = "SELECT distinct e.k8sAssetId, asset.accessControlId FROM K8sResource e JOIN e.asset asset " +
                "JOIN e.objectMetadata objectMetadata JOIN e.groupVersionKind groupVersionKind " +
                "LEFT OUTER JOIN e.subscriptions subscriptions";

        //querying
        List<Object[]> assets = createAssetsQuery(query, k8sCriteriaQuery, Object[].class).
                setFirstResult(0).getResultList();

        //converting to K8SResource object
        //TODO: There could be a potential way to improve the rbac call
        //TODO: when indicated through repository layer
        Set<Pair<Integer, String>> assetIds = new LinkedHashSet<>();
        // The casts expect k8sAssetId to load as Integer and accessControlId as String. The
        // LinkedHashSet drops repeated pairs while keeping query order. Example: rows (12,"x"),
        // (12,"x"), (9,"y"), which arise when a sort has removed DISTINCT and a resource has two
        // subscriptions, become two entries, 12 then 9.
        assets.forEach(asset -> assetIds.add(Pair.of((Integer) asset[0], (String) asset[1])));

        // Builds new, unmanaged stub resources that hold only the id and an Asset with only
        // accessControlId set; every other field stays at its default.
        List<K8sResource> k8sAssets = new ArrayList<>();
        assetIds.forEach(assetId -> {
            K8sResource k8sAsset = new K8sResource();
            k8sAsset.setK8sAssetId(assetId.getLeft());
            Asset asset = new Asset();
            asset.setAccessControlId(assetId.getRight());
            k8sAsset.setAsset(asset);
            k8sAssets.add(k8sAsset);
        });
        return k8sAssets;
    }

    /**
     * Loads the resources for the given ids in one query, fetching asset, metadata and
     * group-version-kind, with DISTINCT removing fetch-join duplicates. The id list is bound as a
     * single collection parameter for the IN clause. Ids with no row are simply absent from the
     * result.
     */
    @Override
    public List<K8sResource> getAssets(List<Integer> assetIds) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<K8sResource> query = criteriaBuilder.createQuery(K8sResource.class);
        Root<K8sResource> asset = query.from(K8sResource.class);

        asset.fetch("asset");
        asset.fetch("objectMetadata", JoinType.LEFT);
        asset.fetch("groupVersionKind", JoinType.LEFT);
        ParameterExpression<List> assetIdParam = criteriaBuilder.parameter(List.class);

        query.select(asset).distinct(true).where(
                asset.get("k8sAssetId").in(assetIdParam)
        );

        List<K8sResource> assets = em.createQuery(query).setParameter(assetIdParam, assetIds).getResultList();

        // keep the order in which the ids were requested
        Map<Integer, Integer> assetIdsMap = IntStream.range(0, assetIds.size()).boxed().collect(Collectors.toMap(assetIds::get, i -> i, (first, second) -> first));
        // Example: ids [7,3,7] map to {7:0, 3:1}, because the merge function keeps the first index
        // of a repeated id. Rows loaded as 3 then 7 are sorted to 7 then 3, and the repeated 7
        // does not yield a second row. Every loaded row's id came from the IN list, so the map
        // lookup always finds it.
        assets.sort(Comparator.comparing(ast -> assetIdsMap.get(ast.getK8sAssetId())));

        return assets;
    }

    //TODO: find if common implementation possible
    private <T> TypedQuery<T> createAssetsQuery(String query, K8sCriteriaQuery<? extends CyviRaResource> k8sCriteriaQuery, Class<T> resultType) {

        // Extends the given JPQL head in a fixed order: sort joins, filter joins, WHERE clause,
        // then ORDER BY. Filter parameters are bound by position last. Joins must precede WHERE
        // and ORDER BY must come last, so moving these blocks produces invalid JPQL.
        String filter = k8sCriteriaQuery.getOdataFilter();
        List<Object> parameters = null;

        if (k8sCriteriaQuery.getSort() != null) {
            // With a sort present, the first "SELECT distinct" becomes plain "SELECT", so rows
            // that repeat a resource through joins are no longer merged; getAssetsForAccessCheck
            // collapses them itself. The join text is built from the untranslated API sort
            // properties, while ORDER BY below uses the translated ones.
            query = StringUtils.replaceOnce(query, "SELECT distinct", "SELECT");
            String sortJoinClause = this.buildJoinClauseForSorts(k8sCriteriaQuery.getSort());

            if (!sortJoinClause.isEmpty()) {
                query += sortJoinClause;
            }
        }

        if (filter != null && !filter.isEmpty()) {

            LOGGER.debug(String.format("Odata filter: [%s]", filter));

            try {
                // Any exception in this block, including one from building the join text, becomes
                // a BadArgumentException carrying the localized invalid-filter message. The cause
                // is only logged, not attached.
                K8sQueryDefinition queryDef = assetQueryFilter.getSqlFilter(filter);
                // An empty converted query adds no WHERE clause and no parameters, so the filter
                // then has no effect on the result.
                if (StringUtils.isNotEmpty(queryDef.getQuery())) {

                    LOGGER.debug(String.format("OData filter converted to where clause: [%s]", queryDef.getQuery()));
                    if (queryDef.hasRelations()) {
                        query += queryDef.buildJoinQuery(queryDef.getQuery());
                    }

                    query += " WHERE " + queryDef.getQuery();
                    parameters = queryDef.getParameters();
                }
            } catch (Exception e) {
                LOGGER.error(String.format("Bad OData filter: [%s]", filter));
                LOGGER.error(e.getMessage(), e);
                throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.invalid.filter",
                        null, k8sCriteriaQuery.getContext().getLocale())));
            }
        }

        if (k8sCriteriaQuery.getSort() != null) {
            // translateAssetSort maps API sort paths to entity paths before QueryUtils appends the
            // ORDER BY clause to the finished query text.
            query = QueryUtils.applySorting(query, translateAssetSort(k8sCriteriaQuery.getSort()));
        }

        // The string goes through FilterUtility.convertToPositionalParameterFormatIfNeeded before
        // JPA parses it. Parameters are then bound at positions 0 to n-1, in the order the filter
        // conversion produced them.
        TypedQuery<T> typedQuery = em.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), resultType);

        if (parameters != null && !parameters.isEmpty()) {
            for (int i = 0; i < parameters.size(); i++) {
                typedQuery.setParameter(i, parameters.get(i));
            }
        }

        return typedQuery;
    }

    /**
     * Copies the incoming resource onto existingAsset in place: metadata (name, namespace,
     * annotations, labels) first, then a group-version-kind check that never changes it, then
     * asset attributes. Hosts are resolved after the attribute copy because that copy may have
     * just replaced the masters and discovery hosts with incoming objects still to be matched
     * against stored Host rows. Subscriptions follow the persist, and the final flush writes the
     * changes. With partialUpdate, null incoming values (and, for strings, empty ones) leave
     * stored values as they are.
     */
    @Override
    //TODO: test with jpa repository???
    //TODO: add error handling!!!!!
    //TODO: are we missing some attributes here????
    @Transactional
    public void updateAsset(K8sResource existingAsset, K8sResource k8sResource, boolean partialUpdate) {
        Validate.notNull(existingAsset, "Existing Object must not be null!");
        Validate.notNull(k8sResource, "New Object must not be null!");

        replaceObjectMetadata(existingAsset.getObjectMetadata(), k8sResource.getObjectMetadata(), existingAsset, partialUpdate);
        replaceGroupVersionKinds(existingAsset.getGroupVersionKind(), k8sResource.getGroupVersionKind(), existingAsset, partialUpdate);
        replaceAssetAttributes(existingAsset.getAsset(), k8sResource.getAsset(), partialUpdate);
        setMasterAndDiscoveryHosts(existingAsset);
        em.persist(existingAsset);
        updateSubscriptions(existingAsset, k8sResource);
        em.flush();
    }

    /**
     * Refuses deletion while any subscription link belongs to a plan whose protection plan name is
     * not "ClassicPolicy"; a resource with no links, or only such links, can be deleted. Example:
     * one link to ClassicPolicy plus one link with another plan name throws AssetServiceException
     * naming the resource uid. The resource is removed before its asset, and the flush issues both
     * deletes at once.
     */
    @Override
    public void deleteAsset(K8sResource k8sResource, K8sQueryContext<? extends CyviRaResource> queryContext) {

        if (CollectionUtils.isNotEmpty(k8sResource.getSubscriptions())) {
            for (K8sAssetSubscription assetSubscription : k8sResource.getSubscriptions()) {
                if (!assetSubscription.getSubscription().getProtectionPlanName().equals("ClassicPolicy")) {
                    LOGGER.debug("Cannot delete the K8s asset with id: " + k8sResource.getObjectMetadata().getUid() + " as it is subscribed to a protection plan");
                    throw new AssetServiceException(messageSource.getMessage("assetproviderk8s.error.protection.exists",
                            new String[]{k8sResource.getObjectMetadata().getUid()}, queryContext.getLocale()));
                }
            }
        }

        em.remove(k8sResource);
        em.remove(k8sResource.getAsset());
        LOGGER.debug("deleted Asset: " + k8sResource.getAsset().getId());
        em.flush();
    }

    /**
     * Replaces the asset's master and discovery host sets with one object per UUID, each resolved
     * by checkHostsInDBandTakeAction. The map is filled from discovery hosts first and masters
     * second, so when both sets hold a UUID, the master's object wins. Example: discovery {A} and
     * masters {A,B} give map {A: master A, B: master B}, after which masters become {A,B} and
     * discovery becomes {A}, sharing one A instance. A resource without an asset is left
     * untouched.
     */
    private void setMasterAndDiscoveryHosts(K8sResource k8sResource) {
        if (k8sResource.getAsset() != null) {
            Map<String, Host> hostByUuid = new HashMap<>();
            k8sResource.getAsset().getDiscoveryHosts().forEach(host -> {
                Host host1 = hostByUuid.put(host.getUuid(), host);
            });
            k8sResource.getAsset().getMasters().forEach(host -> {
                Host host1 =hostByUuid.put(host.getUuid(), host);
            });
            checkHostsInDBandTakeAction(hostByUuid);
            setupHostsInAsset(k8sResource.getAsset(), hostByUuid);
        }
    }

    /**
     * Resolves each entry against the Host table by UUID and overwrites its value in place, which
     * iteration allows because no key is added or removed. Unknown UUID: the incoming host is
     * persisted and kept. Stored and equal per compareHostModelWithDB: the stored instance
     * replaces the incoming one. Stored but different: the incoming host takes the stored id and
     * is merged, and the map keeps the incoming object rather than the instance em.merge returns.
     * A failed lookup or write is logged, and that entry keeps the incoming host.
     */
    private void checkHostsInDBandTakeAction(Map<String, Host> hostUuidMap) {
        for(Map.Entry<String, Host> hostsEntry : hostUuidMap.entrySet()) {
            try {
                Optional<Host> host = getHostByUuid(hostsEntry.getKey());
                if (!host.isPresent()) {
                    host = Optional.of(hostsEntry.getValue());
                    saveHost(host.get());
                    LOGGER.info("Added new host to db: " + hostsEntry.getValue());
                    hostUuidMap.put(hostsEntry.getKey(), host.get());
                } else if (!compareHostModelWithDB(hostsEntry.getValue(), host.get())) {
                    hostsEntry.getValue().setHostId(host.get().getHostId());
                    mergeHost(hostsEntry.getValue());
                    hostUuidMap.put(hostsEntry.getKey(), hostsEntry.getValue());
                } else {
                    hostUuidMap.put(hostsEntry.getKey(), host.get());
                }
            } catch (CouldNotExecuteQueryException e) {
                LOGGER.error("Exception in looking up the host uuid: " + e);
            }
        }
    }
    /**
     * Copies the host's state onto the stored row with em.merge and returns the argument itself.
     * Any runtime failure is logged and rethrown as CouldNotExecuteQueryException, which the
     * caller catches per host.
     */
    private Host mergeHost(Host host) throws CouldNotExecuteQueryException {
        try {
            em.merge(host);
            return host;
        } catch(RuntimeException e) {
            LOGGER.error("Exception while saving host: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }
    /**
     * Persists a new host under the same wrapping of runtime failures, so
     * checkHostsInDBandTakeAction can log the failure and continue with the next host.
     */
    private Host saveHost(Host host) throws CouldNotExecuteQueryException {
        try {
            em.persist(host);
            return host;
        } catch(RuntimeException e) {
            LOGGER.error("Exception while saving host: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }
    /**
     * Rebuilds both sets from the resolved map values. A host stays in a set when the old set held
     * a host with the same UUID, so each old object is swapped for its resolved one while
     * membership stays as before. Replacing masters first does not affect the discovery pass,
     * since each loop reads only its own set.
     */
    private void setupHostsInAsset(Asset asset, Map<String, Host> hostByUuid) {
        Set<Host> masterHosts = new HashSet<>();
        Set<Host> discHosts = new HashSet<>();

        hostByUuid.forEach((uuid, host) -> {
            if(isExist(host, asset.getMasters())) {
                masterHosts.add(host);
            }
        });
        asset.setMasters(masterHosts);

        hostByUuid.forEach((uuid, host) -> {
            if(isExist(host, asset.getDiscoveryHosts())) {
                discHosts.add(host);
            }
        });
        asset.setDiscoveryHosts(discHosts);
    }

    /**
     * Linear search by UUID rather than by Host equality, so objects that differ only in other
     * fields still count as the same host.
     */
    private boolean isExist(Host host, Set<Host> hosts) {
        for (Host hostitem : hosts) {
            if(host.getUuid().equals(hostitem.getUuid()))
                return true;
        }
        return false;
    }

    /**
     * Fetches at most one Host with the UUID. Absence gives an empty Optional, and other query
     * failures become CouldNotExecuteQueryException.
     */
    private Optional<Host> getHostByUuid(String uuid) throws CouldNotExecuteQueryException {
        TypedQuery<Host> query= createQueryForHostByUuid(uuid);
        return getSingleResult(query);
    }

    private TypedQuery<Host> createQueryForHostByUuid(String uuid) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<Host> criteriaQuery = criteriaBuilder.createQuery(Host.class);
        Root<Host> from = criteriaQuery.from(Host.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("uuid"), uuid));
        return em.createQuery(criteriaQuery);
    }

    /**
     * setMaxResults(1) keeps duplicate rows from raising NonUniqueResultException; the first
     * returned row is used, with no ordering applied. NoResultException maps to empty, and any
     * other runtime exception is logged and wrapped.
     */
    private <T> Optional<T> getSingleResult(TypedQuery<T> query) throws CouldNotExecuteQueryException {
        query.setMaxResults(1);
        try {
            return Optional.of(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        } catch (RuntimeException e) {
            LOGGER.error("Exception while getting single resource: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * Returns true when the incoming host matches the stored one on host name and IP address (both
     * case-insensitive) and on last-discovered time. It first copies the stored first-discovered
     * time onto the incoming host, so a later merge keeps the original first-discovery time.
     * Example: same name and IP but a newer lastDiscoveredTime returns false, which makes the
     * caller merge the incoming host.
     */
    private boolean compareHostModelWithDB(Host modelHost, Host dbHost){
        if(dbHost.getFirstDiscoveredTime() != null) {
            modelHost.setFirstDiscoveredTime(dbHost.getFirstDiscoveredTime());
        }
        if (!modelHost.getHostName().equalsIgnoreCase(dbHost.getHostName())) {
            return false;
        } if((modelHost.getIpAddress() == null && dbHost.getIpAddress() != null) ||
                (modelHost.getIpAddress() != null && !modelHost.getIpAddress().equalsIgnoreCase(dbHost.getIpAddress()))) {
            // Both IPs null count as equal. An incoming IP against a stored null fails
            // equalsIgnoreCase and counts as different, and so does an incoming null against a
            // stored value. lastDiscoveredTime below follows the same null rule but is compared
            // with equals.
            return false;
        } else if((modelHost.getLastDiscoveredTime() == null && dbHost.getLastDiscoveredTime() != null) ||
                (modelHost.getLastDiscoveredTime() != null && !modelHost.getLastDiscoveredTime().equals(dbHost.getLastDiscoveredTime()))) {
            return false;
        }
        return true;
    }

    /**
     * A full update requires a new asset and copies every listed field, nulls included. A partial
     * update with no new asset changes nothing; otherwise it copies a string only when non-empty
     * and any other value only when non-null. Example: a partial update with displayName "" and
     * isProtectable false keeps the old display name and sets isProtectable to false. Fields not
     * listed, such as the asset type, provider-generated id and createdBy, are never touched here.
     */
    private void replaceAssetAttributes(Asset existingAsset, Asset newAsset, boolean partialUpdate) {
        Validate.notNull(existingAsset, "existing Asset must not be null!");

        if (!partialUpdate) {
            Validate.notNull(newAsset, "new Asset must not be null!");
        } else if (newAsset == null) {
            return;
        }

        if (!partialUpdate || StringUtils.isNotEmpty(newAsset.getAccessControlId())) {
            existingAsset.setAccessControlId(newAsset.getAccessControlId());
        }
        if (!partialUpdate || StringUtils.isNotEmpty(newAsset.getDescription())) {
            existingAsset.setDescription(newAsset.getDescription());
        }

        if (!partialUpdate || newAsset.isDeleted() != null) {
            existingAsset.setDeleted(newAsset.isDeleted());
        }
        if (!partialUpdate || StringUtils.isNotEmpty(newAsset.getDisplayName())) {
            existingAsset.setDisplayName(newAsset.getDisplayName());
        }
        if (!partialUpdate || StringUtils.isNotEmpty(newAsset.getIsProtectableReason())) {
            existingAsset.setIsProtectableReason(newAsset.getIsProtectableReason());
        }
        if (!partialUpdate || StringUtils.isNotEmpty(newAsset.getIsRecoverableReason())) {
            existingAsset.setIsRecoverableReason(newAsset.getIsRecoverableReason());
        }
        if (!partialUpdate || newAsset.getIsProtectable() != null) {
            existingAsset.setIsProtectable(newAsset.getIsProtectable());
        }
        if (!partialUpdate || newAsset.getIsRecoverable() != null) {
            existingAsset.setIsRecoverable(newAsset.getIsRecoverable());
        }
        // Properties are gated by the version field: in a partial update they are replaced only
        // when the new asset's version string is non-empty.
        if (!partialUpdate || StringUtils.isNotEmpty(newAsset.getVersion())) {
            existingAsset.setProperties(newAsset.getProperties());
        }
        if (!partialUpdate || newAsset.getLastDiscoveredTime() != null) {
            existingAsset.setLastDiscoveredTime(newAsset.getLastDiscoveredTime());
        }
        // Host sets replaced here are then resolved by UUID in setMasterAndDiscoveryHosts, which
        // updateAsset calls next. A partial update with null sets keeps the stored hosts.
        if (!partialUpdate || newAsset.getDiscoveryHosts() != null) {
            existingAsset.setDiscoveryHosts(newAsset.getDiscoveryHosts());
        }
        if (!partialUpdate || newAsset.getMasters() != null) {
            existingAsset.setMasters(newAsset.getMasters());
        }
        //TODO: verify if we are missing something here!!!!
    }
    /**
     * Writes nothing; it only checks that the group-version-kind stays the same. The existing one
     * must pass K8sGroupVersionKind.validate in every case. A full update also validates the new
     * one and throws IllegalArgumentException unless the two are equal, while a partial update
     * ignores the new value entirely.
     */
    private void replaceGroupVersionKinds(K8sGroupVersionKind existingGvk, K8sGroupVersionKind newGvk,
            K8sResource existingAsset, boolean partialUpdate) {
        Validate.notNull(existingGvk, "Group version kind must not be null!");

        if (!partialUpdate) {
            Validate.notNull(newGvk, "New Group version kind must not be null!");
            K8sGroupVersionKind.validate(newGvk, "replaceGroupVersionKinds()");
        }

        K8sGroupVersionKind.validate(existingGvk, "replaceGroupVersionKinds()");
        // not allowed to update group version kind!
        if (!partialUpdate && !existingGvk.equals(newGvk)) {
            throw new IllegalArgumentException("old and new gvk do not match!");
        }
    }

    /**
     * Updates name and namespace under the same full and partial rules as the asset attributes,
     * then annotations and labels. Cluster FQDN and uid keep their stored values, so an update
     * cannot move a resource to another cluster. A partial update with null metadata returns
     * before annotations and labels are looked at.
     */
    private void replaceObjectMetadata(K8sObjectMetadata meta, K8sObjectMetadata newMeta,
            K8sResource existingAsset, boolean partialUpdate) {
        Validate.notNull(meta, "Object metadata must not be null!");

        if (!partialUpdate) {
            Validate.notNull(newMeta, "New Object metadata must not be null!");
        } else if (newMeta == null) {
            return;
        }

        if (!partialUpdate || StringUtils.isNotEmpty(newMeta.getName())) {
            meta.setName(newMeta.getName());
        }
        if (!partialUpdate || StringUtils.isNotEmpty(newMeta.getNamespace())) {
            meta.setNamespace(newMeta.getNamespace());
        }

        replaceAnnotations(meta, newMeta, existingAsset, partialUpdate);
        replaceLabels(meta, newMeta, existingAsset, partialUpdate);
    }

    /**
     * Full update with null or empty annotations clears them; partial update with null keeps them;
     * partial update with an empty set clears them. Otherwise the stored set is reconciled by key.
     * Example: stored {a=1, b=2} and new {a=3, c=4} give a updated to 3, b removed, and c added as
     * a new annotation bound to existingAsset. Kept keys keep their existing entity objects.
     */
    private void replaceAnnotations(K8sObjectMetadata existingMeta, K8sObjectMetadata newMeta,
            K8sResource existingAsset, boolean partialUpdate) {

        // The stored set must not be null, because it is cleared or edited in place rather than
        // replaced.
        Validate.notNull(existingMeta.getAnnotations(), "Annotations must not be null!");

        String who = "replaceAnnotations(): ";

        if (!partialUpdate && (newMeta.getAnnotations() == null || newMeta.getAnnotations().isEmpty())) {
            LOGGER.debug(who + "New annotations null or empty...");
            existingMeta.getAnnotations().clear();
            return;
        }

        if (partialUpdate) {
            if (newMeta.getAnnotations() == null) {
                LOGGER.debug(who + "Partial update - new annotations is null, skipping...");
                return;
            }
            if (newMeta.getAnnotations().isEmpty()) {
                LOGGER.debug(who + "Partial update = new annotations empty...");
                existingMeta.getAnnotations().clear();
                return;
            }
        }

        LOGGER.debug(who + "replacing annotations...");

        // Only the left part of each map value, the annotation value, is read; the integer on the
        // right is not used here.
        HashMap<String, Pair<String, Integer>> newAnnMap = newMeta.getAnnotationAsMap();

        Set<K8sAnnotation> existingAns = existingMeta.getAnnotations();
        LinkedList<K8sAnnotation> toRemove = new LinkedList<>();
        existingAns.forEach(annotation -> {
            String key = annotation.getAnnotationKey();
            if (newAnnMap.containsKey(key)) {
                String value = newAnnMap.get(key).getLeft();
                if (!annotation.getAnnotationValue().equals(value)) {
                    annotation.setAnnotationValue(value);
                    LOGGER.debug(who + "updated ann: " + annotation);
                } else {
                    LOGGER.debug(who + "unchanged ann: " + annotation);
                }
            } else {
                toRemove.add(annotation);
            }
        });

        // Removal happens after the loop rather than inside it, so the set is not modified while
        // forEach is still walking it.
        toRemove.forEach(existingAns::remove);

        // should now contain only annotations we need to add...
        existingAns.forEach(a -> newAnnMap.remove(a.getAnnotationKey()));

        // After the keys still present in the stored set are dropped, the map holds only new keys.
        // Each becomes an annotation linked to existingAsset and added through addAnnotation.
        newAnnMap.forEach((k, v) -> {
            K8sAnnotation ann = new K8sAnnotation(k, v.getLeft());
            ann.setK8SResource(existingAsset);
            existingMeta.addAnnotation(ann);
        });

        LOGGER.debug(who + "replaced all annotations with new: " + existingAns);
    }

    /**
     * Mirrors replaceAnnotations for labels, with the same null and empty rules and the same
     * key-based reconciliation, but logs per-label changes at info level. Example: stored
     * {app=web} and new {app=web, tier=db} leave app untouched and add tier as a new label bound
     * to existingAsset.
     */
    private void replaceLabels(K8sObjectMetadata existingMeta, K8sObjectMetadata newMeta,
            K8sResource existingAsset, boolean partialUpdate) {

        Validate.notNull(existingMeta.getLabels(), "Labels must not be null!");

        String who = "replaceLabels(): ";

        if (!partialUpdate && (newMeta.getLabels() == null || newMeta.getLabels().isEmpty())) {
            LOGGER.debug(who + "New labels null or empty...");
            existingMeta.getLabels().clear();
            return;
        }

        if (partialUpdate) {
            if (newMeta.getLabels() == null) {
                LOGGER.debug(who + "Partial update - new labels is null, skipping...");
                return;
            }
            if (newMeta.getLabels().isEmpty()) {
                LOGGER.debug(who + "Partial update = new labels empty...");
                existingMeta.getLabels().clear();
                return;
            }
        }

        LOGGER.debug(who + "replacing labels...");

        HashMap<String, Pair<String, Integer>> newLabelsMap = newMeta.getLabelsAsMap();

        Set<K8sLabel> existingLab = existingMeta.getLabels();
        LinkedList<K8sLabel> toRemove = new LinkedList<>();
        existingLab.forEach(label -> {
            String key = label.getLabelKey();
            if (newLabelsMap.containsKey(key)) {
                String value = newLabelsMap.get(key).getLeft();
                if (!label.getLabelValue().equals(value)) {
                    label.setLabelValue(value);
                    LOGGER.info(who + "updated label: " + label);
                } else {
                    LOGGER.info(who + "unchanged label: " + label);
                }
            } else {
                toRemove.add(label);
            }
        });

        // As with annotations, removals wait until the loop over the same set has finished.
        toRemove.forEach(existingLab::remove);

        // should now contain only labels we need to add...
        existingLab.forEach(a -> newLabelsMap.remove(a.getLabelKey()));

        newLabelsMap.forEach((k, v) -> {
            K8sLabel lab = new K8sLabel(k, v.getLeft());
            lab.setK8SResource(existingAsset);
            existingMeta.addLabels(lab);
        });

        LOGGER.info(who + "replaced all labels with new: " + existingLab);

    }

    /**
     * For each incoming subscription link, finds the stored Subscription by policy name or creates
     * one, updates or adds this asset's link in it, and saves it. Only the incoming link's policy
     * name, job id and last backup time are read. Stored links that the incoming resource no
     * longer lists are left in place, and a null incoming collection changes nothing.
     */
    private void updateSubscriptions(K8sResource existingAsset, K8sResource newAsset) {
        String who = "updateSubscriptions(): ";

        if (Objects.nonNull(newAsset.getSubscriptions())) {
            for (K8sAssetSubscription assetSubscription : newAsset.getSubscriptions()) {

                String policyName = assetSubscription.getSubscription().getPolicyName();

                Optional<Subscription> subscriptionRef = subscriptionRepository.findByPolicyName(policyName);

                Subscription subscription;
                if (subscriptionRef.isPresent()) {
                    subscription = subscriptionRef.get();
                } else {
                    LOGGER.debug(who + "no subscription found for policyName: " + policyName);
                    subscription = new Subscription();
                    subscription.setPolicyName(policyName);
                    // A subscription created here carries the plan name that deleteAsset accepts,
                    // so an asset linked only through such subscriptions can still be deleted.
                    subscription.setProtectionPlanName("ClassicPolicy");
                }


                // This set is iterated and added to, so it must be non-null even for a freshly
                // created Subscription.
                Set<K8sAssetSubscription> subscribedAssetsOrig = subscription.getAssetSubscriptions();
                // Only links for this asset's provider-generated id are updated. Links whose asset
                // has no such id are skipped. With no link for this asset (always so with no links
                // at all), a new link is created carrying the client's job id and backup time.
                boolean linked = false;
                for (K8sAssetSubscription as : subscribedAssetsOrig) {
                    String asId = as.getK8sResource().getAsset().getProviderGeneratedId();
                    if (Objects.isNull(asId)) continue;
                    if (existingAsset.getAsset().getProviderGeneratedId().equals(asId)) {
                        linked = true;
                        //Updating lastbackup time and jobId for a given subscription
                        //In case, previous value is null or server has not received a value of job sent by client or job received has timestamp later than the previous timestamp.
                        if (!Objects.isNull(assetSubscription.getLastBackupTime()) &&
                                ((as.getLastBackupTime() == null) || assetSubscription.getLastBackupTime().after(as.getLastBackupTime()) || (assetSubscription.getJobId() > as.getJobId()))) {
                            // Example: a stored time T1 with job 5, and an incoming time T0
                            // earlier than T1 with job 6, still update to T0 and job 6, because a
                            // larger job id alone is enough. A null incoming time never updates a
                            // link.
                            as.setLastBackupTime(assetSubscription.getLastBackupTime());
                            as.setJobId(assetSubscription.getJobId());
                        }
                    }
                }
                if (!linked) {
                    K8sAssetSubscription newAssetSubscription = new K8sAssetSubscription();
                    //In case, client specifies the job details, app copies the job details
                    newAssetSubscription.setJobId(assetSubscription.getJobId());
                    newAssetSubscription.setLastBackupTime(assetSubscription.getLastBackupTime());
                    newAssetSubscription.setK8sResource(existingAsset);
                    newAssetSubscription.setSubscription(subscription);
                    subscribedAssetsOrig.add(newAssetSubscription);
                }
                subscriptionRepository.save(subscription);

            }
        }
    }

    /**
     * Requires FQDN, credential id and namespace before inserting, and flushes so constraint
     * failures surface here. persist makes the given instance managed, while updateCluster merges
     * instead.
     */
    @Override
    @Transactional
    public void saveCluster(K8sCluster cluster) {
        String who = ":saveCluster - ";

        Validate.notNull(cluster, ":saveCluster - Cluster should not be null");
        Validate.notNull(cluster.getFqdn(), ":saveCluster - Cluster FQDN should not be null");
        Validate.notNull(cluster.getCredentialId(), ":saveCluster - Cluster credential should not be null");
        Validate.notNull(cluster.getNamespace(), ":saveCluster - Cluster namespace should not be null");

        em.persist(cluster);
        em.flush();
    }

    /**
     * Requires the same fields as saveCluster. em.merge copies the state onto a managed instance
     * and leaves the argument itself unmanaged.
     */
    @Override
    @Transactional
    public void updateCluster(K8sCluster cluster) {
        String who = ":updateCluster - ";
        Validate.notNull(cluster, ":updateCluster - Cluster should not be null");
        Validate.notNull(cluster.getFqdn(), ":updateCluster - Cluster FQDN should not be null");
        Validate.notNull(cluster.getCredentialId(), ":updateCluster - Cluster credential should not be null");
        Validate.notNull(cluster.getNamespace(), ":updateCluster - Cluster namespace should not be null");

        em.merge(cluster);
        em.flush();
    }

    /**
     * Pages clusters with an optional OData filter and the request's sort. SqlQueryFilter turns
     * the filter into a where clause over K8sCluster, and a conversion failure becomes
     * BadArgumentException with the invalid-filter message. A sort on an unknown property makes
     * JPA reject the query, which is reported as an invalid sort. Example: offset 20 and
     * resultSize 10 return the 21st to 30th rows in sort order.
     */
    @Override
    public List<K8sCluster> getClusters(long offset, int resultSize,
                                        K8sQueryContext<? extends CyviRaResource> queryContext) {
        String who = ":getClusters - ";
        List<Object> params = null;
        String query = "SELECT c FROM K8sCluster c";
        String filter = queryContext.getK8sCriteriaQuery().getOdataFilter();

        if (filter != null && !filter.isEmpty()) {
            SqlQueryFilter queryFilter = new SqlQueryFilter(K8sCluster.class);
            try {
                SqlExpression sqlExpression = queryFilter.getFilterFor(filter);
                query = query + " where " + sqlExpression.getWhereClause();

                if(sqlExpression.getParameters().size() != 0) {
                    params = sqlExpression.getParameters();
                }
            } catch (NBExpressionVisitException e) {
                LOGGER.error(":getClusters - Exception caught while processing the provided filter. Not using it in the request: " + filter);
                throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.invalid.filter",
                        null, queryContext.getLocale())));
            }
        }

        query = QueryUtils.applySorting(query, translateClusterSort(queryContext.getK8sCriteriaQuery().getSort()));

        TypedQuery<K8sCluster> clusterQuery;
        try {
            clusterQuery = em.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), K8sCluster.class);
        } catch (IllegalArgumentException ex) {
            LOGGER.error(":getClusters - invalid sort criteria: " + queryContext.getK8sCriteriaQuery().getSort().toString());
            throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.invalid.sort",
                    null, queryContext.getLocale())), ex);
        }

        if (params != null && params.size() > 0) {
            for (int i = 0; i < params.size(); i++) {
                clusterQuery.setParameter(i, params.get(i));
            }
        }

        List<K8sCluster> clustersToReturn = clusterQuery.setFirstResult((int) offset).setMaxResults(resultSize).getResultList();
        return clustersToReturn == null ? Collections.emptyList() : clustersToReturn;
    }

    /**
     * Looks up by the composite group/version/kind key; null from em.find becomes empty.
     */
    @Override
    public Optional<K8sGroupVersionKind> getGroupVersionKind(K8sGroupVersionKindId gvkId) {
        K8sGroupVersionKind found = em.find(K8sGroupVersionKind.class, gvkId);
        if (Objects.isNull(found)) {
            return Optional.empty();
        }
        return Optional.of(found);
    }

    /**
     * Only checks the cluster and never creates one. An empty or null FQDN fails Validate.notEmpty
     * first. A FQDN with no registered cluster is rejected with BadArgumentException, except when
     * the asset's createdBy is IMPORT; saving then continues without a cluster row.
     */
    private void ensureCluster(K8sResource k8sResource) {
        String who = "ensureCluster():";
        String clusterFqdn = k8sResource.getObjectMetadata().getClusterFqdn();
        Validate.notEmpty(clusterFqdn);

        Optional<K8sCluster> found = getK8sClusterByFqdn(clusterFqdn);
        if (!found.isPresent()) {
            if (k8sResource.getAsset().getCreatedBy() != DetectionMethod.IMPORT) {
                LOGGER.error(who + "cluster not found: " + clusterFqdn);
                throw new BadArgumentException("Cluster " + clusterFqdn +" not found!");
            }
            LOGGER.debug(who + "The kubernetes asset is imported. Registering the cluster with RBAC");
        }
    }

    /**
     * Exact match on fqdn; no row gives empty. No result limit is set, so several matching rows
     * raise JPA's NonUniqueResultException.
     */
    @Override
    public Optional<K8sCluster> getK8sClusterByFqdn(String fqdn) {
        TypedQuery<K8sCluster> query = getQueryClusterByFqdn(fqdn);
        K8sCluster cluster;
        try {
            cluster = query.getSingleResult();
        } catch (NoResultException e) {
            LOGGER.debug("getK8sClusterByFqdn: Cluster not found: " + e);
            return Optional.empty();
        }
        LOGGER.debug("getK8sClusterByFqdn: Returning  cluster : " + cluster.getFqdn());
        return Optional.of(cluster);
    }

    /**
     * Removes the cluster found by FQDN, flushes, and returns the deleted entity; an unknown FQDN
     * deletes nothing and returns empty. Resources whose metadata names the FQDN are not touched
     * here.
     */
    @Override
    @Transactional
    public Optional<K8sCluster> deleteClusterByFqdn(String fqdn) {
        String who = ":deleteClusterByFqdn - ";

        Optional<K8sCluster> cluster = getK8sClusterByFqdn(fqdn);

        if (cluster.isPresent()) {
            LOGGER.debug(":deleteClusterByFqdn - Deleting the cluster: " + fqdn);
            em.remove(cluster.get());
            em.flush();

            LOGGER.debug(":deleteClusterByFqdn - Cluster successfully deleted.");
            return cluster;
        }

        LOGGER.debug(":deleteClusterByFqdn - Cluster not found in the database: " + fqdn);

        return Optional.empty();
    }

    /**
     * Counts clusters matching the filter. Only a null filter skips filtering; an empty string is
     * still passed to SqlQueryFilter, whereas getClusters treats empty as no filter. Conversion
     * errors become InvalidInputException carrying the converter's error code and details.
     */
    @Override
    public long getClusterCount(String odataFilter) throws InvalidInputException {

        String query = "SELECT count(c) from K8sCluster c";
        List<Object> params = null;

        if (odataFilter != null) {
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(K8sCluster.class);
            SqlExpression sqlWhere;
            try {
                sqlWhere = sqlQueryFilter.getFilterFor(odataFilter);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("The specified OData filter cannot be converted to an SQL query.");
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
            query += " where " + sqlWhere.getWhereClause();
            params = sqlWhere.getParameters();
        }

        TypedQuery<Long> typedQuery = em.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), Long.class);

        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                typedQuery.setParameter(i, params.get(i));
            }
        }

        return typedQuery.getSingleResult();
    }

    /**
     * Criteria query for clusters with exactly this fqdn, used by the lookup that
     * deleteClusterByFqdn and ensureCluster go through.
     */
    private TypedQuery<K8sCluster> getQueryClusterByFqdn(String fqdn) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<K8sCluster> criteriaQuery = criteriaBuilder.createQuery(K8sCluster.class);
        Root<K8sCluster> from = criteriaQuery.from(K8sCluster.class);
        Predicate exp1 = criteriaBuilder.equal(from.get("fqdn"), fqdn);

        criteriaQuery.where(exp1);
        return em.createQuery(criteriaQuery);
    }

    /**
     * With no asset type set, the asset gets the KUBERNETES_Resource type under the KUBERNETES
     * workload, found or created. With a type set, only its id is used: em.getReference swaps the
     * incoming object for a reference to the stored row, so other fields of the incoming type are
     * not written.
     */
    private void ensureAssetType(Asset asset) {
        String who = "ensureAssetType():";

        if (asset.getAssetType() == null) {
        	// TODO: use static string values

            asset.setAssetType(this.createOrGetExistingK8AssetType("KUBERNETES_Resource","KUBERNETES"));

        } else {
            asset.setAssetType(em.getReference(AssetType.class, asset.getAssetType().getAssetTypeId()));
        }

        LOGGER.info(who + "assetType ensured-" + asset.getAssetType());
    }

    //TODO: note: it must be synchronized!!!!
    private synchronized void ensureGroupVersionKind(K8sResource k8sResource) {
        // synchronized makes calls on this bean instance run one at a time, covering the lookup
        // and the insert together. A stored group-version-kind replaces the resource's own object,
        // so persisting the resource refers to the existing row. Otherwise the resource's object
        // is inserted and flushed at once, so later lookups find it.
        String who = "ensureGroupVersionKind():";

        K8sGroupVersionKind gvk = k8sResource.getGroupVersionKind();
        K8sGroupVersionKind.validate(gvk, who);

        K8sGroupVersionKindId id = new K8sGroupVersionKindId(gvk.getGroup(), gvk.getVersion(),
                gvk.getKind());

        Optional<K8sGroupVersionKind> res = getGroupVersionKind(id);
        if (res.isPresent()) {
            LOGGER.debug(who + "Found gvk: " + res);
            k8sResource.setGroupVersionKind(res.get());
            return;
        }

        LOGGER.debug(who + "Creating a new group version kind " + gvk);

        em.persist(gvk);
        em.flush();

        LOGGER.info(who + "ensured gvk-" + gvk);
    }

    
    /**
     * The workload type is resolved first because the asset type lookup is keyed by name and
     * workload type id; each is created when missing. Example: on an empty database the first save
     * creates the KUBERNETES workload type and the KUBERNETES_Resource type, and later saves reuse
     * both.
     */
    private AssetType createOrGetExistingK8AssetType(String assetTypeName, String workloadName) {
    	WorkloadType workloadType = createOrGetExistingWorkloadType(workloadName);

        Optional<AssetType> existingAssetType = getAssetType(assetTypeName,workloadType.getWorkloadTypeId());
        if (existingAssetType.isPresent()) {
        	return existingAssetType.get();
        }
        return createAssetType(assetTypeName,workloadType);
    }
    
    private Optional<AssetType> getAssetType(String assetTypeName, Integer workloadTypeId) {
        TypedQuery<AssetType> query = getQueryForAssetType(assetTypeName,workloadTypeId);
        AssetType assetType;
        try {
            assetType = query.getSingleResult();
        } catch (NoResultException e) {
            LOGGER.debug("getAssetType: Asset type not found: " + e);
            return Optional.empty();
        }
        LOGGER.debug("getAssetType: Returning  asset type of assetTypeId: " + assetType.getAssetTypeId());
        return Optional.of(assetType);
    }

    /**
     * Matches the asset type name and compares the workloadType attribute directly with the given
     * id value.
     */
    private TypedQuery<AssetType> getQueryForAssetType(String assetTypeName, Integer workloadTypeId) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<AssetType> criteriaQuery = criteriaBuilder.createQuery(AssetType.class);
        Root<AssetType> from = criteriaQuery.from(AssetType.class);
        Predicate exp1 = criteriaBuilder.equal(from.get("assetTypeName"), assetTypeName);
        Predicate exp2 = criteriaBuilder.equal(from.get("workloadType"), workloadTypeId);
        
        criteriaQuery.where(criteriaBuilder.and(exp1, exp2));
        return em.createQuery(criteriaQuery);
    }
    
    /**
     * Persists without flushing, so the insert goes out with saveAsset's flush. Whether the logged
     * id is already set depends on the entity's id generation strategy.
     */
    private AssetType createAssetType(String assetTypeName, WorkloadType workloadType) {
        LOGGER.debug("Entering createAssetType for K8s...");

        AssetType assetType = new AssetType();
        assetType.setAssetTypeName(assetTypeName);
        assetType.setWorkloadType(workloadType);

        em.persist(assetType);
        LOGGER.debug("Created new asset type for K8s: " + assetType.getAssetTypeName() + " with id: " + assetType.getAssetTypeId());

        return assetType;
    }

    private WorkloadType createOrGetExistingWorkloadType(String workloadName) {
        Optional<WorkloadType> existingWorkloadType = getWorkloadType(workloadName);
        if (existingWorkloadType.isPresent()) {
        	return existingWorkloadType.get();
        }
        return createWorkloadType(workloadName);
    }

    /**
     * Single match on workload name; no row gives empty.
     */
    private Optional<WorkloadType> getWorkloadType(String workloadName) {
        TypedQuery<WorkloadType> query = getQueryForWorkloadType(workloadName);
        WorkloadType workloadType;
        try {
            workloadType = query.getSingleResult();
        } catch (NoResultException e) {
            LOGGER.debug("getWorkloadType: Workload type not found for K8S: " + e);
            return Optional.empty();
        }
        LOGGER.debug("getWorkloadType: Returning workload type of workloadTypeId: " + workloadType.getWorkloadTypeId());
        return Optional.of(workloadType);
    }

    private TypedQuery<WorkloadType> getQueryForWorkloadType(String workloadName) {
        CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
        CriteriaQuery<WorkloadType> criteriaQuery = criteriaBuilder.createQuery(WorkloadType.class);
        Root<WorkloadType> from = criteriaQuery.from(WorkloadType.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("workloadName"), workloadName));
        return em.createQuery(criteriaQuery);
    }
    
    //TO DO add workloadName as constant
    private WorkloadType createWorkloadType(String workloadName) {
        // Persists without flushing, like createAssetType, so both new rows are written by the
        // caller's later flush.
        LOGGER.debug("Entering createWorkloadType for K8S...");

        WorkloadType workloadType = new WorkloadType();
        workloadType.setWorkloadName(workloadName);

        em.persist(workloadType);
        LOGGER.debug("createWorkloadType: Created new workload type for K8S: " + workloadType.getWorkloadName());

        return workloadType;
    }

    /**
     * Keeps each order's direction and position and rewrites only the API property "id" to the
     * cluster's fqdn attribute. Example: id DESC, namespace ASC becomes fqdn DESC, namespace ASC.
     */
    private Sort translateClusterSort(Sort sort) {
        List<Sort.Order> modifiedSort = new ArrayList<>();
        for (Sort.Order order : sort) {
            if (order.getProperty().equals("id")) {
                modifiedSort.add(Sort.Order.by("fqdn").with(order.getDirection()));
            } else {
                modifiedSort.add(order);
            }
        }
        return Sort.by(modifiedSort);
    }
    /**
     * Maps API sort paths to entity paths. Bare metadata names gain the objectMetadata prefix,
     * bare group, version or kind gain the groupVersionKind prefix, and substring replacements
     * then run in a fixed order. The specific protectionDetailsList paths must run before the
     * general one, which would otherwise consume their prefix. Example:
     * commonAssetAttributes.activeProtection.protectionDetailsList.jobId becomes
     * asset.activeProtection.protectionDetailsList.jobId, then subscriptions.jobId, while the same
     * path ending in policyName ends as subscriptions.subscription.policyName.
     */
    private Sort translateAssetSort(Sort sort) {

        String[] k8sAttributes = {"name", "namespace", "clusterFqdn", "uid", "annotations", "labels"};
        String[] groupVersionKindAttributes = {"group", "version", "kind"};

        List<org.springframework.data.domain.Sort.Order> modifiedSort = new ArrayList();

        for(Sort.Order order : sort) {
            String translatedProperty = order.getProperty();
            for(String attribute: k8sAttributes) {
                if(translatedProperty.equals(attribute)) {
                    translatedProperty = "objectMetadata."+attribute;
                }
            }

            for(String attribute: groupVersionKindAttributes) {
                if(translatedProperty.equals(attribute)) {
                    translatedProperty = "groupVersionKind."+attribute;
                }
            }

            // These are plain substring edits applied to every property. commonAssetAttributes
            // must become asset first, because the later activeProtection patterns begin with
            // asset. Example: commonAssetAttributes.detection.firstDiscoveredTime becomes
            // asset.detection.firstDiscoveredTime, then asset.firstDiscoveredTime.
            translatedProperty = translatedProperty.replace("commonAssetAttributes", "asset");
            translatedProperty = translatedProperty.replace("detection.detectionMethod", "createdBy");
            translatedProperty = translatedProperty.replace("detection.firstDiscoveredTime", "firstDiscoveredTime");
            translatedProperty = translatedProperty.replace("detection.lastDiscoveredTime", "lastDiscoveredTime");
            translatedProperty = translatedProperty.replace("asset.activeProtection.protectionDetailsList.lastSuccessfulBackupTime", "subscriptions.lastBackupTime");
            translatedProperty = translatedProperty.replace("asset.activeProtection.protectionDetailsList.jobId", "subscriptions.jobId");
            translatedProperty = translatedProperty.replace("protectionCapabilities.isProtectable", "isProtectable");
            translatedProperty = translatedProperty.replace("protectionCapabilities.isRecoverable", "isRecoverable");
            translatedProperty = translatedProperty.replace("asset.activeProtection.protectionDetailsList", "subscriptions.subscription");

            modifiedSort.add(Sort.Order.by(translatedProperty).with(order.getDirection()));
        }
        return Sort.by(modifiedSort);
    }

    /**
     * For each sort property with a dot after its first character, takes the part before the last
     * dot. If Constants.getAssetRelationships has that part as a key, it appends " left join "
     * plus the mapped text. Example: a.b.c looks up a.b, while name or .x add nothing. It receives
     * the untranslated sort, so the keys are API paths, not entity paths.
     */
    private String buildJoinClauseForSorts(Sort sort) {
        StringBuilder joinClause = new StringBuilder();
        List<String> sortProperties = new ArrayList<>();
        Map<String, String> assetRelationships = Constants.getAssetRelationships();

        sort.forEach(order -> {
            String sortProperty = order.getProperty();
            if (sortProperty.lastIndexOf('.') > 0) {
                sortProperties.add(sortProperty.substring(0, sortProperty.lastIndexOf('.')));
            }
        });

        sortProperties.forEach(sortProperty -> {
            if (assetRelationships.containsKey(sortProperty)) {
                joinClause.append(" ").append("left join").append(" ").append(assetRelationships.get(sortProperty));
            }
        });

        return joinClause.toString();
    }

}
