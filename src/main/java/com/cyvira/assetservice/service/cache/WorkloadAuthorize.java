package com.cyvira.assetservice.service.cache;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.AssetManager;

/**
 * This class is used to pass into the accessControlClient for authorization checks.
 */
public class WorkloadAuthorize implements Authorizable {
    /**
     * Supplies the workload namespace parts used to build the namespace checked for access.
     */
    private AssetManager assetManager;

    public WorkloadAuthorize(AssetManager assetManager){
        this.assetManager = assetManager;
    }

    @Override
    public Namespace getNamespace() {
        return new Namespace(assetManager.getWorkloadNamespaceParts());
    }
}
