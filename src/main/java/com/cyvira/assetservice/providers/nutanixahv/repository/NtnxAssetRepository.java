/*
 * Reads and writes the Nutanix AHV asset records through one JPA EntityManager: VMs are NtnxAsset
 * rows wrapped around a shared Asset row, and clusters and containers are stored as
 * NtnxAssetCluster and NtnxAssetContainer. The guid and name lookups turn JPA exceptions into the
 * service's localized NoDataException, BadStateException or DataAccessException. Most persist,
 * update and delete methods wrap failures in OperationFailedException. Before a VM is persisted or
 * merged, its master and discovery hosts are matched by uuid against stored Host rows, so existing
 * hosts are reused. List queries are built as JPQL text from an OData filter, optional join and
 * sort clauses and, for VMs, an RBAC condition, and their parameters are then bound by list
 * position.
 */
package com.cyvira.assetservice.providers.nutanixahv.repository;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.api.exception.DataAccessException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.AssetLastBackupStatus;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.assetgroupmodel.model.AssetToGroupMapping;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxNetwork;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryDefinition;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.Constants;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxQueryFilter;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxRepositoryUtil;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxSortCriteriaGenerator;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository class of the {@link NtnxAsset}
 * provides methods to create. update, read and delete
 * {@link NtnxAsset} details from DB
 */
