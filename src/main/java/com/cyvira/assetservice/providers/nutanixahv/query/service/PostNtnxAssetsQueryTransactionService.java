/*
 * A Spring component that runs access-control registration of a newly converted asset inside one
 * transaction. It passes the registration service the object registration data plus success and
 * failure callbacks, which are built from the repository, the query context and the item's
 * correlation id.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxAccessControlRegistrationService;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration.NtnxObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class PostNtnxAssetsQueryTransactionService {

    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;

    @Autowired
    private NtnxAccessControlRegistrationService<NtnxAsset> ntnxACRegService;

    /**
     * rollbackFor Exception makes checked exceptions roll back too, not only unchecked ones; the
     * annotation takes effect only when this method is called through the Spring bean, as the
     * injected query service does.
     */
    @Transactional(rollbackFor = { Exception.class })
    public void registerAndCreateNtnxAsset(NtnxAsset ntnxAsset, NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext, String correlationId) {
        // The callbacks are created for each call, so each one holds this item's correlation id
        // and context.
        ntnxACRegService.register(ntnxAsset, AccessControlRegistrationObjectConfigurer.NTNX_ASSET_OBJECT_REG_DATA_DTO
                , NtnxObjectRegistrationSuccessHandler.persistNtnxAssetOnSuccess(ntnxAssetRepository, ntnxQuerycontext, correlationId)
                , NtnxObjectRegistrationFailureHandler.checkNtnxAssetVmOnFailure(ntnxAssetRepository, ntnxQuerycontext, correlationId, ntnxACRegService));
    }
}
