/*
 * Builds the Nutanix AHV topology response for a named query. getTopology validates the selections
 * and the permissionOnContainers parameter, then picks the operation namespace used for cluster
 * access checks. findAccessibleAssets asks the access-control client for an RBAC query hint, and
 * its helpers either collect cluster names into the shared rbacEnforcedClusters set or report that
 * every cluster must be loaded. getTopology then loads the clusters from the repository and emits
 * full entries for clusters that pass the per-cluster check. The remaining clusters get entries
 * without details, but only if they still hold counted VMs or containers; fields outside the
 * selection are then dropped.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxClusterObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxClusterTopologyDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxTopologyDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxAssetClusterService;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.Constants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service class for handling the named query topology
 */
@Component
public class NtnxTopologyQueryService {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxTopologyQueryService.class);

    @Autowired
    private NtnxClusterObjectConverter ntnxClusterObjectConverter;

    @Autowired
    NtnxAccessChecker ntnxAccessChecker;

    @Autowired
    private NtnxAssetRepository ntnxAssetrepo;

    @Autowired
    NtnxAssetClusterService assetClusterService;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private AccessControl accessControl;

    /**
     * Reassigned on every findAccessibleAssets call, which runs only inside the synchronized block
     * of getTopology.
     */
    private AccessControlClient accessControlClient;

    /**
     * Filled in by findAccessibleAssets for the current topology query; it is cleared and copied
     * while holding this component's lock, so each call sees only its own cluster names.
     */
    private Set<String> rbacEnforcedClusters = new HashSet<>();

    /**
     * This is the main entry point for getting AHV Topology details. The service consumes
     * the query context which is a wrapper class to hold the NtnxCriteriaQuery and his locale details
     * in one object. The {@link #ntnxAccessChecker} method makes sure whether the access to the
     * operation of a cluster is allowed.
     * Once the cluster is ascertained to be {@code PERMITTED}, respective
     * {@link NtnxClusterTopologyDto} objects will be created and added to the Set of
     * {@link NtnxTopologyDto}.
     * If the call to {@link NtnxAccessChecker} denotes {@code NOT-PERMITTED}, cluster details
     * are not shared. But VM and CONTAINER details are added with their number of assets.
     *
     * @param ntnxQueryContext - Execution context which hold the {@link NtnxCriteriaQuery}
     * @return {@link NtnxTopologyDto}
     */
    @Transactional
    public NtnxTopologyDto getTopology(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        // TreeSet orders entries by NtnxClusterTopologyDto's natural ordering, so two entries that
        // compare equal end up as one.
        SortedSet<NtnxClusterTopologyDto> clusters = new TreeSet<>();
        List<NtnxAssetCluster> shortListedClusters;
        List<NtnxAssetCluster> inaccessibleClusters = new ArrayList<>();
        NtnxCriteriaQuery<? extends CyviRaResource> ntnxCriteriaQuery = ntnxQueryContext
                .getNtnxCriteriaQuery();
        Namespace containerNamespace = null;
        String containerLink = null;
        Namespace vmNameSpace = null;
        // Default for the access checks; the selection blocks below may overwrite it, and the
        // container block runs last so its namespace wins.
        Namespace clusterNamespace = AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE;
        NtnxTopologyDto ntnxTopology;

        // A restore-destination container permission needs a selection list without vms; for
        // example [containers] passes, while [] and [containers, vms] are rejected. With [vms]
        // alone this check passes, but the container block is skipped, so the permission has no
        // effect.
        if (ntnxCriteriaQuery.getParameters().containsKey("permissionOnContainers")
                && ntnxCriteriaQuery.getParameters().get("permissionOnContainers").equals(
                Operations.OPERATION_RESTORE_DESTINATION.getString())) {
            if (ntnxCriteriaQuery.getSelections() == null || ntnxCriteriaQuery.getSelections().isEmpty() ||
                    (ntnxCriteriaQuery.getSelections().contains("containers")
                            && ntnxCriteriaQuery.getSelections().contains("vms"))) {
                throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_INCONSISTENT_OPERATION
                        .localize(messageSource, ntnxQueryContext.getLocale(),
                        "permissionOnContainers")));
            }
        }
        // Empty or missing selections mean every field is wanted, so VM links are built and the
        // view namespace guards the clusters.
        if (ntnxCriteriaQuery.getSelections() == null || ntnxCriteriaQuery.getSelections().isEmpty() ||
                ntnxCriteriaQuery.getSelections().contains("vms")) {
            vmNameSpace = AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE;
            clusterNamespace = vmNameSpace;
        }

        if (ntnxCriteriaQuery.getSelections() == null || ntnxCriteriaQuery.getSelections().isEmpty() ||
                ntnxCriteriaQuery.getSelections().contains("containers")) {
            if (ntnxCriteriaQuery.getParameters().containsKey("permissionOnContainers")) {
                // The cast throws ClassCastException if the parameter holds a non-String value.
                String permission = (String) ntnxCriteriaQuery.getParameters().get("permissionOnContainers");
                if (permission.equals(Operations.OPERATION_RESTORE_DESTINATION.getString())) {
                    containerNamespace = AccessControlConstants.NUTANIX_RESTORE_DESTINATION_OPERATION_NAMESPACE;
                    // The %s is filled with each cluster's name by String.format later; the
                    // restore variant also filters on isRestorable.
                    containerLink = "/asset-service/workloads/ahv/assets"
                            + "?filter=clusterName eq '%s' and assetType eq 'container' and isRestorable eq 1";
                } else if (permission.equals(Operations.OPERATION_VIEW.getString())) {
                    containerNamespace = AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE;
                    containerLink = "/asset-service/workloads/ahv/assets"
                            + "?filter=clusterName eq '%s' and assetType eq 'container'";
                } else {
                    // Any permission value other than restore-destination or view is rejected as a
                    // bad argument.
                    throw new BadArgumentException(Collections.singletonList(NutanixAhvLocalizableMessageKeys.BAD_NAMED_QUERY_INVALID_CONTAINER_OPERATION
                            .localize(messageSource, ntnxQueryContext.getLocale(), permission)));
                }
            } else {
                containerLink = "/asset-service/workloads/ahv/assets"
                        + "?filter=clusterName eq '%s' and assetType eq 'container'";
                containerNamespace = AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE;
            }
            clusterNamespace = containerNamespace;
        }

        ntnxTopology = new NtnxTopologyDto();
        // For example, a query named q gives the id AHV_q.
        ntnxTopology.setId("AHV" + "_" + ntnxQueryContext.getNtnxCriteriaQuery().getQueryName());

        boolean includeAllClusters;
        Set<String> accessibleClusterNames;
        // The component is a Spring singleton shared by all requests, and rbacEnforcedClusters is
        // an instance field. Clearing, filling and copying it under one lock keeps concurrent
        // queries from mixing their cluster names.
        synchronized (this) {
            rbacEnforcedClusters.clear();
            includeAllClusters = findAccessibleAssets(clusterNamespace, ntnxQueryContext.getAuthContext());
            accessibleClusterNames = new HashSet<>(rbacEnforcedClusters);
        }
        // True when the hint grants all clusters, when a namespace could not be parsed, or when
        // the hint lookup failed with IOException. The per-cluster check below still filters every
        // loaded cluster.
        if (includeAllClusters) {
            shortListedClusters = ntnxAssetrepo.getClusters(ntnxQueryContext.getLocale());
        } else {
            shortListedClusters = ntnxAssetrepo.findClusterAssetsByNames(accessibleClusterNames, ntnxQueryContext.getLocale());
        }

        for (NtnxAssetCluster clusterDetail : shortListedClusters) {
            // Checks the cluster's own namespace against the operation namespace chosen above, so
            // restore-destination queries require restore rights here.
            if (ntnxAccessChecker.checkAccess(clusterDetail.getNamespace(), ntnxQueryContext.getAuthContext(),
                    clusterNamespace)) {
                // The two null arguments and the credential-presence flag are handed to the
                // converter as they are; the flag comes from a lookup by the cluster's credential
                // name.
                NtnxAssetClusterDto ntnxClusterDto = ntnxClusterObjectConverter
                        .convertNtnxClusterModeltoDto(clusterDetail, null, null,
                                assetClusterService.isCredentialPresentInCMS(clusterDetail.getCredentialName(),
                                        ntnxQueryContext.getLocale()));
                NtnxClusterTopologyDto cluster = new NtnxClusterTopologyDto();
                cluster.setClusterDetails(ntnxClusterDto);
                cluster.setIsPermitted(true);
                cluster.setCluster(clusterDetail.getClusterName());
                if (vmNameSpace != null) {
                    cluster.setVms(new Link("/asset-service/workloads/ahv/assets?filter=cluster eq '"
                            + clusterDetail.getClusterName() + "' and assetType eq 'vm'"));
                }
                // Both values are set together in every branch above, so either check alone would
                // give the same result.
                if (containerNamespace != null && containerLink != null) {
                    cluster.setContainers(new Link(String.format(containerLink, clusterDetail.getClusterName())));
                }
                // Trimming runs after every field is set, so a selection like [cluster] leaves
                // only the name.
                excludeNonSelectedFields(cluster, ntnxQueryContext);
                clusters.add(cluster);
            } else {
                // Clusters that fail the check are handled after the loop, because they need asset
                // counts instead of details.
                inaccessibleClusters.add(clusterDetail);
            }
        }
        for (NtnxAssetCluster inaccessibleCluster : inaccessibleClusters) {
            NtnxClusterTopologyDto cluster = new NtnxClusterTopologyDto();
            // Counts start at zero, so a cluster whose asset kind was not selected contributes
            // nothing to the test below.
            Long vmCount = 0L;
            Long containerCount = 0L;
            if (vmNameSpace != null) {
                vmCount = ntnxAssetrepo.getVMAssetsCount(inaccessibleCluster.getClusterName(), ntnxQueryContext);
                cluster.setVms(new Link("/asset-service/workloads/ahv/assets?filter=cluster eq '"
                        + inaccessibleCluster.getClusterName() + "' and assetType eq 'vm'"));
            }
            if (containerNamespace != null && containerLink != null) {
                // The chosen container namespace is passed along, so the count follows the same
                // operation that guards the clusters.
                containerCount = ntnxAssetrepo.getContainerAssetsCount(inaccessibleCluster.getClusterName(), ntnxQueryContext, containerNamespace);
                cluster.setContainers(new Link(String.format(containerLink, inaccessibleCluster.getClusterName())));
            }
            // A denied cluster is listed only when it still holds at least one counted VM or
            // container. In that case it carries no details and isPermitted false, so callers can
            // still follow the asset links.
            if (vmCount > 0 || containerCount > 0) {
                cluster.setClusterDetails(null);
                cluster.setIsPermitted(false);
                cluster.setCluster(inaccessibleCluster.getClusterName());
                excludeNonSelectedFields(cluster, ntnxQueryContext);
                clusters.add(cluster);
            }
        }
        ntnxTopology.setClusters(clusters);

        return ntnxTopology;
    }

    /**
     * Removes those fields in response which are not part of {@code select} in named query
     * @param ntnxCluster
     * @param ntnxQueryContext
     */
    private void excludeNonSelectedFields(NtnxClusterTopologyDto ntnxCluster, NtnxQueryContext ntnxQueryContext) {
        // Uses the raw query context type, so the selections are read without generic checks.
        List<String> fields = ntnxQueryContext.getNtnxCriteriaQuery().getSelections();

        // A missing or empty selection keeps every field.
        if (null == fields || fields.isEmpty()) {
            return;
        }

        if (!fields.contains("vms")) {
            ntnxCluster.setVms(null);
        }
        if (!fields.contains("containers")) {
            ntnxCluster.setContainers(null);
        }
        if (!fields.contains("clusterDetails")) {
            ntnxCluster.setClusterDetails(null);
        }
        if (!fields.contains("cluster")) {
            ntnxCluster.setCluster(null);
        }
        if (!fields.contains("isPermitted")) {
            ntnxCluster.setIsPermitted(null);
        }
    }

    /**
     * Returns true when all clusters may be loaded and false when only the names left in
     * rbacEnforcedClusters apply. It writes that shared set, so it must be called under the lock
     * held by getTopology.
     */
    private boolean findAccessibleAssets(Namespace operation, AuthorizationContext authorizationContext) {
        LOGGER.debug("Entering findAccessibleAssets");
        boolean isIncludeAll = true;
        boolean noVMs = false;

        // For restore-destination queries, VM-level grants are not used to pick clusters.
        if (operation.equals(AccessControlConstants.NUTANIX_RESTORE_DESTINATION_OPERATION_NAMESPACE)) {
            noVMs = true;
        }
        try {
            // The client is fetched anew for the AHV asset base namespace on each call.
            accessControlClient = accessControl.getAccessControlClient(Constants.NTNX_ASSETS_BASE_NAMESPACE);
            RbacQueryHint queryHint = accessControlClient.getQueryHint(operation, Constants.NTNXCLSTR_NAMESPACE, authorizationContext);
            if (!queryHint.isIncludeAll()) {
                LOGGER.debug("queryHint returned includeAll as false. ,getStartsWithNamespaces size : "
                        + queryHint.getStartsWithNamespaces() + " ,equalNamespaces size : " + queryHint.getEqualNamespaces());

                // Prefix and exact namespace grants are merged into one set and walked the same
                // way.
                Set<Namespace> allNamespaces = queryHint.getStartsWithNamespaces();
                allNamespaces.addAll(queryHint.getEqualNamespaces());
                // A false result from the walk means only the clusters collected in
                // rbacEnforcedClusters are loaded.
                isIncludeAll = traverseNameSpaces(allNamespaces, noVMs);
            }
        } catch (IOException e) {
            // The error is logged and isIncludeAll stays true, so every cluster is loaded and left
            // to the per-cluster check.
            LOGGER.error("Failed to get the queryhint from accescontrolclient. Error: " + e.getMessage(), e);
        }
        LOGGER.debug("Size of rbacEnforcedClusters:" + rbacEnforcedClusters.size());
        return isIncludeAll;
    }

    /**
     * Four- or five-part namespaces are read as cluster grants, and six-part namespaces whose
     * string form holds |VM| or |CONTAINER| as asset grants; other sizes are skipped. The walk
     * returns true (load all clusters) as soon as any handled namespace fails to parse, and false
     * once every namespace is parsed.
     */
    private boolean traverseNameSpaces(Set<Namespace> allNamespaces, boolean noVMs) {
        for (Namespace ns : allNamespaces) {
            if (ns.size() == 4 || ns.size() == 5) {
                if (!addNutanixClusterToAccessibleList(ns)) {
                    return true;
                }
            } else {
                // When noVMs is true this branch is skipped, so a VM namespace falls to the
                // container test, does not match it, and is ignored.
                if (!noVMs && ns.size() == 6 && ns.toString().contains("|" +
                        "VM" + "|") && !addUUIDToAccessibleList(ns, false)) {
                    return true; // all VMs or Containers
                } else if (ns.size() == 6 && ns.toString().contains("|" +
                        "CONTAINER" + "|") && !addUUIDToAccessibleList(ns, noVMs)) {
                    return true; // all VMs or Containers
                }
            }
        }

        return false;
    }

    /**
     * Expects the parts ASSETS, AHV, CLUSTER and then a cluster name, and adds that fourth part.
     * For example ASSETS|AHV|CLUSTER|c1 adds c1; a fifth part is never read.
     */
    private boolean addNutanixClusterToAccessibleList(Namespace ns) {
        Iterator<String> partsIt = ns.iterator();
        if (partsIt.hasNext() && "ASSETS".equals(partsIt.next())
                && partsIt.hasNext() && "AHV".equals(partsIt.next())
                && partsIt.hasNext() && "CLUSTER".equals(partsIt.next()) &&
                partsIt.hasNext()) {
            // the last part of namespace is the cluster name.
            rbacEnforcedClusters.add(partsIt.next());
            return true;
        } else {
            // Returning false makes traverseNameSpaces treat the whole query as include-all.
            LOGGER.error("Error in parsing manager name from namespace: " + ns.toString());
            return false;
        }
    }
    /**
     * Expects ASSETS, AHV, CLUSTER, a cluster name, an asset kind of VM or CONTAINER, and at least
     * one more part; only the cluster name is recorded. For example ASSETS|AHV|CLUSTER|c1|VM|x
     * adds c1.
     */
    private boolean addUUIDToAccessibleList(Namespace ns, boolean noVMs) {
        Iterator<String> partsIt = ns.iterator();
        if (partsIt.hasNext() && "ASSETS".equals(partsIt.next())
                && partsIt.hasNext() && "AHV".equals(partsIt.next())
                && partsIt.hasNext() && "CLUSTER".equals(partsIt.next()) &&
                partsIt.hasNext()) {
            String clusterName = partsIt.next();
            String assetName = "";
            // An empty cluster name, or no part after it, counts as a parse failure.
            if (!clusterName.isEmpty() && partsIt.hasNext()) {
                assetName = partsIt.next();
                // When returning containers, access rules for VMs are ignored

                if ((noVMs && !"CONTAINER".equals(assetName))) {
                    // With noVMs set, any asset kind other than CONTAINER fails, which forces
                    // include-all in the caller.
                    return false;
                } else {
                    if (("CONTAINER".equals(assetName) || "VM".equals(assetName))
                            && partsIt.hasNext()) {
                        // The whole cluster is recorded; access to it is then decided again by the
                        // per-cluster check in getTopology.
                        rbacEnforcedClusters.add(clusterName);
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            LOGGER.error("Error in parsing vm uuid from namespace: " + ns.toString());
            return false;
        }
    }
}
