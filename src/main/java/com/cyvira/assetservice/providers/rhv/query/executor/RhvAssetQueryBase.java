/*
 * Looks up a single RHV asset or RHV asset group by id, then checks view permission against that
 * item's namespace. Both lookups throw NoPermissionException when the namespace is absent or the
 * access checker denies the caller's auth context. A group lookup that finds nothing returns null
 * without any check, while the asset lookup uses its result without a null check.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base class for query executor retrieving a single RHV asset given a query context
 */
public abstract class RhvAssetQueryBase {

    @Autowired
    private RhvAccessChecker<Authorizable> rhvAccessChecker;

    @Autowired
    private RhvAssetRepository rhvAssetRepository;

    @Autowired
    private RhvAssetGroupRepository rhvAssetGroupRepository;

    protected AssetGroup getRhvGroupAsset(String id, RhvQueryContext<? extends CyviRaResource> rhvQueryContext) {
        // The lookup is scoped by the RHV workload display name.
        AssetGroup assetGroup = rhvAssetGroupRepository.findGroupAssetById(id, WorkloadType.RHV.getDisplayName());
        if (!Objects.isNull(assetGroup)) {
            Namespace namespace = null;
            // A group with no access-control id keeps a null namespace, which the check below
            // treats as a denial.
            if (assetGroup.getAccessControlId() != null) {
                namespace = Namespace.fromString(assetGroup.getAccessControlId());
            }
            isAccessAllowed(rhvQueryContext, namespace, Constants.RHV_OPERATION_VIEW);
        }
        return assetGroup;
    }

    protected RhvAsset getRhvAsset(String id, RhvQueryContext<? extends CyviRaResource> rhvQueryContext) {
        // RhvAssetQueryExecutor catches NoDataException from this call to fall back to a group
        // lookup.
        RhvAsset rhvAsset = rhvAssetRepository.getAssetById(id);
        isAccessAllowed(rhvQueryContext, rhvAsset.getNamespace(), Constants.RHV_OPERATION_VIEW);
        return rhvAsset;
    }

    /**
     * Returns normally when access is granted and throws otherwise. The exception detail maps the
     * operation namespace string to the asset namespace string, or to "" when the asset has no
     * namespace.
     */
    private void isAccessAllowed(RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
            Namespace assetNamespace, Namespace operationNamespace) {
        if (!Objects.isNull(assetNamespace)) {
            if (!rhvAccessChecker.checkAccess(assetNamespace, rhvQueryContext.getAuthContext(), operationNamespace)) {
                throw new NoPermissionException(Collections.emptyList(),
                        Collections.singletonMap(operationNamespace.toString(), assetNamespace.toString()));
            }
        } else {
            throw new NoPermissionException(Collections.emptyList(),
                    Collections.singletonMap(operationNamespace.toString(), ""));
        }
    }

}
