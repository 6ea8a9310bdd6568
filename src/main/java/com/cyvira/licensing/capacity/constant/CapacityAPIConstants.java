/*
 * Holds the string keys shared by the capacity API; as interface fields they are implicitly public
 * static final. CapacityController reads clientName, masterServer and topPTConsumptionCount from
 * the map built by parsing the OData filter, so renaming a value here changes what clients must
 * send.
 */
package com.cyvira.licensing.capacity.constant;

public interface CapacityAPIConstants {
    /**
     * Nested in an interface, this enum is implicitly public and static.
     */
    enum UsageType {
        ITEMIZATION,
        TREND
    }

    String CLIENT_NAME = "clientName";
    String CLIENT_CONSUMEMB = "clientConsumptionMB";
    String POLICY_CONSUMEMB = "policyConsumptionMB";
    String CHARGED_SIZE = "Charged Size (KB)";
    String BACKUP_ID = "Backup Id";
    String BACKUP_IMAGE = "Backup Image";
    String MASTER_SERVER = "masterServer";
    String POLICY_NAME = "Policy Name";
    String POLICY_TYPE = "Policy Type";
    String START_DATE = "startDate";
    String END_DATE = "endDate";
    String INTERVAL = "interval";
    String TOP_MASTERS_COUNT = "topMastersCount";
    String TOP_PT_CONSUMPTION_COUNT = "topPTConsumptionCount";
    String CAPACITY_ITEMIZATION_FILE = "Capacity_Itemization.out";
    String INCREMENTAL_PATH = "/incremental";
    String LATEST_FLAG = "latestFlag";
    String CAPACITY_TREND_FILE = "Capacity_Trend.out";
    String CONSOLIDATED_FLAG = "consolidatedFlag";
    String NBDEPLOYUTIL_CONFIG_FILE = "nbdeployutilconfig.txt";
    String PARENT_DIR = "PARENTDIR";
    String MONTHLY_INTERVAL = "MONTHLY";


}
