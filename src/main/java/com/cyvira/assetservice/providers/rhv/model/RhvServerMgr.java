/*
 * Wraps an RHV manager server name as an Authorizable whose namespace comes from
 * Constants.getNamespaceForRhvMgr.
 */
package com.cyvira.assetservice.providers.rhv.model;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.providers.rhv.util.Constants;

public class RhvServerMgr implements Authorizable {

    private String serverName;

    public RhvServerMgr(String serverName) {
        super();
        this.serverName = serverName;
    }

    public String getRhvMgr() {
        return serverName;
    }

    public void setRhvMgr(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Computed on each call, so renaming through setRhvMgr changes the namespace returned.
     */
    @Override
    public Namespace getNamespace() {
        return Constants.getNamespaceForRhvMgr(serverName);
    }

}
