/*
 * Collects string constants naming recovery point service resource kinds and workloads. Its
 * private constructor blocks instantiation, so the constants are reached only statically.
 */
package com.cyvira.recoverypointserviceclient.dto;

public class RecoveryPointServiceResourceType {

    private RecoveryPointServiceResourceType(){};
    public static final String RECOVERY_POINT = "recovery-point";

    public static final String MSSQL_DATABASE = "sqlDatabase";

    public static final String ORACLE_DATABASE = "DATABASE";

    public static final String VMWARE_MACHINE = "Virtual Machine";

    public static final String UNIVERSAL_SHARE = "Universal Share";

    public static final String CLOUD_HOST = "Cloud Host";

    public static final String KUBERNETES_HOST = "Kubernetes Host";

    public static final String OPTIONAL_MSSQL_RECOVERY_POINT_INFO = "optionalMssqlRecoveryPointInfo";

    public static final String OPTIONAL_VMWARE_RECOVERY_POINT_INFO = "optionalVmwareRecoveryPointInfo";

    public static final String OPTIONAL_USHARE_RECOVERY_POINT_INFO = "optionalUshareRecoveryPointInfo";

    public static final String OPTIONAL_RECOVERY_POINT_COPY_INFO = "optionalRecoveryPointCopyInfo";

    public static final String OPTIONAL_RECOVERY_POINT_LAST_FULL_INFO = "optionalRecoveryPointLastFullInfo";

    public static final String OPTIONAL_RHV_RECOVERY_POINT_INFO = "optionalRhvRecoveryPointInfo";

    public static final String OPTIONAL_NUTANIXAHV_RECOVERY_POINT_INFO = "optionalAHVRecoveryPointInfo";
    
    public static final String OPTIONAL_KUBERNETES_RECOVERY_POINT_INFO = "optionalKubernetesRecoveryPointInfo";

    public static final String OPTIONAL_ORACLE_RECOVERY_POINT_INFO = "optionalOracleRecoveryPointInfo";

    public static final String OPTIONAL_CLOUD_RECOVERY_POINT_INFO = "optionalCloudRecoveryPointInfo";
}