@Repository
public class NtnxAssetRepository {
    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetRepository.class);
    /**
     * Entity Manager
     */
    @PersistenceContext
    private EntityManager entityManager;
    /**
     * Sort Criteria Generator for Asset
     */
    @Autowired
    private NtnxSortCriteriaGenerator sortCriteriaGenerator;
    /**
     * Queryfilter for VM asset
     */
    @Autowired
    private NtnxQueryFilter ntnxAssetQueryFilter;

    /**
     * Queryfilter for Cluster
     */
    @Autowired
    private NtnxQueryFilter ntnxClusterAssetQueryFilter;
    /**
     * Queryfilter for Container
     */
    @Autowired
    private NtnxQueryFilter ntnxContainerAssetQueryFilter;
    /**
     * Message source
     */
    @Autowired
    private MessageSource messageSource;
    /**
     * Where with space
     */
    private static final String WHERE_WITH_SPACE = " where ";

    /**
     * Passed as the join type string to buildJoinQuery and to buildJoinClause by every query
     * builder below.
     */
    private static final String LEFT_JOIN = "left join";

    /**
     * Base text for the VM id query. It joins the asset under the alias asset, which the RBAC
     * condition from getAppendString refers to as asset.accessControlId.
     */
    private static final String NTNX_VM_AST_ID_QUERY = "SELECT asset.assetId FROM NtnxAsset ntnxasset join ntnxasset.asset asset";

    /**
     * Autowired NtnxAccessChecker to get access authorized assets.
     */
    @Autowired
    NtnxAccessChecker<NtnxAsset> ntnxAccessChecker;

    /**
     * To fetch a nutanix cluster by id.
     *
     * @param id id
     * @return NtnxAssetCluster
     * @throws AssetServiceException - AssetServiceException
     */
    public NtnxAssetCluster findClusterById(final String id, final Locale locale) {
        // Matches on the guid column, not on the numeric clusterID that findClusterAssetsByIds
        // uses.
        LOGGER.debug("Fetching nutanix cluster asset for id: " + id);
        NtnxAssetCluster ntnxAssetCluster = null;
        try {
            // getSingleResult raises NoResultException when no row matches and
            // NonUniqueResultException when several do. The second is not an
            // IllegalStateException, so it reaches the generic branch and becomes a
            // DataAccessException.
            ntnxAssetCluster = this.entityManager
                    .createQuery("SELECT e FROM NtnxAssetCluster e WHERE e.guid = :guid", NtnxAssetCluster.class)
                    .setParameter("guid", id).getSingleResult();
            return ntnxAssetCluster;
        } catch (NoResultException e1) {
            LOGGER.error("No record found, throwing no data exception.");
            throw new NoDataException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_NOT_EXIST.localize(messageSource, locale, id)));
        } catch (IllegalStateException ex) {
            // An IllegalStateException from JPA is reported as a bad state. Its message is the
            // generic view error, which does not name the id.
            LOGGER.error("Bad state, throwing bad state exception.");
            throw new BadStateException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
        } catch (Exception e) {
            // Only the cause's message is logged. The DataAccessException thrown here does not
            // carry the original exception.
            LOGGER.error("Unexpected exception occurred while retrieving asset - " + e.getLocalizedMessage());
            throw new DataAccessException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
        }
    }

    /**
     * To fetch a nutanix cluster by clusterName.
     *
     * @param clusterName name of the cluster
     * @return NtnxAssetCluster
     * @throws AssetServiceException - AssetServiceException
     */
    public NtnxAssetCluster findClusterByName(final String clusterName, final Locale locale) {
        LOGGER.debug("Fetching nutanix cluster asset with name " + clusterName);
        NtnxAssetCluster ntnxAssetCluster = null;
        try {
            // If several clusters share a name, getSingleResult fails with
            // NonUniqueResultException, and the caller gets a DataAccessException instead of
            // either record.
            ntnxAssetCluster = this.entityManager
                    .createQuery("SELECT e FROM NtnxAssetCluster e WHERE e.clusterName = :clusterName",
                            NtnxAssetCluster.class)
                    .setParameter("clusterName", clusterName).getSingleResult();
            return ntnxAssetCluster;
        } catch (NoResultException e1) {
            LOGGER.error("No record found, throwing no data exception.");
            // The not-exist message is filled with the searched name, just as findClusterById
            // fills it with the id.
            throw new NoDataException(Collections.singletonList(
                    NutanixAhvLocalizableMessageKeys.ASSET_NOT_EXIST.localize(messageSource, locale, clusterName)));
        } catch (IllegalStateException ex) {
            LOGGER.error("Bad state, throwing bad state exception.");
            throw new BadStateException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
        } catch (Exception e) {
            LOGGER.error("Unexpected exception occurred while retrieving asset - " + e.getLocalizedMessage());
            throw new DataAccessException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
        }
    }

    /**
     * To fetch a nutanix asset by id.
     *
     * @param id id
     * @return NTNXAsset
     * @throws AssetServiceException - AssetServiceException
     */
    public NtnxAsset findById(final String id, final Locale locale) {
        LOGGER.debug("Fetching nutanix asset-by-id for id: " + id);
        NtnxAsset ntnxAsset = null;
        try {
            // Fetch joins load the asset with its asset groups, discovery hosts and masters in the
            // same query, so they are read without further lazy loading. The match is on
            // e.asset.id, bound as a string.
            ntnxAsset = this.entityManager.createQuery(
                    "SELECT e FROM NtnxAsset e JOIN FETCH e.asset ast LEFT JOIN FETCH ast.assetGroups JOIN FETCH e.asset asset"
                            + " LEFT JOIN FETCH asset.discoveryHosts JOIN FETCH e.asset asset LEFT JOIN FETCH asset.masters WHERE e.asset.id = :guid",
                    NtnxAsset.class).setParameter("guid", id).getSingleResult();
            return ntnxAsset;
        } catch (NoResultException e1) {
            LOGGER.error("no record found, throwing no data exception.");
            throw new NoDataException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_NOT_EXIST.localize(messageSource, locale, id)));
        } catch (IllegalStateException ex) {
            LOGGER.error("Bad state, throwing bad state exception.");
            throw new BadStateException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
        } catch (Exception e) {
            LOGGER.error("Unexpected exception occurred while retrieving asset - " + e.getLocalizedMessage());
            throw new DataAccessException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
        }
    }

    /**
     * Used to get the Cluster from the DB
     *
     * @param providerGeneratedId of NtnxAssetCluster
     * @return ntnxAssetCluster
     */
    @Transactional
    public NtnxAssetCluster findClusterByGeneratedId(final String providerGeneratedId) throws NoDataException {
        NtnxAssetCluster ntnxAssetCluster = null;
        try {
            // Untyped query whose result is cast to the entity. Only NoResultException is
            // translated, using its own message. Any other JPA exception, such as a non-unique
            // match, reaches the caller unchanged.
            ntnxAssetCluster = (NtnxAssetCluster) this.entityManager
                    .createQuery("SELECT e FROM NtnxAssetCluster e WHERE e" + ".providerGeneratedId = :providerGeneratedId")
                    .setParameter("providerGeneratedId", providerGeneratedId).getSingleResult();
            return ntnxAssetCluster;
        } catch (NoResultException e1) {
            LOGGER.debug("no record found, throwing no data exception.");
            throw new NoDataException(Collections.singletonList(e1.getMessage()));
        }
    }

    /**
     * Used to get the Container from the DB
     *
     * @param providerGeneratedId of NtnxAssetContainer
     * @return ntnxAssetContainer
     */
    @Transactional
    public NtnxAssetContainer findContainerByGeneratedId(final String providerGeneratedId) throws NoDataException {
        NtnxAssetContainer ntnxAssetContainer = null;
        try {
            // Same lookup and error handling as findClusterByGeneratedId, applied to container
            // rows.
            ntnxAssetContainer = (NtnxAssetContainer) this.entityManager
                    .createQuery("SELECT e FROM NtnxAssetContainer e WHERE e" + ".providerGeneratedId = :providerGeneratedId")
                    .setParameter("providerGeneratedId", providerGeneratedId).getSingleResult();
            return ntnxAssetContainer;
        } catch (NoResultException e1) {
            LOGGER.debug("no record found, throwing no data exception." + e1.getMessage());
            throw new NoDataException(Collections.singletonList(e1.getMessage()));
        }
    }

    /**
     * To fetch a all cluster names.
     *
     * @return list of cluster names
     */
    @Transactional
    public List<String> getAllClusterNames() throws NoDataException {
        List<String> clusterNames = null;
        try {
            // Returns one name per cluster row, and an empty list when the table is empty.
            clusterNames = this.entityManager.createQuery("SELECT e.clusterName FROM NtnxAssetCluster e").getResultList();
            return clusterNames;
        } catch (NoResultException e1) {
            LOGGER.debug("no record found, throwing no data exception.");
            throw new NoDataException(Collections.singletonList(e1.getMessage()));
        }
    }

    /**
     * To fetch a nutanix asset by provider id.
     *
     * @param providerGeneratedId of NtnxAsset
     * @return ntnxAsset
     */
    public NtnxAsset findAssetByGeneratedId(final String providerGeneratedId) throws NoDataException {
        LOGGER.debug("Fetching existing nutanix asset for providerGeneratedId : " + providerGeneratedId);
        NtnxAsset ntnxAsset = null;
        try {
            // Matches providerGeneratedId on the linked Asset, not on the NtnxAsset itself. Only a
            // missing row is translated into NoDataException.
            ntnxAsset = (NtnxAsset) this.entityManager
                    .createQuery("SELECT e FROM NtnxAsset e WHERE e.asset.providerGeneratedId = :providerGeneratedId")
                    .setParameter("providerGeneratedId", providerGeneratedId).getSingleResult();
            return ntnxAsset;
        } catch (NoResultException e1) {
            LOGGER.debug("no record found, throwing no data exception.");
            throw new NoDataException(Collections.singletonList(e1.getMessage()));
        }
    }

    /**
     * To get the count of authorized VM assets.
     *
     * @param cluster
     * @param ntnxQueryContext
     * @return
     */
    public Long getVMAssetsCount(final String cluster, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        // The count is made in Java. Every distinct access control id of the cluster's AHV VMs is
        // loaded and checked one at a time, so the cost grows with the size of the cluster.
        // Example: ids [a, b, c], where the user may view only a and c, gives 2.
        long count = 0L;
        try {
            // get all accessControlIds of the VMs in the cluster
            List<String> ntnxAssetACIds = getVMAssetsACIDs(cluster);
            // count those the user may view
            for (int index = 0; index < ntnxAssetACIds.size(); index++) {
                // Namespace.fromString turns each stored id into the namespace that the checker
                // tests against the caller's auth context for the view operation.
                if (ntnxAccessChecker.checkAccess(Namespace.fromString(ntnxAssetACIds.get(index)),
                        ntnxQueryContext.getAuthContext(), Constants.NTNX_OPERATION_VIEW)) {
                    count++;
                }
            }
        } catch (BadArgumentException ex) {
            // BadArgumentException keeps its type, so input errors reach the caller as such. Any
            // other failure, including one raised by the access checker, becomes a NoDataException
            // that carries only the raw message.
            throw ex;
        } catch (Exception e) {
            LOGGER.error("Failed to get assets count:" + e.getMessage());
            throw new NoDataException(Collections.singletonList(e.getMessage()));
        }
        LOGGER.debug(" Asset count returned:" + count);
        return count;
    }

    /**
     * Used to get the VM accessControlIds based on the cluster name
     *
     * @param cluster name of cluster
     * @return list of accessControlIDs
     */
    private List<String> getVMAssetsACIDs(final String cluster) {
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<String> criteriaQuery = criteriaBuilder.createQuery(String.class);
        Root<NtnxAsset> ntnxAsset = criteriaQuery.from(NtnxAsset.class);
        List<Predicate> predList = new ArrayList<>();
        Path<String> acid = ntnxAsset.get("asset").get("accessControlId");

        // The cluster attribute is compared directly with the given name, and workloadType with
        // the literal AHV, so only AHV VMs in that cluster are returned.
        Predicate p1 = criteriaBuilder.equal(ntnxAsset.get("cluster"), cluster);
        Predicate p2 = criteriaBuilder.equal(ntnxAsset.get("asset").get("workloadType"), "AHV");
        predList.add(p1);
        predList.add(p2);
        Predicate[] predArray = new Predicate[predList.size()];
        predList.toArray(predArray);
        criteriaQuery.where(predArray);
        // With distinct, each access control id appears once, so VMs that share an id are checked
        // and counted once.
        criteriaQuery.select(acid).distinct(true);

        return this.entityManager.createQuery(criteriaQuery).getResultList();
    }

    /**
     * To get the Container assets count.
     *
     * @param cluster
     * @param ntnxQueryContext
     * @return
     */
    public Long getContainerAssetsCount(final String cluster,
            NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Namespace ns) {
        // Counts the containers of a cluster that pass the access check for the given namespace. A
        // null ns fails at the equals call, and the generic catch turns that into NoDataException.
        long count = 0L;
        try {
            // get all accessControlIds of the containers in the cluster
            List<String> ntnxAssetACIds = getContainerACIDs(cluster);
            // The restore-destination namespace is stricter: a container counts only if the caller
            // holds both that permission and view on it. Any other namespace is checked on its
            // own.
            if (ns.equals(AccessControlConstants.NUTANIX_RESTORE_DESTINATION_OPERATION_NAMESPACE)) {

                // requires both restore and view permissions
                for (int index = 0; index < ntnxAssetACIds.size(); index++) {
                    // The && short-circuits, so the view check runs only after the restore check
                    // has passed. Example: restore allowed but view denied adds nothing for that
                    // id.
                    if (ntnxAccessChecker.checkAccess(Namespace.fromString(ntnxAssetACIds.get(index)),
                            ntnxQueryContext.getAuthContext(), ns)
                            && ntnxAccessChecker.checkAccess(Namespace.fromString(ntnxAssetACIds.get(index)),
                                    ntnxQueryContext.getAuthContext(),
                                    AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE)) {
                        count++;
                    }
                }
            } else {
                // For any other namespace a single check per id decides whether it is counted.
                for (int index = 0; index < ntnxAssetACIds.size(); index++) {
                    if (ntnxAccessChecker.checkAccess(Namespace.fromString(ntnxAssetACIds.get(index)),
                            ntnxQueryContext.getAuthContext(), ns)) {
                        count++;
                    }
                }
            }
        } catch (BadArgumentException ex) {
            // Same error mapping as getVMAssetsCount: BadArgumentException passes through, and
            // anything else becomes NoDataException.
            throw ex;
        } catch (Exception e) {
            LOGGER.error("Failed to get assets count:" + e.getMessage());
            throw new NoDataException(Collections.singletonList(e.getMessage()));
        }
        LOGGER.debug(" Asset count returned:" + count);
        return count;

    }

    /**
     * Used to get the container accessControlIds based on the cluster name
     *
     * @param cluster name of cluster
     * @return list of accessControlIDs
     */
    private List<String> getContainerACIDs(final String cluster) {
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<String> criteriaQuery = criteriaBuilder.createQuery(String.class);
        Root<NtnxAssetContainer> ntnxAsset = criteriaQuery.from(NtnxAssetContainer.class);
        // Containers hold their own accessControlId and clusterName, so no join to Asset is
        // needed, and there is no workload-type test here, unlike the VM version.
        Path<String> acid = ntnxAsset.get("accessControlId");

        criteriaQuery.where(criteriaBuilder.equal(ntnxAsset.get("clusterName"), cluster));
        criteriaQuery.select(acid).distinct(true);

        return this.entityManager.createQuery(criteriaQuery).getResultList();
    }

    /**
     * Loads every AssetToGroupMapping row whose assetId equals the given id, through a named
     * criteria parameter. Any failure becomes an AssetServiceException with the delete-error
     * message, which suits delete, the method here that removes the returned mappings.
     */
    public List<AssetToGroupMapping> findAssetsInAssetGroup(Integer assetId,
            final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) throws AssetServiceException {
        String who = ":findAssetsInAssetGroup - ";
        try {
            CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
            CriteriaQuery<AssetToGroupMapping> criteriaQuery = criteriaBuilder.createQuery(AssetToGroupMapping.class);
            Root<AssetToGroupMapping> from = criteriaQuery.from(AssetToGroupMapping.class);
            ParameterExpression<Integer> assetIdParam = criteriaBuilder.parameter(Integer.class, "assetId");
            criteriaQuery.where(criteriaBuilder.equal(from.get("assetId"), assetIdParam));
            TypedQuery<AssetToGroupMapping> assetGroupMappingQuery = entityManager.createQuery(criteriaQuery);
            TypedQuery<AssetToGroupMapping> assetToGroupMapping = assetGroupMappingQuery.setParameter(assetIdParam,
                    assetId);
            return assetToGroupMapping.getResultList();
        } catch (Exception e) {
            LOGGER.error(who + "Failed to get assets and assetgroup mapping.");
            throw new AssetServiceException(NutanixAhvLocalizableMessageKeys.ASSET_DELETE_ERROR.localize(messageSource,
                    ntnxQueryContext.getLocale()));
        }
    }

    /**
     * Persist the {@link NtnxAsset} to asset database
     *
     * @param nutanixAsset     object
     * @param ntnxQueryContext
     * @throws OperationFailedException thrown if an exception occur during the database
     *                                  operation
     */
    @Transactional
    public void persist(final NtnxAsset nutanixAsset, final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext)
            throws OperationFailedException {
        // A null asset skips straight to the error branch, and nothing is written.
        if (nutanixAsset != null) {
            try {
                // Hosts are resolved first: the asset's master and discovery hosts are replaced by
                // stored instances or newly persisted ones, so the asset refers to Host rows that
                // already exist in the persistence context.
                setMasterAndDiscoveryHosts(nutanixAsset);
                // The Asset is persisted before the NtnxAsset and before its id is copied onto the
                // networks, so each network receives the id that the asset holds after persist.
                this.entityManager.persist(nutanixAsset.getAsset());
                if (nutanixAsset.getNetworks() != null) {
                    nutanixAsset.getNetworks().stream().forEach((NtnxNetwork networkAttr) -> {
                        networkAttr.setAssetId(nutanixAsset.getAsset().getAssetId());
                    });
                }
                // Persisted last, once the Asset and the networks' asset ids are in place.
                this.entityManager.persist(nutanixAsset);
            } catch (Exception e) {
                LOGGER.error("Failed to persist Nutanix asset for assetId:" + nutanixAsset.getAsset().getAssetId());
                LOGGER.error("Exception:" + e.getMessage());
                // The OperationFailedException keeps only the cause's message, not the cause
                // itself.
                throw new OperationFailedException(e.getMessage());
            }
            LOGGER.debug("Nutanix asset persisted with asset id:" + nutanixAsset.getAsset().getAssetId());
        } else {
            LOGGER.error("Nutanix Asset is not initialized with asset id");
            // With a context, the exception carries the localized create-error message. Without
            // one it has no message.
            if (ntnxQueryContext != null) {
                throw new OperationFailedException(NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR
                        .localize(messageSource, ntnxQueryContext.getLocale()));
            }
            throw new OperationFailedException();
        }
    }

    /**
     * Persist the {@link NtnxAssetCluster} to asset database
     *
     * @param nutanixAssetCluster object
     * @param ntnxQueryContext
     * @throws OperationFailedException thrown if an exception occur during the database operation
     */
    @Transactional
    public void persistCluster(final NtnxAssetCluster nutanixAssetCluster,
            final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) throws OperationFailedException {
        // Same null handling as persist: a null cluster always fails, and the exception carries a
        // localized message only when a context is supplied.
        if (nutanixAssetCluster != null) {
            try {
                // Clusters need no host or network preparation, so the entity is persisted as
                // given inside the transaction.
                this.entityManager.persist(nutanixAssetCluster);
            } catch (Exception e) {
                LOGGER.error("Failed to persist Nutanix Cluster for Cluster Name:" + nutanixAssetCluster.getClusterName());
                LOGGER.error("Exception:" + e.getMessage());
                throw new OperationFailedException(e.getMessage());
            }
            LOGGER.debug("Nutanix asset persisted with Cluster Name" + nutanixAssetCluster.getClusterName());
        } else {
            LOGGER.error("Nutanix Asset is not initialized");
            if (ntnxQueryContext != null) {
                throw new OperationFailedException(NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR
                        .localize(messageSource, ntnxQueryContext.getLocale()));
            }
            throw new OperationFailedException();
        }
    }

    /**
     * Persist the {@link NtnxAssetContainer} to asset database
     *
     * @param nutanixAssetContainer object
     * @param ntnxQueryContext
     * @throws OperationFailedException thrown if an exception occur during the database operation
     */
    @Transactional
    public void persistContainer(final NtnxAssetContainer nutanixAssetContainer,
            final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) throws OperationFailedException {
        if (nutanixAssetContainer != null) {
            try {
                // Persisted as given. Any failure is reduced to its message in
                // OperationFailedException, and the log names the container by its UUID.
                this.entityManager.persist(nutanixAssetContainer);
            } catch (Exception e) {
                LOGGER.error(
                        "Failed to persist Nutanix Container with uuid" + nutanixAssetContainer.getContainerUUID());
                LOGGER.error("Exception:" + e.getMessage());
                throw new OperationFailedException(e.getMessage());
            }
            LOGGER.debug("Nutanix asset container " + nutanixAssetContainer.getContainerUUID() + " persisted.");
        } else {
            LOGGER.error("Nutanix Asset is not initialized");
            if (ntnxQueryContext != null) {
                throw new OperationFailedException(NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR
                        .localize(messageSource, ntnxQueryContext.getLocale()));
            }
            throw new OperationFailedException();
        }
    }

    /**
     * Update the {@link NtnxAsset} to asset database
     *
     * @param nutanixAsset     object
     * @param ntnxQueryContext
     * @throws OperationFailedException thrown if an exception occur during the database
     *                                  operation
     */
    @Transactional
    public void update(final NtnxAsset nutanixAsset, final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext)
            throws OperationFailedException {
        if (nutanixAsset != null) {
            try {
                // Hosts are resolved before the merge, just as in persist, so the merged asset
                // refers to stored Host rows.
                setMasterAndDiscoveryHosts(nutanixAsset);
                // merge copies the state onto a managed instance and returns that instance. The
                // result is not kept, so the network ids below are read from the asset that was
                // passed in.
                this.entityManager.merge(nutanixAsset.getAsset());
                if (nutanixAsset.getNetworks() != null) {
                    nutanixAsset.getNetworks().stream()
                            .forEach(networks -> networks.setAssetId(nutanixAsset.getAsset().getAssetId()));
                }
                // Merged after the networks carry the asset id, so the merged state includes it.
                this.entityManager.merge(nutanixAsset);
            } catch (Exception e) {
                LOGGER.error("Failed to update Nutanix asset for assetId:" + nutanixAsset.getAsset().getAssetId());
                LOGGER.error("Exception:" + e.getMessage());
                throw new OperationFailedException(e.getMessage());
            }
        } else {
            LOGGER.error("Nutanix Asset is not initialized with asset id");
            if (ntnxQueryContext != null) {
                // A null asset fails with the update-error message when a context is given, and
                // with no message otherwise.
                throw new OperationFailedException(NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR
                        .localize(messageSource, ntnxQueryContext.getLocale()));
            }
            throw new OperationFailedException();
        }
    }

    /**
     * Update the {@link NtnxAssetCluster} in asset database
     *
     * @param nutanixAssetCluster object
     * @param ntnxQueryContext
     * @throws OperationFailedException thrown if an exception occur during the database operation
     */
    @Transactional
    public void updateCluster(final NtnxAssetCluster nutanixAssetCluster,
            final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) throws OperationFailedException {
        if (nutanixAssetCluster != null) {
            try {
                // merge updates the matching row, or inserts one when the persistence context
                // finds no row with this id.
                this.entityManager.merge(nutanixAssetCluster);
            } catch (Exception e) {
                LOGGER.error("Failed to update Nutanix asset");
                LOGGER.error("Exception:" + e.getMessage());
                throw new OperationFailedException(e.getMessage());
            }
        } else {
            LOGGER.error("Nutanix Asset is not initialized");
            if (ntnxQueryContext != null) {
                throw new OperationFailedException(NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR
                        .localize(messageSource, ntnxQueryContext.getLocale()));
            }
            throw new OperationFailedException();
        }
    }

    /**
     * Removes a cluster that may be detached. Because remove accepts only managed instances, a
     * detached cluster is merged first and the managed copy returned by merge is removed. A null
     * cluster fails with an OperationFailedException that has no message.
     */
    @Transactional
    public void deleteCluster(NtnxAssetCluster ntnxCluster) throws OperationFailedException {
        if (ntnxCluster != null) {
            try {
                entityManager.remove(entityManager.contains(ntnxCluster) ? ntnxCluster : entityManager.merge(ntnxCluster));
            } catch (Exception e) {
                LOGGER.error("Failed to remove Nutanix cluster from DB: " + ntnxCluster.getClusterName());
                LOGGER.error("Exception:" + e.getMessage());
                throw new OperationFailedException(e.getMessage());
            }
        } else {
            LOGGER.error("Nutanix cluster is NULL");
            throw new OperationFailedException();
        }
    }

    /**
     * Update the {@link NtnxAssetContainer} in asset database
     *
     * @param nutanixAssetContainer object
     * @param ntnxQueryContext
     * @throws OperationFailedException thrown if an exception occur during the database operation
     */
    @Transactional
    public void updateContainer(final NtnxAssetContainer nutanixAssetContainer,
            final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) throws OperationFailedException {
        if (nutanixAssetContainer != null) {
            try {
                // Same merge-and-wrap pattern as updateCluster, applied to a container.
                this.entityManager.merge(nutanixAssetContainer);
            } catch (Exception e) {
                LOGGER.error("Failed to update Nutanix asset container");
                LOGGER.error("Exception:" + e.getMessage());
                throw new OperationFailedException(e.getMessage());
            }
        } else {
            LOGGER.error("Nutanix Asset container is not initialized");
            if (ntnxQueryContext != null) {
                throw new OperationFailedException(NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR
                        .localize(messageSource, ntnxQueryContext.getLocale()));
            }
            throw new OperationFailedException();
        }
    }

    /**
     * Delete the {@link NtnxAsset} with its group mappings and last backup statuses from asset database
     *
     * @param assetId id of the asset
     * @param ntnxQueryContext
     * @throws AssetServiceException
     */
    @Transactional
    public void delete(final String assetId, final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        String who = ":deleteAssets - ";
        // findById throws NoDataException when no NtnxAsset has this asset id. The removals below
        // therefore run only for an asset that was found and loaded with its collections.
        NtnxAsset requestedAsset = findById(assetId, ntnxQueryContext.getLocale());
        if (requestedAsset != null) {
            try {
                // Group mappings are removed first. A failure while finding or removing them
                // becomes an AssetServiceException with the delete-error message.
                List<AssetToGroupMapping> assetToGroupMappings = findAssetsInAssetGroup(
                        requestedAsset.getAsset().getAssetId(), ntnxQueryContext);
                if (assetToGroupMappings != null && !assetToGroupMappings.isEmpty()) {
                    for (AssetToGroupMapping mapping : assetToGroupMappings) {
                        this.entityManager.remove(mapping);
                    }
                }
            } catch (RuntimeException e) {
                LOGGER.error(who + "Failed to delete specified asset");
                throw new AssetServiceException(NutanixAhvLocalizableMessageKeys.ASSET_DELETE_ERROR.localize(messageSource,
                        ntnxQueryContext.getLocale()));
            }
            // The last backup statuses come from the asset's own collection, not from a query.
            // Each one is removed, and the flush sends these deletes to the database before the
            // asset rows are removed.
            Set<AssetLastBackupStatus> assetLastBackupStatus = requestedAsset.getAsset().getAssetLastBackupStatuses();
            if (assetLastBackupStatus != null && !assetLastBackupStatus.isEmpty()) {
                for (AssetLastBackupStatus backupStatus : assetLastBackupStatus) {
                    this.entityManager.remove(backupStatus);
                }
                this.entityManager.flush();
            }
            // The NtnxAsset is removed before the Asset it wraps, and both removals belong to the
            // same transaction.
            this.entityManager.remove(requestedAsset);
            this.entityManager.remove(requestedAsset.getAsset());
            return;
        }
        LOGGER.error(who + "no record found, throwing no data exception.");
        // Thrown without a message, and reached only when findById returns null.
        throw new NoDataException();
    }

    /**
     * Method to save master and discovery host to the database
     * and replace the new host objects with the existing one
     *
     * @param nutanixAsset
     */
    private void setMasterAndDiscoveryHosts(final NtnxAsset nutanixAsset) {
        if (nutanixAsset.getAsset() != null) {
            // Discovery hosts are put in first and masters second, so when both lists hold a host
            // with the same uuid the master's instance is kept. Example: discovery {u1: A} and
            // masters {u1: B} leave {u1: B}.
            Map<String, Host> hostByUuid = new HashMap<>();
            nutanixAsset.getAsset().getDiscoveryHosts().forEach(host -> hostByUuid.put(host.getUuid(), host));
            nutanixAsset.getAsset().getMasters().forEach(host -> hostByUuid.put(host.getUuid(), host));
            // After this call each map value is the instance the asset should reference: a stored
            // Host, a merged updated one, or a newly persisted one.
            checkHostsInDBandTakeAction(hostByUuid);
            setupHostsInAsset(nutanixAsset.getAsset(), hostByUuid);
        }
    }

    /**
     * Method checks whether there is a host in DB with the uuid provided, If yes then replaces the
     * host from the hostuuidmap else saves the new host
     *
     * @param hostUuidMap map that hold the uuid and the Host object for each uuid
     */
    private void checkHostsInDBandTakeAction(Map<String, Host> hostUuidMap) {
        // Calling put with a key already in the map only replaces its value, so the HashMap's key
        // set and this iteration over its entries are not disturbed.
        for (Map.Entry<String, Host> hostsEntry : hostUuidMap.entrySet()) {
            try {
                Optional<Host> host = getHostByUuid(hostsEntry.getKey());
                // Unknown uuid: the supplied host is persisted and remains the map's value.
                if (!host.isPresent()) {
                    host = Optional.of(hostsEntry.getValue());
                    saveHost(host.get());
                    LOGGER.info("Added new host to db: " + hostsEntry.getValue());
                    hostUuidMap.put(hostsEntry.getKey(), host.get());
                } else {
                    // The stored host differs in name, IP or discovery time. The supplied host
                    // takes the stored hostId and is merged, so the existing row is updated
                    // instead of a second row being inserted.
                    if (false == compareHostModelWithDB(hostsEntry.getValue(), host.get())) {
                        hostsEntry.getValue().setHostId(host.get().getHostId());
                        mergeHost(hostsEntry.getValue());
                        hostUuidMap.put(hostsEntry.getKey(), hostsEntry.getValue());
                    } else {
                        // The stored host matches, so its instance replaces the supplied one and
                        // nothing is written.
                        hostUuidMap.put(hostsEntry.getKey(), host.get());
                    }
                }
            } catch (CouldNotExecuteQueryException e) {
                LOGGER.error("Exception in looking up the host uuid: " + e);
            }
        }
    }

    /**
     * Returns an empty Optional when no Host has this uuid. Query failures surface as
     * CouldNotExecuteQueryException.
     */
    private Optional<Host> getHostByUuid(String uuid) throws CouldNotExecuteQueryException {
        TypedQuery<Host> query = createQueryForHostByUuid(uuid);
        return getSingleResult(query);
    }

    /**
     * Builds a criteria query for Host rows whose uuid equals the argument.
     */
    private TypedQuery<Host> createQueryForHostByUuid(String uuid) {
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<Host> criteriaQuery = criteriaBuilder.createQuery(Host.class);
        Root<Host> from = criteriaQuery.from(Host.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("uuid"), uuid));
        return this.entityManager.createQuery(criteriaQuery);
    }

    /**
     * Returns the first row as an Optional. The one-row limit keeps several matching rows from
     * failing as non-unique, no row gives an empty Optional, and any other runtime failure becomes
     * CouldNotExecuteQueryException with the cause attached.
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
     * Persists a new host and returns the same instance. Runtime failures become
     * CouldNotExecuteQueryException.
     */
    private Host saveHost(Host host) throws CouldNotExecuteQueryException {
        try {

            this.entityManager.persist(host);
            return host;
        } catch (RuntimeException e) {
            LOGGER.error("Exception while saving host: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * Merges the host into the persistence context but returns the argument, not the managed copy
     * that merge produces.
     */
    private Host mergeHost(Host host) throws CouldNotExecuteQueryException {
        try {

            this.entityManager.merge(host);
            return host;
        } catch (RuntimeException e) {
            LOGGER.error("Exception while saving host: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * Returns true only when host names and IPs match ignoring case and the last discovered times
     * are equal, with two nulls treated as equal. Example: a null model IP with a stored IP gives
     * false, and a model IP with a null stored IP also gives false, because equalsIgnoreCase(null)
     * is false. The model host name must not be null.
     */
    private boolean compareHostModelWithDB(final Host modelHost, final Host dbHost) {
        if (!modelHost.getHostName().equalsIgnoreCase(dbHost.getHostName())) {
            return false;
        } else if (modelHost.getIpAddress() == null && dbHost.getIpAddress() != null
                || modelHost.getIpAddress() != null
                        && !modelHost.getIpAddress().equalsIgnoreCase(dbHost.getIpAddress())) {
            return false;
        } else if (modelHost.getLastDiscoveredTime() == null && dbHost.getLastDiscoveredTime() != null
                || modelHost.getLastDiscoveredTime() != null
                        && !modelHost.getLastDiscoveredTime().equals(dbHost.getLastDiscoveredTime())) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the master and discovery sets from the resolved map. A host goes into a set when
     * the asset's current set holds a host with the same uuid. Example: masters {u1} and discovery
     * {u1, u2} give masters {H1} and discovery {H1, H2}, sharing the instance H1.
     */
    private void setupHostsInAsset(Asset asset, Map<String, Host> hostByUuid) {
        Set<Host> masterHosts = new HashSet<>();
        Set<Host> discHosts = new HashSet<>();
        hostByUuid.forEach((uuid, host) -> {
            if (isExist(host, asset.getMasters())) {
                masterHosts.add(host);
            }
        });
        // The discovery loop below still reads the asset's original discovery set, because only
        // the masters have been replaced at this point.
        asset.setMasters(masterHosts);
        hostByUuid.forEach((uuid, host) -> {
            if (isExist(host, asset.getDiscoveryHosts())) {
                discHosts.add(host);
            }
        });
        asset.setDiscoveryHosts(discHosts);

    }

    /**
     * Matches by uuid rather than by equals, since the map values may be different instances from
     * those in the asset's sets.
     */
    private boolean isExist(Host host, Set<Host> hosts) {
        for (Host hostitem : hosts) {
            if (host.getUuid().equals(hostitem.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * To fetch only the filtered asset Ids.
     *
     * @param queryContext
     * @param rbacEnforcedClusters
     * @param rbacEnforcedACIDs
     * @return List<Integer>
     */
    public List<Integer> getAuthorizedAssetIds(NtnxQueryContext queryContext, Set<String> rbacEnforcedClusters,
            Set<String> rbacEnforcedACIDs) {
        List<Integer> assetsIds = null;
        try {
            // The RBAC sets limit the result to VMs in the listed clusters or with the listed
            // access control ids. When both sets are null or empty, no RBAC condition is added.
            Pair<String, List<Object>> query = buildNutanixAssetIdsQuery(queryContext.getNtnxCriteriaQuery(),
                    rbacEnforcedClusters, rbacEnforcedACIDs, queryContext.getLocale());
            // distinct drops repeated ids that joins can produce and keeps each first occurrence,
            // so the query's sort order is preserved.
            assetsIds = createNutanixAssetsIdQuery(query.getLeft(), query.getRight()).getResultList().stream().distinct()
                    .collect(Collectors.toList());
            return assetsIds;
        } catch (BadArgumentException ex) {
            // Input errors from the filter parser pass through unchanged. Other failures become a
            // DataAccessException that keeps the cause.
            throw ex;
        } catch (Exception e) {
            LOGGER.error("Failed to get the authorized asset ids." + e.getMessage(), e);
            throw new DataAccessException(
                    Collections
                            .singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
                                    .localize(messageSource, queryContext.getLocale())),
                    e);
        }
    }

    /**
     * Builds the JPQL text and its ordered parameters in this order: base select, filter joins,
     * sort joins, filter condition, RBAC condition, ORDER BY. Example: no filter, clusters {c1}
     * and no ids give "SELECT asset.assetId FROM NtnxAsset ntnxasset join ntnxasset.asset asset
     * where (cluster IN (? ))" with params [c1], before sorting.
     */
    private Pair<String, List<Object>> buildNutanixAssetIdsQuery(NtnxCriteriaQuery<? extends CyviRaResource> criteriaQuery,
            Set<String> rbacEnforcedClusters, Set<String> rbacEnforcedACIDs, Locale locale) {
        String query = NTNX_VM_AST_ID_QUERY;
        List<Object> params = new ArrayList<>();
        String filter = criteriaQuery.getWhereOdata();
        LOGGER.debug("Filter provided in the query:" + filter);
        // This root is only passed to the sort generator. It belongs to a criteria query that is
        // never executed.
        Root<NtnxAsset> root = entityManager.getCriteriaBuilder().createQuery(NtnxAsset.class).from(NtnxAsset.class);
        NtnxQueryDefinition queryDef = null;
        String filterQuery = null;
        if (!StringUtils.isEmpty(filter)) {
            queryDef = ntnxAssetQueryFilter.getSqlFilter(filter, locale);
            filterQuery = queryDef.getQuery();
            // The condition is adjusted for not-equal comparisons before any joins are derived, so
            // the join rewrite works on the adjusted text.
            filterQuery = NtnxRepositoryUtil.modifyQueryForNotEqCondition(filterQuery,
                    NtnxAssetResourceType.NTNX_ASSET_VM);
            // A filter on related entities adds join clauses to the FROM part and comes back with
            // a rewritten condition that uses the join aliases.
            if (queryDef.hasRelations()) {
                Pair<String, String> joinQuery = queryDef.buildJoinQuery(NtnxAssetResourceType.NTNX_ASSET_VM,
                        LEFT_JOIN, filterQuery);
                query += joinQuery.getLeft();
                filterQuery = joinQuery.getRight();
            }
        }
        // Sort joins are appended after the filter joins but before WHERE, because JPQL requires
        // every join to come ahead of the condition.
        if (criteriaQuery.getOrderBy() != null) {
            String sortJoinClause = this.sortCriteriaGenerator.buildJoinClause(NtnxAssetResourceType.NTNX_ASSET_VM,
                    criteriaQuery.getOrderBy(), LEFT_JOIN);

            query = query + sortJoinClause;
        }

        if (queryDef != null) {
            query += WHERE_WITH_SPACE + filterQuery;
            // params now holds the filter's values first. The RBAC values are appended after them,
            // matching the order of their placeholders in the text.
            params = queryDef.getParameters();
        }

        if (!CollectionUtils.isEmpty(rbacEnforcedClusters) || !CollectionUtils.isEmpty(rbacEnforcedACIDs)) {
            List<Object> localParams = new ArrayList<>();
            String appendString = getAppendString(rbacEnforcedClusters, rbacEnforcedACIDs, localParams);
            if (!appendString.isEmpty()) {
                // With a filter the RBAC condition is added with and. Without one it opens the
                // WHERE clause.
                query = queryDef != null ? query + " and " + appendString : query + WHERE_WITH_SPACE + appendString;
                params.addAll(localParams);
            }
        }

        // QueryUtils.applySorting appends the ORDER BY for the generated Sort. It runs last so
        // that the clause ends the query text.
        query = QueryUtils.applySorting(query,
                sortCriteriaGenerator.generateSortCriteria(criteriaQuery.getOrderBy(), root,
                        NtnxAssetResourceType.NTNX_ASSET_VM));
        return Pair.of(query, params);
    }

    /**
     * Builds the RBAC condition "(cluster IN (...) or asset.accessControlId IN (...))"
     * with positional placeholders, adding the values to params.
     */
    private String getAppendString(Set<String> rbacEnforcedClusters, Set<String> rbacEnforcedACIDs,
            List<Object> params) {
        StringBuilder appendString = new StringBuilder();
        if (!CollectionUtils.isEmpty(rbacEnforcedClusters)) {
            List<String> ntnxClusters = new ArrayList<>(rbacEnforcedClusters);
            // The outer parenthesis opened here is closed at the end, which keeps the or between
            // clusters and ids grouped when the caller adds the condition after a filter with and.
            appendString.append("(cluster IN (");
            for (int i = 0; i < ntnxClusters.size(); i++) {
                params.add(ntnxClusters.get(i));
                // One placeholder per value, with params filled in the same order. Example:
                // clusters [c1, c2] and ids [x] give "(cluster IN (? , ? ) or
                // asset.accessControlId IN (? ))" and params [c1, c2, x].
                appendString.append(i == 0 ? "? " : ", ? ");
            }
            appendString.append(")");
        }
        if (!CollectionUtils.isEmpty(rbacEnforcedACIDs)) {
            List<String> vmACids = new ArrayList<>(rbacEnforcedACIDs);
            // Without clusters, the id condition stands alone, with no leading or and no outer
            // parenthesis.
            appendString.append(!CollectionUtils.isEmpty(rbacEnforcedClusters) ? " or asset.accessControlId IN ("
                    : "asset.accessControlId IN (");
            for (int i = 0; i < vmACids.size(); i++) {
                params.add(vmACids.get(i));
                appendString.append(i == 0 ? "? " : ", ? ");
            }
            appendString.append(")");
        }
        if (!CollectionUtils.isEmpty(rbacEnforcedClusters)) {
            appendString.append(")");
        }
        return appendString.toString();
    }

    /**
     * Create query to get the filtered assets Id.
     *
     * @return TypedQuery<Integer>
     */
    private TypedQuery<Integer> createNutanixAssetsIdQuery(String query, List<Object> params) {
        // The text passes through FilterUtility.convertToPositionalParameterFormatIfNeeded, and
        // each value is then bound by its list index starting at 0. The order of params must
        // therefore match the order of the placeholders.
        TypedQuery<Integer> ntnxAssetsIdsQuery = entityManager
                .createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), Integer.class);
        if (params != null && !params.isEmpty()) {
            for (int i = 0; i < params.size(); i++) {
                ntnxAssetsIdsQuery.setParameter(i, params.get(i));
            }
        }

        return ntnxAssetsIdsQuery;
    }

    /**
     * To Get the list of assets matching the passed asset Ids
     *
     * @param assetIds
     * @param locale
     * @return List<NTNXAsset>
     */
    public List<NtnxAsset> findAssetsByIds(List<Integer> assetIds, final Locale locale) {
        try {
            // Every failure is reported as a DataAccessException with the list-error message. The
            // cause is only logged.
            return getNutanixVMAssetsByQuery(this.entityManager, assetIds);
        } catch (Exception e) {
            LOGGER.error("Failed to get the assets." + e.getMessage());
            throw new DataAccessException(Collections.singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
                    .localize(messageSource, locale)));
        }
    }

    /**
     * To get the Nutanix assets based on the assetIds
     *
     * @param entityManager
     * @param assetIds
     * @return List
     */
    public static List<NtnxAsset> getNutanixVMAssetsByQuery(EntityManager entityManager, List<Integer> assetIds) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<NtnxAsset> criteriaQuery = criteriaBuilder.createQuery(NtnxAsset.class);
        Root<NtnxAsset> ntnxAsset = criteriaQuery.from(NtnxAsset.class);
        // Fetch-joins the Asset, so callers can read it from each result without another query.
        ntnxAsset.fetch("asset");
        ParameterExpression<List> assetIdParam = criteriaBuilder.parameter(List.class);
        // The whole id list is bound as one collection parameter for the IN test on
        // NtnxAsset.assetId, and distinct returns each matching NtnxAsset once.
        criteriaQuery.select(ntnxAsset).distinct(true).where(ntnxAsset.get("assetId").in(assetIdParam));
        return entityManager.createQuery(criteriaQuery).setParameter(assetIdParam, assetIds).getResultList();
    }

    /**
     * To  fetch a all the filtered clusters and their accessControlId
     *
     * @return
     */
    public Map<Integer, String> getClusterAndACIds(NtnxQueryContext queryContext) {
        // LinkedHashMap keeps the order in which the query sorted the clusters.
        Map<Integer, String> clusterAndACIdsMap = new LinkedHashMap<>();
        try {
            Pair<String, List<Object>> query = buildNutanixClusterIdsQuery(queryContext.getNtnxCriteriaQuery(),
                    queryContext);
            List<Object[]> clusterAndACIds = createNtnxClustersAndAcIdsQuery(query.getLeft(), query.getRight())
                    .getResultList().stream().distinct().collect(Collectors.toList());
            // Column 0 is clusterID and column 1 is accessControlId, as selected in
            // buildNutanixClusterIdsQuery. A repeated id keeps its first position and takes the
            // last value.
            clusterAndACIds.forEach(id -> clusterAndACIdsMap.put((Integer) id[0], (String) id[1]));
            return clusterAndACIdsMap;
        } catch (BadArgumentException ex) {
            throw ex;
        } catch (Exception e) {
            LOGGER.error("Failed to get the authorized cluster and accessControl ids." + e.getMessage(), e);
            throw new DataAccessException(
                    Collections
                            .singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
                                    .localize(messageSource, queryContext.getLocale())),
                    e);
        }
    }

    /**
     * To build query to get the clusterIds and their accessControlId.
     *
     * @param ntnxCriteriaQuery
     * @param queryContext
     * @return Pair<String, List < Object>> - where left- query string , right- parameters
     */
    private Pair<String, List<Object>> buildNutanixClusterIdsQuery(
            NtnxCriteriaQuery<? extends CyviRaResource> ntnxCriteriaQuery, NtnxQueryContext queryContext) {
        // Built the same way as the VM id query but without an RBAC step. Each row pairs a cluster
        // id with its access control id.
        String query = "SELECT clusterID, accessControlId FROM NtnxAssetCluster";
        String filter = ntnxCriteriaQuery.getWhereOdata();
        LOGGER.debug("Filter provided in the query: " + filter);
        List<Object> params = new ArrayList<>();
        Root<NtnxAssetCluster> root = entityManager.getCriteriaBuilder().createQuery(NtnxAssetCluster.class)
                .from(NtnxAssetCluster.class);
        NtnxQueryDefinition queryDef = null;
        String filterQuery = null;
        // An empty or null filter leaves queryDef null, so no WHERE clause is added and params
        // stays an empty list.
        if (filter != null && !filter.isEmpty()) {
            queryDef = ntnxClusterAssetQueryFilter.getSqlFilter(filter, queryContext.getLocale());
            filterQuery = queryDef.getQuery();
            filterQuery = NtnxRepositoryUtil.modifyQueryForNotEqCondition(filterQuery,
                    NtnxAssetResourceType.NTNX_ASSET_CLUSTER);
            if (queryDef.hasRelations()) {
                Pair<String, String> joinQuery = queryDef.buildJoinQuery(NtnxAssetResourceType.NTNX_ASSET_CLUSTER,
                        LEFT_JOIN, filterQuery);
                query += joinQuery.getLeft();
                filterQuery = joinQuery.getRight();
            }
        }
        if (ntnxCriteriaQuery.getOrderBy() != null) {
            String sortJoinClause = this.sortCriteriaGenerator.buildJoinClause(NtnxAssetResourceType.NTNX_ASSET_CLUSTER,
                    ntnxCriteriaQuery.getOrderBy(), LEFT_JOIN);

            query = query + sortJoinClause;
        }
        // The condition comes after any filter and sort joins appended above.
        if (queryDef != null) {
            query += WHERE_WITH_SPACE + filterQuery;
            params = queryDef.getParameters();
        }
        query = QueryUtils.applySorting(query,
                sortCriteriaGenerator.generateSortCriteria(ntnxCriteriaQuery.getOrderBy(), root,
                        NtnxAssetResourceType.NTNX_ASSET_CLUSTER));
        return Pair.of(query, params);
    }

    /**
     * To create a query returning pairs of id and accessControlId
     *
     * @param query
     * @param params
     * @return TypedQuery<Object[]>
     */
    private TypedQuery<Object[]> createNtnxClustersAndAcIdsQuery(String query, List<Object> params) {
        // Shared by the cluster and container pair queries. Each row comes back as an Object[]
        // holding the two selected columns, and params are bound by index from 0 as in
        // createNutanixAssetsIdQuery.
        TypedQuery<Object[]> ntnxClusterAndACIds = entityManager
                .createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), Object[].class);
        if (params != null && !params.isEmpty()) {
            for (int i = 0; i < params.size(); i++) {
                ntnxClusterAndACIds.setParameter(i, params.get(i));
            }
        }
        return ntnxClusterAndACIds;
    }

    /**
     * Gets the clusters matching with passed Ids.
     *
     * @param clusterIds
     * @param locale
     * @return list of NTNXAssetCluster
     */
    public List<NtnxAssetCluster> findClusterAssetsByIds(List<Integer> clusterIds, final Locale locale) {
        try {
            // Any failure becomes a DataAccessException with the list-error message, and the cause
            // is not attached.
            return getClustersByQuery(this.entityManager, clusterIds);
        } catch (Exception e) {
            LOGGER.error("Failed to get the clusters." + e.getMessage());
            throw new DataAccessException(
                    Collections.singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
                            .localize(messageSource, locale)));
        }
    }

    /**
     * To get the clusters based on the clusterIds
     *
     * @param entityManager
     * @param clusterIds
     * @return List
     */
    public static List<NtnxAssetCluster> getClustersByQuery(EntityManager entityManager, List<Integer> clusterIds) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<NtnxAssetCluster> criteriaQuery = criteriaBuilder.createQuery(NtnxAssetCluster.class);
        Root<NtnxAssetCluster> ntnxCluster = criteriaQuery.from(NtnxAssetCluster.class);
        ParameterExpression<List> clusterIdParam = criteriaBuilder.parameter(List.class);
        // Matches the numeric clusterID against the whole list bound as one collection parameter,
        // not the guid that findClusterById uses.
        criteriaQuery.select(ntnxCluster).distinct(true).where(ntnxCluster.get("clusterID").in(clusterIdParam));
        return entityManager.createQuery(criteriaQuery).setParameter(clusterIdParam, clusterIds).getResultList();
    }

    /**
     * Gets the clusters matching with passed clusterNames.
     *
     * @param clusters set of cluster names
     * @param locale
     * @return list of NtnxAssetCluster
     */
    public List<NtnxAssetCluster> findClusterAssetsByNames(Set<String> clusters, final Locale locale) {
        try {
            return getClustersByQueryWithName(this.entityManager, clusters);
        } catch (Exception e) {
            LOGGER.error("Failed to get the clusters." + e.getMessage());
            throw new DataAccessException(
                    Collections.singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
                            .localize(messageSource, locale)));
        }
    }

    /**
     * To get the clusters based on the clusterNames
     *
     * @param entityManager
     * @param clusterNames  set of cluster names
     * @return List
     */
    public static List<NtnxAssetCluster> getClustersByQueryWithName(EntityManager entityManager,
            Set<String> clusterNames) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<NtnxAssetCluster> criteriaQuery = criteriaBuilder.createQuery(NtnxAssetCluster.class);
        Root<NtnxAssetCluster> ntnxCluster = criteriaQuery.from(NtnxAssetCluster.class);
        ParameterExpression<List> clusterIdParam = criteriaBuilder.parameter(List.class);
        criteriaQuery.select(ntnxCluster).distinct(true).where(ntnxCluster.get("clusterName").in(clusterIdParam));
        // The set is copied into a list for the collection parameter. Names with no matching
        // cluster are simply absent from the result.
        return entityManager.createQuery(criteriaQuery).setParameter(clusterIdParam, new ArrayList<>(clusterNames))
                .getResultList();
    }

    /**
     * Get all configured clusters list.
     *
     * @param locale
     * @return list of clusters
     */
    public List<NtnxAssetCluster> getClusters(final Locale locale) {
        try {
            CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
            CriteriaQuery<NtnxAssetCluster> criteriaQuery = criteriaBuilder.createQuery(NtnxAssetCluster.class);
            Root<NtnxAssetCluster> ntnxCluster = criteriaQuery.from(NtnxAssetCluster.class);
            // No filter or ordering is applied, and distinct over whole entities returns each
            // cluster once.
            criteriaQuery.select(ntnxCluster).distinct(true);
            return entityManager.createQuery(criteriaQuery).getResultList();
        } catch (Exception e) {
            LOGGER.error("Failed to get the clusters." + e.getMessage());
            throw new DataAccessException(
                    Collections.singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
                            .localize(messageSource, locale)));
        }
    }

    /**
     * To  fetch a all the filtered container and their accessControlId
     *
     * @return
     */
    public Map<Integer, String> getContainerAndACIds(NtnxQueryContext queryContext) {
        Map<Integer, String> containerAndACIdsMap = new LinkedHashMap<>();
        try {
            Pair<String, List<Object>> query = buildNutanixContainerIdsQuery(queryContext.getNtnxCriteriaQuery(),
                    queryContext.getLocale());
            // Reuses the cluster pair builder, since this query also yields two-column Object[]
            // rows: containerID, then accessControlId.
            List<Object[]> containerAndACIds = createNtnxClustersAndAcIdsQuery(query.getLeft(), query.getRight())
                    .getResultList().stream().distinct().collect(Collectors.toList());
            containerAndACIds.forEach(id -> containerAndACIdsMap.put((Integer) id[0], (String) id[1]));
            return containerAndACIdsMap;
        } catch (BadArgumentException ex) {
            throw ex;
        } catch (Exception e) {
            LOGGER.error("Failed to get the authorized container and accessControl ids." + e.getMessage(), e);
            throw new DataAccessException(
                    Collections
                            .singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
                                    .localize(messageSource, queryContext.getLocale())));
        }
    }

    /**
     * To build query to get the containerIds and their accessControlId.
     *
     * @param ntnxCriteriaQuery
     * @param locale
     * @return Pair<String, List < Object>> - where left- query string , right- parameters
     */
    private Pair<String, List<Object>> buildNutanixContainerIdsQuery(NtnxCriteriaQuery ntnxCriteriaQuery,
            Locale locale) {
        // Assembled like the cluster query, except that isRestorable comparisons are neutralised
        // and no sort join clause is built.
        String query = "SELECT containerID, accessControlId FROM NtnxAssetContainer";
        String filter = ntnxCriteriaQuery.getWhereOdata();
        LOGGER.debug("Filter provided in the query: " + filter);
        List<Object> params = new ArrayList<>();
        Root<NtnxAssetContainer> root = entityManager.getCriteriaBuilder()
                .createQuery(NtnxAssetContainer.class).from(NtnxAssetContainer.class);
        NtnxQueryDefinition queryDef = null;
        String filterQuery = null;
        if (filter != null && !filter.isEmpty()) {
            queryDef = ntnxContainerAssetQueryFilter.getSqlFilter(filter, locale);
            filterQuery = queryDef.getQuery();
            filterQuery = NtnxRepositoryUtil.modifyQueryForNotEqCondition(filterQuery,
                    NtnxAssetResourceType.NTNX_ASSET_CONTAINER);
            if (queryDef.hasRelations()) {
                Pair<String, String> joinQuery = queryDef.buildJoinQuery(NtnxAssetResourceType.NTNX_ASSET_CONTAINER,
                        LEFT_JOIN, filterQuery);
                query += joinQuery.getLeft();
                filterQuery = joinQuery.getRight();
            }
            // An exact isRestorable = 0 or isRestorable = 1 comparison in the condition is
            // replaced by the always-true 1 = 1, so those comparisons no longer narrow the rows.
            // Example: a condition ending in "and isRestorable = 1" ends in "and 1 = 1" instead.
            if (filterQuery.contains("isRestorable = 0")) {
                filterQuery = filterQuery.replace("isRestorable = 0", "1 = 1");
            }
            if (filterQuery.contains("isRestorable = 1")) {
                filterQuery = filterQuery.replace("isRestorable = 1", "1 = 1");
            }
        }
        if (queryDef != null) {
            query += WHERE_WITH_SPACE + filterQuery;
            params = queryDef.getParameters();
        }
        // The ORDER BY is still generated from the requested sort, even though no sort join clause
        // was added here.
        query = QueryUtils.applySorting(query,
                sortCriteriaGenerator.generateSortCriteria(ntnxCriteriaQuery.getOrderBy(), root,
                        NtnxAssetResourceType.NTNX_ASSET_CONTAINER));
        return Pair.of(query, params);
    }

    /**
     * Gets the container matching with passed container Ids.
     *
     * @param containerIds
     * @param locale
     * @return list of NtnxAssetContainer
     */
    public List<NtnxAssetContainer> findContainerAssetsByIds(List<Integer> containerIds, final Locale locale) {
        try {
            // Same translation as findClusterAssetsByIds: any failure becomes a
            // DataAccessException with the list-error message.
            return getContainersByQuery(this.entityManager, containerIds);
        } catch (Exception e) {
            LOGGER.error("Failed to get the containers." + e.getMessage());
            throw new DataAccessException(
                    Collections.singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
                            .localize(messageSource, locale)));
        }
    }

    /**
     * To  fetch a all the containers and their ContainerUuid
     *
     * @return
     */
    public Map<Integer, String> getContainerIdAndUuids(NtnxQueryContext queryContext) {

        // Reads every container, ignoring the context argument, and maps containerID to
        // containerUUID. The HashMap keeps no particular order.
        TypedQuery<Object[]> q = this.entityManager
                .createQuery("SELECT containerID, containerUUID FROM NtnxAssetContainer", Object[].class);
        List<Object[]> resultList = q.getResultList();
        Map<Integer, String> resultMap = new HashMap<>(resultList.size());
        for (Object[] result : resultList) {
            resultMap.put((Integer) result[0], (String) result[1]);
        }
        return resultMap;
    }

    /**
     * To get the containers based on the containerIds
     *
     * @param entityManager
     * @param containerIds
     * @return List
     */
    public static List<NtnxAssetContainer> getContainersByQuery(EntityManager entityManager, List<Integer> containerIds) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<NtnxAssetContainer> criteriaQuery = criteriaBuilder.createQuery(NtnxAssetContainer.class);
        Root<NtnxAssetContainer> ntnxContainer = criteriaQuery.from(NtnxAssetContainer.class);
        ParameterExpression<List> containerIdParam = criteriaBuilder.parameter(List.class);
        // Matches containerID against the whole list, which is bound as one collection parameter.
        criteriaQuery.select(ntnxContainer).distinct(true)
                .where(ntnxContainer.get("containerID").in(containerIdParam));
        return entityManager.createQuery(criteriaQuery).setParameter(containerIdParam, containerIds).getResultList();
    }

    /**
     * To  fetch a all the cluster names and their accessControlId
     *
     * @return
     */
    public Map<String, String> getClusterNamesAndACIds() {

        // Maps every cluster name to its access control id. If two clusters share a name, the
        // later row overwrites the earlier one in the HashMap.
        TypedQuery<Object[]> q = this.entityManager
                .createQuery("SELECT clusterName, accessControlId FROM NtnxAssetCluster", Object[].class);
        List<Object[]> resultList = q.getResultList();
        Map<String, String> resultMap = new HashMap<>(resultList.size());
        for (Object[] result : resultList) {
            resultMap.put((String) result[0], (String) result[1]);
        }
        return resultMap;
    }

    /**
     * To fetch only the filtered asset Ids.
     *
     * @param filter
     * @return Set<Integer>
     * @throws OperationFailedException
     */
    public Set<Integer> getAssetIdsFromFilter(final String filter, Locale locale) throws OperationFailedException {
        Set<Integer> assetIdsSet;
        try {
            // Without a filter, the query has no WHERE clause and returns the asset id of every
            // NtnxAsset.
            Query getAssetIdsQuery = buildAssetIdsQuery("SELECT ntnxasset.asset.assetId FROM NtnxAsset ntnxasset", filter,
                    locale);
            // LinkedHashSet removes repeated ids and keeps the order in which the query returned
            // them.
            assetIdsSet = new LinkedHashSet<Integer>(getAssetIdsQuery.getResultList());
        } catch (BadArgumentException ex) {
            throw ex;
        } catch (Exception e) {
            LOGGER.error("Failed to get asset Ids from filter:" + e.getMessage(), e);
            // Anything other than BadArgumentException is wrapped in an OperationFailedException
            // that keeps both the message and the cause.
            throw new OperationFailedException(e.getMessage(), e);
        }
        LOGGER.debug("Asset list size returned: " + assetIdsSet.size());
        return assetIdsSet;
    }

    /**
     * To build query to get the assetIds of NTNX VM assets.
     *
     * @param query
     * @param filter
     * @param locale
     * @return Query
     */
    private Query buildAssetIdsQuery(String query, String filter, Locale locale) {

        // params stays null when no filter is given, in which case the binding loop below binds
        // nothing.
        List<Object> params = null;
        String filterQuery = null;

        if (filter != null && !filter.isEmpty()) {
            NtnxQueryDefinition queryDef = ntnxAssetQueryFilter.getSqlFilter(filter, locale);
            filterQuery = queryDef.getQuery();
            filterQuery = NtnxRepositoryUtil.modifyQueryForNotEqCondition(filterQuery,
                    NtnxAssetResourceType.NTNX_ASSET_VM);
            if (queryDef.hasRelations()) {
                // The base text reaches the asset through a path without a join, so the asset
                // alias that the relation joins refer to is added explicitly before them.
                query += " left join ntnxasset.asset asset";
                Pair<String, String> joinQuery = queryDef.buildJoinQuery(NtnxAssetResourceType.NTNX_ASSET_VM,
                        LEFT_JOIN, filterQuery);
                query += joinQuery.getLeft();
                filterQuery = joinQuery.getRight();
            }

            query += " where " + filterQuery;
            params = queryDef.getParameters();
        }

        // An untyped Query: the rows come back as a raw list, which the caller wraps in a set.
        Query ntnxAssetIdsQuery = entityManager.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query));

        if (params != null && !params.isEmpty()) {
            for (int i = 0; i < params.size(); i++) {
                ntnxAssetIdsQuery.setParameter(i, params.get(i));
            }
        }

        return ntnxAssetIdsQuery;
    }

    /**
     * To  fetch the accessControlIds of all the filtered VMs
     *
     * @param queryContext
     * @return List<String>
     */
    public List<String> getVmACIds(NtnxQueryContext queryContext) {
        List<String> vmACIds = null;
        try {
            // Returns the access control ids of VMs matching the OData filter. No RBAC condition
            // or sorting is applied.
            vmACIds = buildVmACIdsQuery(queryContext.getNtnxCriteriaQuery(), queryContext).getResultList();
            return vmACIds;
        } catch (BadArgumentException ex) {
            throw ex;
        } catch (Exception e) {
            LOGGER.error("Failed to get the authorized accessControl ids of vm" + e.getMessage());
            throw new DataAccessException(
                    Collections.singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
                            .localize(messageSource, queryContext.getLocale())));
        }
    }

    /**
     * To build query to get the accessControlId of VM.
     *
     * @param ntnxCriteriaQuery
     * @param queryContext
     * @return TypedQuery<String>
     */
    private TypedQuery<String> buildVmACIdsQuery(NtnxCriteriaQuery<? extends CyviRaResource> ntnxCriteriaQuery,
            NtnxQueryContext queryContext) {
        // distinct in the select removes repeated ids in the database. There is no ORDER BY, so
        // the list comes back in the database's order.
        String query = "SELECT distinct ntnxasset.asset.accessControlId FROM NtnxAsset ntnxasset";
        String filter = ntnxCriteriaQuery.getWhereOdata();
        LOGGER.debug("Filter provided in the query: " + filter);
        List<Object> params = new ArrayList<>();
        NtnxQueryDefinition queryDef = null;
        String filterQuery = null;
        if (filter != null && !filter.isEmpty()) {
            queryDef = ntnxAssetQueryFilter.getSqlFilter(filter, queryContext.getLocale());
            filterQuery = queryDef.getQuery();
            filterQuery = NtnxRepositoryUtil.modifyQueryForNotEqCondition(filterQuery,
                    NtnxAssetResourceType.NTNX_ASSET_VM);
            if (queryDef.hasRelations()) {
                // As in buildAssetIdsQuery, the asset alias is joined explicitly before the
                // relation joins that refer to it.
                query += " left join ntnxasset.asset asset";
                Pair<String, String> joinQuery = queryDef.buildJoinQuery(NtnxAssetResourceType.NTNX_ASSET_VM,
                        LEFT_JOIN, filterQuery);
                query = query + joinQuery.getLeft();
                filterQuery = joinQuery.getRight();
            }
            query = query + WHERE_WITH_SPACE + filterQuery;
            params = queryDef.getParameters();
        }
        TypedQuery<String> ntnxVmACIds = entityManager
                .createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), String.class);
        if (params != null && !params.isEmpty()) {
            for (int i = 0; i < params.size(); i++) {
                ntnxVmACIds.setParameter(i, params.get(i));
            }
        }
        return ntnxVmACIds;
    }

    /**
     * To fetch a nutanix container asset by id.
     *
     * @param id id
     * @return NTNXAssetContainer
     * @throws AssetServiceException - AssetServiceException
     */
    public NtnxAssetContainer findContainerById(final String id, final Locale locale) {
        LOGGER.debug("Fetching AHV container asset for id: " + id);
        NtnxAssetContainer ntnxAssetContainer = null;
        try {
            // Matches the container guid, whereas findContainerAssetsByIds matches containerID.
            // Exceptions are mapped as in findClusterById.
            ntnxAssetContainer = this.entityManager
                    .createQuery("SELECT e FROM NtnxAssetContainer e " + "WHERE e.guid = :guid", NtnxAssetContainer.class)
                    .setParameter("guid", id).getSingleResult();
            return ntnxAssetContainer;
        } catch (NoResultException e1) {
            LOGGER.error("No record found, throwing no data exception.");
            throw new NoDataException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_NOT_EXIST.localize(messageSource, locale, id)));
        } catch (IllegalStateException ex) {
            LOGGER.error("Bad state, throwing bad state exception.");
            throw new BadStateException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
        } catch (Exception e) {
            LOGGER.error("Unexpected exception occurred while retrieving asset - " + e.getLocalizedMessage());
            throw new DataAccessException(Collections
                    .singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
        }
    }

    /**
     * To Delete a nutanix container asset.
     *
     * @param ntnxContainer
     * @throws NoDataException if the container is null
     */
    @Transactional
    public void deleteContainer(NtnxAssetContainer ntnxContainer) {
        if (ntnxContainer != null) {
            // The container goes straight to remove, which accepts only an instance managed by the
            // current persistence context. Unlike deleteCluster, nothing is merged first.
            this.entityManager.remove(ntnxContainer);
        } else {
            LOGGER.error("No record found, throwing no data exception.");
            throw new NoDataException();
        }
    }

    /**
     * Selects the guids of containers last discovered before the cutoff. The Date becomes a
     * Timestamp bound to the positional parameter ?1.
     */
    private Query buildNtnxContainerAssetIdQueryForCleanup(Date cleanupTime) {
        return this.entityManager
                .createQuery("SELECT container.guid FROM NtnxAssetContainer container where container.lastDiscoveredTime < ?1")
                .setParameter(1, new Timestamp(cleanupTime.getTime()));
    }

    /**
     * Selects the ids of Asset rows with workload type AHV that were last discovered before the
     * cutoff. ?1 and ?2 are JPA positional parameters numbered from 1.
     */
    private Query buildNtnxAssetIdQueryForCleanup(Date cleanupTime) {
        return this.entityManager
                .createQuery("SELECT ast.id FROM Asset ast where ast.workloadType = ?1 and ast.lastDiscoveredTime < ?2")
                .setParameter(1, "AHV").setParameter(2, new Timestamp(cleanupTime.getTime()));
    }

    /**
     * Method get the asset for cleanup based on the passed cleanup time and
     * Max result size.
     *
     * @param cleanupTime
     * @param maxResultSize
     * @param offset
     * @return
     * @throws CouldNotExecuteQueryException
     */
    public LinkedHashMap<String, String> getAssetCleanupCandidates(Date cleanupTime, int maxResultSize, int offset)
            throws CouldNotExecuteQueryException {

        // Both queries get the same offset and limit and are paged separately, so the map can hold
        // up to twice maxResultSize entries. Example: offset 0 and limit 50 can give 50 VM ids and
        // 50 container guids.
        Query vmQuery = buildNtnxAssetIdQueryForCleanup(cleanupTime);
        Query containerQuery = buildNtnxContainerAssetIdQueryForCleanup(cleanupTime);
        // LinkedHashMap keeps VM ids ahead of container guids, and each value names the kind, vm
        // or container. A container guid equal to a VM id replaces that entry's value.
        LinkedHashMap<String, String> assetGuidSet = new LinkedHashMap<String, String>();
        try {
            // Neither query has an ORDER BY, so the database decides which rows fall into a given
            // page.
            List<String> vmGuids = vmQuery.setFirstResult(offset).setMaxResults(maxResultSize).getResultList();
            List<String> containerGuids = containerQuery.setFirstResult(offset).setMaxResults(maxResultSize)
                    .getResultList();
            vmGuids.forEach(guid -> {
                assetGuidSet.put(guid, "vm");
            });
            containerGuids.forEach(guid -> {
                assetGuidSet.put(guid, "container");
            });
        } catch (RuntimeException e) {
            // Only runtime failures are wrapped. The message is kept and the cause is attached to
            // the CouldNotExecuteQueryException.
            LOGGER.error("Exception while getting asset GUIDs: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
        return assetGuidSet;
    }
}
