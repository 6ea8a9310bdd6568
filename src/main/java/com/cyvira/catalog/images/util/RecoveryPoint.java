/*
 * Mutable bean holding a recovery point's backup ID, client, filter and workload type as plain
 * strings, with a getter and setter for each field and no checks. TotalSizeRequestAttributes
 * serializes it under the key recoveryPoint.
 */
package com.cyvira.catalog.images.util;

public class RecoveryPoint {

	private String backupId;
	private String client;
	private String filter;
	private String workloadType;

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }
}
