/*
 * Spring component that exposes the injected CloudWorkloadManager bean through a getter, returning
 * that same instance on every call.
 */
package com.cyvira.catalog.snapshotmgmt.managers;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SnapshotManagerFactory {

    @Autowired
    private CloudWorkloadManager cloudWorkloadManager;

    public CloudWorkloadManager getCloudWorkloadManager() {
        return cloudWorkloadManager;
    }
}
