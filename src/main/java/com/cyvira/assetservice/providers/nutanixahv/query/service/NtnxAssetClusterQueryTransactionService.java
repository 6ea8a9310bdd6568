/*
 * Runs access-control registration of a Nutanix asset cluster and the handling of its outcome
 * inside one Spring transaction. The single method passes the cluster to the registration service
 * together with a success handler from persistNtnxAssetClusterOnSuccess and a failure handler from
 * checkNtnxAssetClsOnFailure. Both handlers are built from the same repository, query context and
 * correlation token. Because rollbackFor is Exception, checked exceptions roll the transaction
 * back as well as unchecked ones, as long as the call goes through the Spring proxy.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxAccessControlRegistrationService;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * The service to hold transactional methods for AssetCluster.
 */
@Component
public class NtnxAssetClusterQueryTransactionService {


    /**
     * Not called directly here; it is handed to both registration handlers.
     */
    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;


    /**
     * Typed for NtnxAssetCluster, and also passed into the failure handler along with the
     * repository.
     */
    @Autowired
    private NtnxAccessControlRegistrationService<NtnxAssetCluster> ntnxACRegService;


    private static final ILogger LOGGER =  LoggerFactory.getLogger(NtnxAssetClusterQueryTransactionService.class);



    /**
     * This method performs
     * 1 - Registration of the asset cluster
     * 2 - Responsible for inserting a given object and is intended to be on the
     * side effect of 1
     * 3 - Rollback if the above steps fails
     *
     * @param ntnxAssetCluster
     * @param ntnxQuerycontext
     * @param clientCorrelationToken
     */
    @Transactional(rollbackFor = Exception.class)
    public void registerAndCreateNtnxAsset(NtnxAssetCluster ntnxAssetCluster, NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext, String clientCorrelationToken) {
        // Both handlers are built before register runs. Any exception that escapes register or the
        // handlers rolls back everything done in this transaction. The initial owner role IDs are
        // taken from the context's criteria query.
        ntnxACRegService.register(ntnxAssetCluster, AccessControlRegistrationObjectConfigurer.NTNX_ASSET_CLUSTER_OBJECT_REG_DATA_DTO,
          NtnxObjectRegistrationSuccessHandler.persistNtnxAssetClusterOnSuccess(ntnxAssetRepository,
              ntnxQuerycontext,
              clientCorrelationToken),
          NtnxObjectRegistrationFailureHandler.checkNtnxAssetClsOnFailure(ntnxAssetRepository,
              ntnxQuerycontext,
              clientCorrelationToken,
              ntnxACRegService),
          ntnxQuerycontext.getNtnxCriteriaQuery().getInitialOwnerRoleIds());
    }

}
