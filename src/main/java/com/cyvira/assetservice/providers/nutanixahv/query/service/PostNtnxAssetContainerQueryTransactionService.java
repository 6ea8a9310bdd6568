package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxAccessControlRegistrationService;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service class to perform atomic transactions and wrap calls to other services on authorizing Container Assets
 */
@Component
public class PostNtnxAssetContainerQueryTransactionService {

    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;

    @Autowired
    private NtnxAccessControlRegistrationService<NtnxAssetContainer> ntnxACRegService;

    /**
     * This service method is triggered to persist AHV containers to the database. It also calls ac service registration
     * methods to authorize the persisted assets and upon successful authorization, it upserts the assets.
     *
     * @param ntnxAssetContainer Asset Container to be registered
     * @param ntnxQuerycontext   NTNX query context containing input params
     * @param correlationId      logging constants
     */
    @Transactional(rollbackFor = Exception.class)
    public void registerAndCreateNtnxAsset(NtnxAssetContainer ntnxAssetContainer, NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext,
                                           String correlationId) {

        // The success handler persists the container once access control registration succeeds.
        // The failure handler receives the repository and this registration service so it can
        // check the container after a failed registration.
        ntnxACRegService.register(ntnxAssetContainer,
                AccessControlRegistrationObjectConfigurer.NTNX_CONTAINER_OBJECT_REG_DATA_DTO,
                NtnxObjectRegistrationSuccessHandler.persistNtnxContainerOnSuccess(ntnxAssetRepository,ntnxQuerycontext,correlationId),
                NtnxObjectRegistrationFailureHandler.checkNtnxAssetContainerOnFailure(ntnxAssetRepository,ntnxQuerycontext,correlationId,ntnxACRegService));
    }
}
